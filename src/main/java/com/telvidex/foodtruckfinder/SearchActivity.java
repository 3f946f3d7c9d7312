/*
 * Drives a food-truck search screen: it waits for a location fix, sends the typed term plus the
 * user's coordinates to SearchTruckTask, and shows the results in a ListView. The list can page
 * further with a footer Load More button. Results live in SearchTruckTask.list_model, a static
 * list that the inner adapter wraps directly, so each task callback only has to call
 * notifyDataSetChanged. Each row can toggle a favorite, set a rating, open contact or social
 * links, or start map directions. Likes and rating changes go to TruckInfoTask, and the user's own
 * ratings persist in shared preferences. Static favoritesModified flags shared with other screens
 * tell onResume when rows need a redraw.
 */
package com.telvidex.foodtruckfinder;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import utils.CustomToast;

public class SearchActivity extends BaseActivity {
	private EditText edtSearch;
	private ImageView imgList, imgMap, imgSearch, imgFavt, imgSearchBtn,
			imgSetting;
	private TextView txtAbout, txtFoodTruckOwner, txtTerms, txtSupport,
			txtVersion, txtNoData, txtWaitingForLocation;
	private ListView listView;
	/**
	 * Formats distances in miles; onCreate caps it at one decimal place, so 1.5534 prints as 1.6.
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Parses a truck's end time in the 24-hour timestamp layout used by the truck data; sdfOut
	 * then renders it as a 12-hour clock with an AM/PM marker.
	 */
	private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat sdfOut = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

	private DrawerLayout mDrawerLayout;
	private Button btnLoadMore;
	private CustomBaseAdapter adapter;

	/**
	 * Origin for every row's distance; CustomLocationResult fills it in, and until then its
	 * coordinates stay at zero.
	 */
	private Location userLocation;
	/**
	 * Offset of the next page to request. It is static, so it outlives one activity instance.
	 * doSearch resets it to zero and each Load More tap adds the page-size resource to it.
	 */
	private static int counter = 0;
	/**
	 * Last submitted search text, kept so that Load More asks for the next page of the same query.
	 */
	private String term;

	private LinearLayout linearLayout;
	private ProgressBar progressBar, footerProgressBar;

	/**
	 * User coordinates sent with every search request and used as the start point of map
	 * directions; both are zero until a location arrives.
	 */
	private double latitude, longitude;

	private MyLocation myLocation;
	private View top, topBelt, drawerView, searchView, footerView;

	/**
	 * Set whenever a favorite is toggled in this screen's rows, so another screen can tell that
	 * its favorites display may be out of date.
	 */
	public static boolean favoritesModified = false;

	private DBHelper dbHelper;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		userLocation = new Location("userLocation");

		nf.setMaximumFractionDigits(1);

		dbHelper = new DBHelper(this);

		// getAllFavourites runs on a plain background thread so the database read does not hold up
		// building the screen.
		new Thread(new Runnable() {
			@Override
			public void run() {
				dbHelper.getAllFavourites();
			}
		}).start();

		top = findViewById(R.id.included_top_bar);
		topBelt = findViewById(R.id.included_top_belt);
		drawerView = findViewById(R.id.included_drawer);
		searchView = findViewById(R.id.included_search_box);

		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		txtWaitingForLocation = (TextView) findViewById(R.id.txtWaiting);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		listView = (ListView) findViewById(R.id.listView);

		imgList = (ImageView) top.findViewById(R.id.imgList);
		imgMap = (ImageView) top.findViewById(R.id.imgMap);
		imgSearch = (ImageView) top.findViewById(R.id.imgSearch);
		imgFavt = (ImageView) top.findViewById(R.id.imgFavt);

		txtAbout = (TextView) drawerView.findViewById(R.id.txtAbout);
		txtFoodTruckOwner = (TextView) drawerView.findViewById(R.id.txtTruckOwner);
		txtTerms = (TextView) drawerView.findViewById(R.id.txtTerms);
		txtSupport = (TextView) drawerView.findViewById(R.id.txtSupport);
		txtVersion = (TextView) drawerView.findViewById(R.id.txtVersion);

		edtSearch = (EditText) searchView.findViewById(R.id.edtSearch);
		imgSearchBtn = (ImageView) searchView.findViewById(R.id.imgSearchBtn);

		imgSetting = ((ImageView) topBelt.findViewById(R.id.imgSetting));

		imgSearch.setImageResource(R.drawable.nav_search_selected);

		// Shows the app's own versionName in the drawer; a NameNotFoundException for the app's own
		// package is only logged, leaving the label as laid out.
		try {
			txtVersion.setText("version "+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The footer is attached before setAdapter because on older platform versions ListView
		// accepts footer views only before an adapter is set.
		footerView = getLayoutInflater().inflate(R.layout.list_view_footer, null);
		listView.addFooterView(footerView);
		// Clearing the task's shared static list gives the adapter an empty start. The adapter
		// keeps this same list object, so whatever ends up in list_model is what the rows show
		// after notifyDataSetChanged.
		SearchTruckTask.list_model.clear();
		adapter = new CustomBaseAdapter(SearchTruckTask.list_model);
		listView.setAdapter(adapter);

		btnLoadMore = (Button) footerView.findViewById(R.id.btnFooter);
		footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);

		// Load More starts in its active look; the search callbacks swap in the disabled drawable
		// and turn off clicks once there are no more results.
		btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn);
		btnLoadMore.setEnabled(true);
		btnLoadMore.setClickable(true);

		// getLocation returning false means no fix can be requested, so the user is told to turn
		// on GPS; otherwise the fix or a null arrives later in CustomLocationResult.gotLocation.
		myLocation = new MyLocation();
		if (!myLocation.getLocation(this, new CustomLocationResult())) {
			CustomToast.toast(this, "Please turn on GPS");
		}

		// The search box and button stay disabled until a fix arrives, because every request sends
		// latitude and longitude and both are zero before that.
		edtSearch.setEnabled(false);
		imgSearchBtn.setEnabled(false);

		// Only the keyboard's search action runs doSearch; returning false for other actions lets
		// the system handle them as usual.
		edtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
					handled = true;
				}
				return handled;
			}
		});

		imgSearchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSearch();
			}
		});

		// Each bottom-bar tab highlights its own icon, un-highlights search, and starts its screen
		// with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance of that screen in the task is
		// reused and the activities above it are closed.
		imgList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgSearch.setImageResource(R.drawable.nav_search);
				imgList.setImageResource(R.drawable.nav_list_selected);
				Intent intent = new Intent(SearchActivity.this, TruckListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		imgMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgSearch.setImageResource(R.drawable.nav_search);
				imgMap.setImageResource(R.drawable.nav_map_hover);
				Intent intent = new Intent(SearchActivity.this, MapActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Tapping the current search tab finishes this screen and restarts it with the same
		// intent, which resets the results, the search box and the location wait.
		imgSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				startActivity(getIntent());
			}
		});

		imgFavt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgSearch.setImageResource(R.drawable.nav_search);
				imgFavt.setImageResource(R.drawable.nav_favourites_selected);
				Intent intent = new Intent(SearchActivity.this, FavouritesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Clearing focus from the search box when the drawer opens keeps the keyboard from staying
		// attached to it behind the drawer.
		imgSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawerView);
				edtSearch.clearFocus();
			}
		});

		// Each drawer item shows the highlight color while pressed and restores the drawer
		// background on release. Returning false leaves the event unconsumed, so the click
		// listener set further down still fires.
		txtAbout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtAbout.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtAbout.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});

		txtFoodTruckOwner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});

		txtTerms.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtTerms.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtTerms.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});

		txtSupport.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					txtSupport.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					txtSupport.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});

		txtVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Each drawer item closes the drawer first, so it is already shut when the user comes back
		// from the opened screen.
		txtAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(SearchActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		txtFoodTruckOwner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		txtTerms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(SearchActivity.this, TermsActivity.class);
				startActivity(intent);
			}
		});

		txtSupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(SearchActivity.this, SupportActivity.class);
				startActivity(intent);
			}
		});

		// Advances counter by one page before calling callWebService, so the request asks for the
		// next slice. With a page size of 10, the first tap moves the offset from 0 to 10. Clicks
		// stay off until the callback turns them back on, so repeated taps cannot skip pages.
		btnLoadMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnected()) {
					footerProgressBar.setVisibility(View.VISIBLE);
					counter += getResources().getInteger(R.integer.counter);
					callWebService();
					btnLoadMore.setClickable(false);
				} else {
					CustomToast.toast(SearchActivity.this);
				}
			}
		});
	}

	/**
	 * Returns an intent for the Facebook app if its package is installed, since getPackageInfo
	 * throws when it is not. A non-empty id opens that profile and an empty or null id opens the
	 * app's home. Without the app, it returns a store listing intent so the app can be installed.
	 */
	private Intent openFacebookApp(final String id) {
		Intent intent = null;
		try {
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if (id != null && id.length() > 0) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + id));
			} else {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
			}
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
			} catch (Exception ex) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Same pattern as openFacebookApp: a screen-name deep link when the Twitter app is installed,
	 * otherwise its store listing. The username is passed through as given, even when empty.
	 */
	private Intent openTwitterApp(String username) {
		Intent intent = null;
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + username));
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
			} catch (Exception ex) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Starts from the Instagram app's launch intent and points it at the app's URL handler with a
	 * profile URI. If the package is missing, getPackageInfo throws; if getLaunchIntentForPackage
	 * returns null, setComponent throws. Either way the catch falls back to the store listing
	 * intent.
	 */
	private Intent openInstagramApp(String username) {
		Intent intent = null;
		try {
			getPackageManager().getPackageInfo("com.instagram.android", 0);
			intent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
			if (username != null && username.length() > 0) {
				intent.setData(Uri.parse("http://instagram.com/_u/" + username));
			} else {
				intent.setData(Uri.parse("instagram://"));
			}
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
			} catch (Exception ex) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Builds a directions request from the stored user coordinates to the given truck coordinates
	 * and pins it to the Google Maps activity. If that activity cannot be started, the exception
	 * is only logged.
	 */
	private void redirectToMap(String truckLatitude, String truckLongitude) {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr="
						+ latitude + "," + longitude + "&daddr="
						+ truckLatitude + ","
						+ truckLongitude));
		intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		try {
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the next page for the current term at the current counter offset. It is used only by
	 * Load More; doSearch starts a new query on its own.
	 */
	private void callWebService() {
		if (isConnected()) {
			// Arguments go to the task in this order: term, offset, page size, latitude,
			// longitude.
			new SearchTruckTask(SearchActivity.this, new SearchTruckListener() {
				@Override
				public void onSearchtruckCompleted(boolean isSuccess,
						String message) {
					// The footer spinner is hidden and clicks come back on in every outcome,
					// before success is checked.
					footerProgressBar.setVisibility(View.INVISIBLE);
					btnLoadMore.setClickable(true);
					if (isSuccess) {
						// When the task reports that no items remain, the button is disabled
						// without refreshing the list.
						if (SearchTruckTask.itemsFinished) {
							btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn_disable);
							btnLoadMore.setEnabled(false);
							btnLoadMore.setClickable(false);
						} else {
							// runOnUiThread runs the block at once if the callback is already on
							// the main thread and posts it there otherwise, so adapter and view
							// changes always happen on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									// Once the rows shown equal the server's total, there is
									// nothing left to fetch. For example, 25 rows against a
									// totalrecord of 25 disables the button.
									if (adapter.getCount() == SearchTruckTask.totalrecord) {
										btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn_disable);
										btnLoadMore.setEnabled(false);
										btnLoadMore.setClickable(false);
									}
								}
							});
						}
					} else {
						// A failed page hides the whole list behind the no-data message, including
						// rows that loaded before.
						linearLayout.setGravity(Gravity.CENTER);
						listView.setVisibility(View.GONE);
						txtNoData.setVisibility(View.VISIBLE);
					}
				}
			}).execute(term, String.valueOf(counter), "" + getResources().getInteger(R.integer.counter), String.valueOf(latitude), String.valueOf(longitude));
		} else {
			CustomToast.toast(this);
		}
	}

	/**
	 * Starts a fresh query. It resets the offset to zero, captures the term for later Load More
	 * calls, clears the shared result list and runs SearchTruckTask. The footer is removed first
	 * and is added back only when the server total needs more than one page.
	 */
	private void doSearch() {
		counter = 0;
		term = edtSearch.getText().toString();

		listView.removeFooterView(footerView);

		// The keyboard is hidden for empty and non-empty terms alike, before the term is checked.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edtSearch.getWindowToken(), 0);
		// An empty term stops the search with a message; the footer removed above stays removed.
		if (term.equals("")) {
			Toast.makeText(this, "Please enter search term",	Toast.LENGTH_LONG).show();
		} else {
			if (isConnected()) {
				linearLayout.setGravity(Gravity.CENTER);
				txtNoData.setVisibility(View.GONE);
				listView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// Clearing the shared list and notifying at once means no rows from the previous
				// query are drawn while the new request runs.
				SearchTruckTask.list_model.clear();
				adapter.notifyDataSetChanged();
				new SearchTruckTask(SearchActivity.this, new SearchTruckListener() {
					@Override
					public void onSearchtruckCompleted(boolean isSuccess,
							String message) {
						progressBar.setVisibility(View.GONE);
						// The footer returns only when the total is larger than one page. With a
						// page size of 10, a total of 25 shows Load More and a total of 8 does
						// not.
						if (SearchTruckTask.totalrecord > getResources()
								.getInteger(R.integer.counter)) {
							listView.addFooterView(footerView);
							btnLoadMore.setEnabled(true);
							btnLoadMore.setClickable(true);
							btnLoadMore.setBackgroundResource(R.drawable.loadmoretrucks_btn);
						} else {
							listView.removeFooterView(footerView);
						}

						if (isSuccess) {
							txtNoData.setVisibility(View.GONE);
							linearLayout.setGravity(Gravity.TOP);
							listView.setVisibility(View.VISIBLE);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						} else {
							txtNoData.setVisibility(View.VISIBLE);
							linearLayout.setGravity(Gravity.CENTER);
							listView.setVisibility(View.GONE);

							// The "not found" message appears only when the failed search left the
							// shared list empty.
							if (SearchTruckTask.list_model.size() == 0) {
								CustomToast.toast(SearchActivity.this,"Truck '" + term + "' not found");
							}
						}
					}
				}).execute(term,
						String.valueOf(counter),
						"" + getResources().getInteger(R.integer.counter), String.valueOf(latitude), String.valueOf(longitude));
			} else {
				CustomToast.toast(this);
			}
		}
	}

	/**
	 * Adapter over the list it is given, which here is SearchTruckTask.list_model itself. Row
	 * listeners change TruckInfoModel objects in that list in place and call notifyDataSetChanged
	 * to redraw.
	 */
	private class CustomBaseAdapter extends BaseAdapter {
		List<TruckInfoModel> trucks;

		public CustomBaseAdapter(List<TruckInfoModel> trucks) {
			this.trucks = trucks;
		}

		@Override
		public int getCount() {
			return trucks.size();
		}

		@Override
		public Object getItem(int position) {
			return trucks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each call inflates a new row and wires its own listeners. Every listener reads
			// trucks.get(position) when it fires, so it acts on whatever model is at that index at
			// that moment.
			View row = LayoutInflater.from(SearchActivity.this).inflate(R.layout.row_list_view, null);

			ImageView imgProfile = (ImageView) row.findViewById(R.id.imgProfilePhoto);
			final ImageView imgFav = (ImageView) row.findViewById(R.id.imgFavourite);

			final TextView txtFavourite = (TextView) row.findViewById(R.id.txtFavourite);
			final TextView txtTruckName = (TextView) row.findViewById(R.id.txtTruckName);
			TextView txtTruckDesc = (TextView) row.findViewById(R.id.txtTruckDesc);
			TextView txtRating = (TextView) row.findViewById(R.id.txtRating);
			RatingBar ratingBar = (RatingBar) row.findViewById(R.id.ratingBar);
			ImageButton txtMenus = (ImageButton) row.findViewById(R.id.txtMenus);
			final ImageButton txtContact = (ImageButton) row.findViewById(R.id.txtContact);
			final ImageButton txtSocial = (ImageButton) row.findViewById(R.id.txtSocial);
			TextView txtDistance = (TextView) row.findViewById(R.id.txtDistance);
			TextView txtUntil = (TextView) row.findViewById(R.id.txtUntil);
			TextView txtClosed = (TextView) row.findViewById(R.id.txtClosed);

			LinearLayout layoutDistance = (LinearLayout) row.findViewById(R.id.layoutDistance);

			ImageView imgArrow = (ImageView) row.findViewById(R.id.imgArrow);

			final LinearLayout contactLayout = (LinearLayout) row.findViewById(R.id.contactLayout);

			TextView txtCall = (TextView) row.findViewById(R.id.txtCall);
			TextView txtWebsite = (TextView) row.findViewById(R.id.txtWebsite);
			TextView txtEmail = (TextView) row.findViewById(R.id.txtEmail);

			final LinearLayout shareLayout = (LinearLayout) row.findViewById(R.id.shareLayout);

			TextView txtFacebook = (TextView) row.findViewById(R.id.txtFacebook);
			TextView txtTwitter = (TextView) row.findViewById(R.id.txtTwitter);
			TextView txtInstagram = (TextView) row.findViewById(R.id.txtInstagram);

			final LinearLayout rootLayout = (LinearLayout) row.findViewById(R.id.row_linear_layout);

			// A website value of exactly the bare http scheme counts as no website, so the website
			// entry is disabled for it.
			txtWebsite.setEnabled(!trucks.get(position).getWebsite_url().equals("http://"));

			final String truck_image = trucks.get(position).getTruck_image();
			// Images load through the Universal Image Loader singleton only for a non-empty URL;
			// otherwise the layout's default image stays.
			if (trucks.get(position).getTruck_image().length() > 0) {
				ImageLoader.getInstance().displayImage(truck_image, imgProfile);
			}

			txtFavourite.setText(trucks.get(position).getLikes());
			txtTruckName.setText(trucks.get(position).getTruck_name());
			txtTruckDesc.setText(trucks.get(position).getTruck_description());
			txtRating.setText(trucks.get(position).getRated_number());

			// The user's own ratings are kept per truck id in the rated_ids preferences. A stored
			// non-zero value is shown instead of the aggregate rate, and zero means this user has
			// not rated the truck.
			SharedPreferences sharedPref = getSharedPreferences("rated_ids", MODE_PRIVATE);
			float my_rate = sharedPref.getFloat(trucks.get(position).getTruck_id(), 0);
			if (my_rate != 0) {
				ratingBar.setRating(my_rate);
			} else {
				ratingBar.setRating(Float.parseFloat(trucks.get(position).getRate()));
			}

			txtWebsite.setEnabled(!trucks.get(position).getWebsite_url().equals("http://"));

			// Open trucks show the arrow, the distance and a closing time; closed trucks show the
			// closed label and hide the distance block.
			final boolean isActive = trucks.get(position).isActive();
			if (isActive) {

				imgArrow.setVisibility(View.VISIBLE);
				txtClosed.setVisibility(View.GONE);
				layoutDistance.setVisibility(View.VISIBLE);

				String time = trucks.get(position).getEnd_time();
				// An end time of 18:30:00 on any day renders as "until 06:30 PM". A parse failure
				// is only logged and leaves txtUntil as laid out.
				try {
					txtUntil.setText("until "+ sdfOut.format(sdfIn.parse(time)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

			} else {
				imgArrow.setVisibility(View.INVISIBLE);
				txtClosed.setVisibility(View.VISIBLE);
				layoutDistance.setVisibility(View.GONE);
			}

			// A truck counts as a favorite if any entry in DBHelper.list_model has the same truck
			// id; ids are compared as strings.
			boolean isFav = false;
			for (TruckInfoModel model : DBHelper.list_model) {
				if (model.getTruck_id().equals(trucks.get(position).getTruck_id())) {
					isFav = true;
				}
			}

			if (isFav) {
				imgFav.setImageResource(R.drawable.favourite_icon_hover);
			} else {
				imgFav.setImageResource(R.drawable.favourite_icon);
			}

			// Empty or non-numeric coordinates leave truckLocation at its default latitude and
			// longitude of zero, so the distance is measured to that point.
			Location truckLocation = new Location("truckLocation");
			try {
				if (!trucks.get(position).getLatitude().equals("") &&
						!trucks.get(position).getLongitude().equals("")) {
					truckLocation.setLatitude(Double.parseDouble(trucks.get(position).getLatitude()));
					truckLocation.setLongitude(Double.parseDouble(trucks.get(position).getLongitude()));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// distanceTo gives meters, and the factor turns meters into miles. For example, 2500 m
			// times 0.000621371 is 1.5534, which nf prints as 1.6.
			float distanceMeter = userLocation.distanceTo(truckLocation);
			txtDistance.setText(nf.format(distanceMeter* 0.000621371));

			// Missing social accounts are made INVISIBLE rather than GONE, so the remaining icons
			// keep their positions in the share bar.
			if (trucks.get(position).getFacebook().equals("")) {
				txtFacebook.setVisibility(View.INVISIBLE);
			}
			if (trucks.get(position).getTwitter().equals("")) {
				txtTwitter.setVisibility(View.INVISIBLE);
			}
			if (trucks.get(position).getInstagram().equals("")) {
				txtInstagram.setVisibility(View.INVISIBLE);
			}

			// The social button is enabled if at least one of the three accounts is non-empty.
			txtSocial.setEnabled(!(trucks.get(position).getFacebook().equals("")
					&& trucks.get(position).getTwitter().equals("") && trucks
					.get(position).getInstagram().equals("")));

			// The name, description, distance, arrow and the row itself each open the truck
			// profile with the same set of extras taken from the model at this position.
			txtTruckName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this,
							TarunCustomerTruckProfile.class);
					i.putExtra("image", trucks.get(position).getTruck_image());
					i.putExtra("name", trucks.get(position).getTruck_name());
					i.putExtra("like", trucks.get(position).getLikes());
					i.putExtra("desc", trucks.get(position).getTruck_description());
					i.putExtra("rate_no", trucks.get(position).getRated_number());
					i.putExtra("lat", trucks.get(position).getLatitude());
					i.putExtra("long", trucks.get(position).getLongitude());
					i.putExtra("facebook", trucks.get(position).getFacebook());
					i.putExtra("twitter", trucks.get(position).getTwitter());
					i.putExtra("instagram", trucks.get(position).getInstagram());
					i.putExtra("truck_id", trucks.get(position).getTruck_id());
					i.putExtra("getrate", trucks.get(position).getRate());
					i.putExtra("phone", trucks.get(position).getPhone_number());
					i.putExtra("menu", trucks.get(position).getMenus());
					i.putExtra("email", trucks.get(position).getTruck_email());
					i.putExtra("active", trucks.get(position).isActive());
					i.putExtra("time", trucks.get(position).getEnd_time());
					startActivity(i);
				}
			});

			txtTruckDesc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this, TarunCustomerTruckProfile.class);
					i.putExtra("image", trucks.get(position).getTruck_image());
					i.putExtra("name", trucks.get(position).getTruck_name());
					i.putExtra("like", trucks.get(position).getLikes());
					i.putExtra("desc", trucks.get(position).getTruck_description());
					i.putExtra("rate_no", trucks.get(position).getRated_number());
					i.putExtra("lat", trucks.get(position).getLatitude());
					i.putExtra("long", trucks.get(position).getLongitude());
					i.putExtra("facebook", trucks.get(position).getFacebook());
					i.putExtra("twitter", trucks.get(position).getTwitter());
					i.putExtra("instagram", trucks.get(position).getInstagram());
					i.putExtra("truck_id", trucks.get(position).getTruck_id());
					i.putExtra("getrate", trucks.get(position).getRate());
					i.putExtra("phone", trucks.get(position).getPhone_number());
					i.putExtra("menu", trucks.get(position).getMenus());
					i.putExtra("email", trucks.get(position).getTruck_email());
					i.putExtra("active", trucks.get(position).isActive());
					i.putExtra("time", trucks.get(position).getEnd_time());
					startActivity(i);
				}
			});

			txtDistance.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this,
							TarunCustomerTruckProfile.class);
					i.putExtra("image", trucks.get(position).getTruck_image());
					i.putExtra("name", trucks.get(position).getTruck_name());
					i.putExtra("like", trucks.get(position).getLikes());
					i.putExtra("desc", trucks.get(position).getTruck_description());
					i.putExtra("rate_no", trucks.get(position).getRated_number());
					i.putExtra("lat", trucks.get(position).getLatitude());
					i.putExtra("long", trucks.get(position).getLongitude());
					i.putExtra("facebook", trucks.get(position).getFacebook());
					i.putExtra("twitter", trucks.get(position).getTwitter());
					i.putExtra("instagram", trucks.get(position).getInstagram());
					i.putExtra("truck_id", trucks.get(position).getTruck_id());
					i.putExtra("getrate", trucks.get(position).getRate());
					i.putExtra("phone", trucks.get(position).getPhone_number());
					i.putExtra("menu", trucks.get(position).getMenus());
					i.putExtra("email", trucks.get(position).getTruck_email());
					i.putExtra("active", trucks.get(position).isActive());
					i.putExtra("time", trucks.get(position).getEnd_time());
					startActivity(i);
				}
			});

			imgArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this, TarunCustomerTruckProfile.class);
					i.putExtra("image", trucks.get(position).getTruck_image());
					i.putExtra("name", trucks.get(position).getTruck_name());
					i.putExtra("like", trucks.get(position).getLikes());
					i.putExtra("desc", trucks.get(position).getTruck_description());
					i.putExtra("rate_no", trucks.get(position).getRated_number());
					i.putExtra("lat", trucks.get(position).getLatitude());
					i.putExtra("long", trucks.get(position).getLongitude());
					i.putExtra("facebook", trucks.get(position).getFacebook());
					i.putExtra("twitter", trucks.get(position).getTwitter());
					i.putExtra("instagram", trucks.get(position).getInstagram());
					i.putExtra("truck_id", trucks.get(position).getTruck_id());
					i.putExtra("getrate", trucks.get(position).getRate());
					i.putExtra("phone", trucks.get(position).getPhone_number());
					i.putExtra("menu", trucks.get(position).getMenus());
					i.putExtra("email", trucks.get(position).getTruck_email());
					i.putExtra("active", trucks.get(position).isActive());
					i.putExtra("time", trucks.get(position).getEnd_time());
					startActivity(i);
				}
			});

			rootLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(SearchActivity.this, TarunCustomerTruckProfile.class);
					i.putExtra("image", trucks.get(position).getTruck_image());
					i.putExtra("name", trucks.get(position).getTruck_name());
					i.putExtra("like", trucks.get(position).getLikes());
					i.putExtra("desc", trucks.get(position).getTruck_description());
					i.putExtra("rate_no", trucks.get(position).getRated_number());
					i.putExtra("lat", trucks.get(position).getLatitude());
					i.putExtra("long", trucks.get(position).getLongitude());
					i.putExtra("facebook", trucks.get(position).getFacebook());
					i.putExtra("twitter", trucks.get(position).getTwitter());
					i.putExtra("instagram", trucks.get(position).getInstagram());
					i.putExtra("truck_id", trucks.get(position).getTruck_id());
					i.putExtra("getrate", trucks.get(position).getRate());
					i.putExtra("phone", trucks.get(position).getPhone_number());
					i.putExtra("menu", trucks.get(position).getMenus());
					i.putExtra("email", trucks.get(position).getTruck_email());
					i.putExtra("active", trucks.get(position).isActive());
					i.putExtra("time", trucks.get(position).getEnd_time());
					startActivity(i);
				}
			});

			// Toggles the favorite state for this truck. It adjusts the like count locally, sends
			// the new count with the current rating through TruckInfoTask, and updates the local
			// favorites through dbHelper.
			imgFav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					favoritesModified = true;

					// Likes are stored as a string, so a non-numeric value makes parseInt throw
					// here before anything changes.
					int likes = Integer.parseInt(trucks.get(position).getLikes());

					boolean isFav = false;
					for (TruckInfoModel model : DBHelper.list_model) {
						if (model.getTruck_id().equals(trucks.get(position).getTruck_id())) {
							isFav = true;
						}
					}

					// Removing a favorite lowers likes by one and adding one raises it. A truck
					// with 10 likes goes to 9 or 11 and is written back to the model before the
					// request goes out.
					if (isFav) {
						--likes;
					} else {
						++likes;
					}
					trucks.get(position).setLikes(String.valueOf(likes));

					new TruckInfoTask(SearchActivity.this,
							new TruckInfoLitener() {
								@Override
								public void onTruckInfoSubmitted(
										boolean isSuccess, String message) {
									if (!isSuccess) {
										CustomToast.toast(SearchActivity.this,message);
									}
								}
							}, false).execute(trucks.get(position).getTruck_id(),
									String.valueOf(likes),
									trucks.get(position).getRated_number(),
									trucks.get(position).getRate());

					// The icon is redrawn only after updateFavourite calls back, so the filled or
					// empty icon follows the updated favorites rather than the tap alone.
					dbHelper.updateFavourite(trucks.get(position),
							new GetAllDBItemsListener() {
								@Override
								public void onAllDataComleted() {
									notifyDataSetChanged();
								}
							});
				}
			});

			// Reacts only to user changes, since setRating during getView also fires this
			// listener, with fromUser false.
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					if (fromUser) {
						int rated_number = Integer.parseInt(trucks.get(position).getRated_number());
						float rate = Float.parseFloat(trucks.get(position).getRate());

						SharedPreferences sharedPref = getSharedPreferences("rated_ids", MODE_PRIVATE);

						float my_rate = sharedPref.getFloat(trucks.get(position).getTruck_id(), 0);
						// A user who already rated replaces the old score in the running average
						// without adding a rater. With 4 raters at 3.5, the sum is 14; changing a
						// 2 to a 5 gives 17, and 17 / 4 = 4.25.
						if (my_rate != 0) {
							float rate_sum = rated_number * rate - my_rate	+ ratingBar.getRating();
							rate = rate_sum / rated_number;
						} else {
							// A first rating adds one rater. With 4 raters at 3.5, a new 5 gives
							// (14 + 5) / 5 = 3.8, and the rater count becomes 5.
							float rate_sum = rated_number * rate + ratingBar.getRating();
							++rated_number;
							rate = rate_sum / rated_number;
						}

						// The user's new score is saved under the truck id, so the next getView
						// shows it and the next change is treated as a replacement.
						Editor editor = sharedPref.edit();
						editor.putFloat(trucks.get(position).getTruck_id(),
								ratingBar.getRating());
						editor.commit();

						// The model is updated before the request is sent, so the new average and
						// count appear locally even if the server call fails. On failure, only a
						// message is shown.
						trucks.get(position).setRated_number(String.valueOf(rated_number));
						trucks.get(position).setRate(String.valueOf(rate));

						new TruckInfoTask(SearchActivity.this,
								new TruckInfoLitener() {
									@Override
									public void onTruckInfoSubmitted(
											boolean isSuccess, String message) {
										if (isSuccess) {
											notifyDataSetChanged();
										} else {
											CustomToast.toast(SearchActivity.this,message);
										}
									}
								}, false).execute(trucks.get(position).getTruck_id(),
										trucks.get(position).getLikes(),
										String.valueOf(rated_number),
										String.valueOf(rate));
					}
				}
			});

			// ACTION_CALL dials at once rather than opening the dialer, which needs the CALL_PHONE
			// permission. If no activity handles the intent, the user sees the "Phone number not
			// Entered" message.
			txtCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+ trucks.get(position).getPhone_number()));
					try {
						startActivity(callIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						CustomToast.toast(SearchActivity.this,"Phone number not Entered");
						ex.printStackTrace();
					} catch(Exception e) {
						e.printStackTrace();
					}

				}
			});

			// This button opens Google Maps directions from the user's coordinates to the truck's
			// coordinates, the same request that redirectToMap builds.
			txtMenus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?saddr="
											+ latitude + "," + longitude
											+ "&daddr="
											+ trucks.get(position).getLatitude() + ","
											+ trucks.get(position).getLongitude()));
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					startActivity(intent);
				}
			});

			// Switches the contact bar between GONE and VISIBLE, with a matching button image and
			// a slide animation on the row. A bar that is INVISIBLE is left unchanged.
			txtContact.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (contactLayout.getVisibility() == View.GONE) {

						txtContact.setImageResource(R.drawable.contact_button_hover);
						contactLayout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(
								SearchActivity.this, R.anim.slide_up);
						rootLayout.startAnimation(animation);

					} else {
						if (contactLayout.getVisibility() == View.VISIBLE) {
							Animation animation = AnimationUtils.loadAnimation(
									SearchActivity.this, R.anim.slide_down);
							rootLayout.startAnimation(animation);
							contactLayout.setVisibility(View.GONE);

							txtContact.setImageResource(R.drawable.contact_botton);
						}
					}
				}
			});

			txtSocial.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (shareLayout.getVisibility() == View.GONE) {

						txtSocial.setImageResource(R.drawable.social_botton_hover);
						shareLayout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(
								SearchActivity.this, R.anim.slide_up);
						rootLayout.startAnimation(animation);

					} else {
						if (shareLayout.getVisibility() == View.VISIBLE) {
							Animation animation = AnimationUtils.loadAnimation(
									SearchActivity.this, R.anim.slide_down);
							rootLayout.startAnimation(animation);
							shareLayout.setVisibility(View.GONE);
							txtSocial.setImageResource(R.drawable.social_botton);
						}
					}
				}
			});

			// A URL without an http or https scheme gets the http scheme added in front, so a bare
			// host name still opens in a browser.
			txtWebsite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);

					if (!trucks.get(position).getWebsite_url().startsWith("http://")
							&& !trucks.get(position).getWebsite_url().startsWith("https://")) {
						intent.setData(Uri.parse("http://"+ trucks.get(position).getWebsite_url()));
					} else {
						intent.setData(Uri.parse(trucks.get(position).getWebsite_url()));
					}
					try {
						// A value that is only a scheme is skipped, so nothing starts for it.
						if (!trucks.get(position).getWebsite_url().equals("http://")
								&& !trucks.get(position).getWebsite_url().equals("https://")) {
							startActivity(intent);
						}

					} catch (android.content.ActivityNotFoundException ex) {
						ex.printStackTrace();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			txtEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The message/rfc822 type narrows the chooser to apps that handle email, with
					// the truck's address filled in as the recipient.
					Intent email = new Intent(Intent.ACTION_SEND);

					email.putExtra(Intent.EXTRA_EMAIL,
							new String[] { trucks.get(position).getTruck_email() });
					email.setType("message/rfc822");

					try {
						// Send email
						startActivity(Intent.createChooser(email,"Choose an Email client :"));

					} catch (android.content.ActivityNotFoundException ex) {
						CustomToast.toast(SearchActivity.this,"Email not Entered");
						ex.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// The Facebook link uses getFacebookId, while the icon's visibility above depends on
			// getFacebook.
			txtFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = openFacebookApp(trucks.get(position).getFacebookId());
					if (intent != null) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			txtTwitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = openTwitterApp(trucks.get(position).getTwitter());
					if (intent != null) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});

			txtInstagram.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = openInstagramApp(trucks.get(position).getInstagram());
					if (intent != null) {
						try {
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			return row;
		}

	}

	/**
	 * Receives the result of the request made in onCreate. A fix stores the coordinates and
	 * unlocks search; a null leaves search disabled and shows the no-data state.
	 */
	private class CustomLocationResult extends MyLocation.LocationResult {
		@Override
		public void gotLocation(Location location) {
			if (location != null) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				userLocation.setLatitude(latitude);
				userLocation.setLongitude(longitude);

				// Because the result may arrive off the main thread, view changes go through
				// runOnUiThread while the plain fields are set directly.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressBar.setVisibility(View.GONE);
						txtWaitingForLocation.setVisibility(View.GONE);
						edtSearch.setEnabled(true);
						imgSearchBtn.setEnabled(true);
					}
				});
			} else {
				SearchActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.toast(SearchActivity.this,"Location could not be found");

						txtWaitingForLocation.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						txtNoData.setVisibility(View.VISIBLE);
						linearLayout.setGravity(Gravity.CENTER);
						listView.setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * Unregistering in onPause pairs with the conditional registration in onResume.
	 * IllegalArgumentException means the receiver was not registered because the device was online
	 * at resume, and it is ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		try {
			unregisterReceiver(connReceiver);
		} catch (IllegalArgumentException ex) {
			// Do nothing if receiver was not registered.
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The connectivity receiver is registered only when the device is offline, so it can
		// report when a connection becomes available.
		if (!isConnected()) {
			registerReceiver(connReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}

		// Restores the tab icons whenever the screen returns, since the tab listeners left another
		// icon highlighted before leaving.
		if (imgList != null && imgMap != null && imgSearch != null
				&& imgFavt != null) {
			imgList.setImageResource(R.drawable.nav_list);
			imgMap.setImageResource(R.drawable.nav_map);
			imgSearch.setImageResource(R.drawable.nav_search_selected);
			imgFavt.setImageResource(R.drawable.nav_favourites);
		}

		// If any other screen changed favorites, rows are redrawn so their favorite icons match
		// again. Then those flags are cleared; this class's own flag is not cleared here.
		if (MapDetailsActivity.favoritesModified
				|| MapActivity.favoritesModified
				|| FavouritesActivity.favoritesModified
				|| TruckListActivity.favoritesModified) {

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			MapDetailsActivity.favoritesModified = false;
			MapActivity.favoritesModified = false;
			FavouritesActivity.favoritesModified = false;
			TruckListActivity.favoritesModified = false;
		}
	}

	/**
	 * Shows a notice when a connectivity change arrives and the device is online; broadcasts that
	 * find it still offline are ignored.
	 */
	private BroadcastReceiver connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isConnected()) {
				CustomToast.toast(context, "Internet Connection Available");
			}
		}
	};
}
