/*
 * Shows nearby food trucks as markers on a map and, when one is tapped, fills a detail row with
 * that truck's name, hours, distance, likes, rating and contact or social links. Once MyLocation
 * reports a fix, CustomLocationResult centres the camera and runs MapTruckListTask. Its callback
 * fills list_trucks and builds list_marker and list_marker_options so the three lists share
 * indices, with each marker's snippet holding that index. The marker listener turns a snippet back
 * into selectedIndex, which the menu, favourite and rating listeners then read. Favourite and
 * rating changes update the model in memory and send the new counts through TruckInfoTask; the
 * favourite is also saved through DBHelper and the user's own rating in shared preferences.
 */
package com.telvidex.foodtruckfinder;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import utils.CustomToast;

public class MapActivity extends BaseActivity {

	private View top, topBelt, drawerView, rowView;
	private ImageView imgFavt, imgList, imgSearch, imgMap, imgSetting, imgArrow, imgProfile, imgFavButton;
	private TextView txtAbout, txtFoodTruckOwner, txtTerms, txtVersion, txtSupport, txtFavourite, txtTruckName,
			txtTruckDesc, txtCall, txtWebsite, txtEmail, txtFacebook, txtTwitter, txtInstagram, txtRating, txtDistance,
			txtUntil, txtClosed;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	private DrawerLayout mDrawerLayout;
	private LinearLayout contactLayout, shareLayout, rootLayout, layoutDistance;
	/**
	 * Last fix delivered to CustomLocationResult; it stays null until then. Markers are only
	 * created after it is set, so the marker listener can use it for the distance.
	 */
	private Location location;
	private double latitude, longitude;
	/**
	 * isFavt is the favourite state of the truck shown in the row. onMarkerClick loads it from the
	 * DB list, the favourite button flips it, and hideRow resets it to false.
	 */
	private boolean isFavt, isActive;
	private String truckName, truckDesc, truckLikes, phoneNumber, website, email, facebook = "", twitter = "",
			instagram = "", endTime, facebookId = "", fixedDistance;
	private DBHelper dbHelper;
	/**
	 * selectedIndex indexes list_trucks, list_marker and list_marker_options together. counter is
	 * never changed in this class, so the truck request always sends 0.
	 */
	private int selectedIndex, counter = 0;
	private ImageButton txtMenus, txtContact, txtSocial;
	private MyLocation myLocation;
	private List<TruckInfoModel> list_trucks;
	/**
	 * Parallel to list_trucks: slot i holds the marker for truck i and the options it was built
	 * from, so the marker can be rebuilt with another icon.
	 */
	private List<Marker> list_marker = new ArrayList<Marker>();
	private List<MarkerOptions> list_marker_options = new ArrayList<MarkerOptions>();
	/**
	 * Id of the last tapped marker, compared on the next tap to decide between switching trucks
	 * and closing the row.
	 */
	private String currentMarker;
	/**
	 * sdfIn parses the stored end time and sdfOut reformats it; in an English locale a value
	 * ending in 18:30:00 becomes "06:30 PM".
	 */
	private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat sdfOut = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
	/**
	 * Limited to one fraction digit in onCreate, so 2.485 miles is shown as "2.5".
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	private TruckInfoModel selectedModel;
	/**
	 * Set by the favourite button. onResume reads the same flag from the other screens.
	 */
	public static boolean favoritesModified;
	RatingBar ratingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map);

		dbHelper = new DBHelper(this);
		nf.setMaximumFractionDigits(1);
		fixedDistance = getResources().getString(R.string.distance);

		top = findViewById(R.id.included_top_bar);
		topBelt = findViewById(R.id.included_top_belt);
		drawerView = findViewById(R.id.included_drawer);
		rowView = findViewById(R.id.includedListRow);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// getMap can return null when the map is not available, which is why later code checks
		// googleMap before use and skips the map listeners.
		googleMap = mapFragment.getMap();

		// top bar
		imgList = (ImageView) top.findViewById(R.id.imgList);
		imgMap = (ImageView) top.findViewById(R.id.imgMap);
		imgSearch = (ImageView) top.findViewById(R.id.imgSearch);
		imgFavt = (ImageView) top.findViewById(R.id.imgFavt);

		// included - drawer
		txtAbout = (TextView) drawerView.findViewById(R.id.txtAbout);
		txtFoodTruckOwner = (TextView) drawerView.findViewById(R.id.txtTruckOwner);
		txtTerms = (TextView) drawerView.findViewById(R.id.txtTerms);
		txtSupport = (TextView) drawerView.findViewById(R.id.txtSupport);
		txtVersion = (TextView) drawerView.findViewById(R.id.txtVersion);

		// top belt
		imgSetting = (ImageView) topBelt.findViewById(R.id.imgSetting);

		// included - row view
		imgProfile = (ImageView) rowView.findViewById(R.id.imgProfilePhoto);
		imgFavButton = (ImageView) rowView.findViewById(R.id.imgFavourite);
		txtFavourite = (TextView) rowView.findViewById(R.id.txtFavourite);
		txtTruckName = (TextView) rowView.findViewById(R.id.txtTruckName);
		txtTruckDesc = (TextView) rowView.findViewById(R.id.txtTruckDesc);
		txtRating = (TextView) rowView.findViewById(R.id.txtRating);
		ratingBar = (RatingBar) rowView.findViewById(R.id.ratingBar);
		txtMenus = (ImageButton) rowView.findViewById(R.id.txtMenus);
		txtContact = (ImageButton) rowView.findViewById(R.id.txtContact);
		txtSocial = (ImageButton) rowView.findViewById(R.id.txtSocial);
		txtDistance = (TextView) rowView.findViewById(R.id.txtDistance);
		txtUntil = (TextView) rowView.findViewById(R.id.txtUntil);
		txtClosed = (TextView) rowView.findViewById(R.id.txtClosed);
		layoutDistance = (LinearLayout) rowView.findViewById(R.id.layoutDistance);
		imgArrow = (ImageView) rowView.findViewById(R.id.imgArrow);
		contactLayout = (LinearLayout) rowView.findViewById(R.id.contactLayout);
		txtCall = (TextView) rowView.findViewById(R.id.txtCall);
		txtWebsite = (TextView) rowView.findViewById(R.id.txtWebsite);
		txtEmail = (TextView) rowView.findViewById(R.id.txtEmail);
		shareLayout = (LinearLayout) rowView.findViewById(R.id.shareLayout);
		txtFacebook = (TextView) rowView.findViewById(R.id.txtFacebook);
		txtTwitter = (TextView) rowView.findViewById(R.id.txtTwitter);
		txtInstagram = (TextView) rowView.findViewById(R.id.txtInstagram);
		rootLayout = (LinearLayout) rowView.findViewById(R.id.row_linear_layout);

		// Marks the map tab as the current one in the top bar.
		imgMap.setImageResource(R.drawable.nav_map_hover);
		imgArrow.setVisibility(View.INVISIBLE);

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtVersion.setText("version " + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (googleMap != null) {
			googleMap.clear();
		}
		myLocation = new MyLocation();
		// getLocation returns false when it cannot start; otherwise the fix arrives later through
		// CustomLocationResult.
		if (!myLocation.getLocation(MapActivity.this, new CustomLocationResult())) {
			CustomToast.toast(MapActivity.this, "Please turn on GPS");
		}

		// top bar click listeners
		imgList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgMap.setImageResource(R.drawable.nav_map);
				imgList.setImageResource(R.drawable.nav_list_selected);
				Intent intent = new Intent(MapActivity.this, TruckListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		// Tapping the map tab restarts this activity, which asks for a new location and reloads
		// the trucks.
		imgMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		        finish();
		        startActivity(getIntent());
			}
		});
		imgSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgMap.setImageResource(R.drawable.nav_map);
				imgSearch.setImageResource(R.drawable.nav_search_selected);
				Intent intent = new Intent(MapActivity.this, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		imgFavt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgMap.setImageResource(R.drawable.nav_map);
				imgFavt.setImageResource(R.drawable.nav_favourites_selected);
				Intent intent = new Intent(MapActivity.this, FavouritesActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		imgSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawerView);
			}
		});

		// click listeners drawer view
		txtAbout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					txtAbout.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				if (event.getAction() == MotionEvent.ACTION_UP)
					txtAbout.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				return false;
			}
		});
		txtFoodTruckOwner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				if (event.getAction() == MotionEvent.ACTION_UP)
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				return false;
			}
		});
		txtTerms.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					txtTerms.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				if (event.getAction() == MotionEvent.ACTION_UP)
					txtTerms.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				return false;
			}
		});
		txtSupport.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					txtSupport.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				if (event.getAction() == MotionEvent.ACTION_UP)
					txtSupport.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				return false;
			}
		});
		txtVersion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		txtAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(MapActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});

		txtFoodTruckOwner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(MapActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});

		txtTerms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(MapActivity.this, TermsActivity.class);
				startActivity(intent);
			}
		});

		txtSupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent = new Intent(MapActivity.this, SupportActivity.class);
				startActivity(intent);
			}
		});

		// click listeners row view
		txtMenus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All menus are stored as one string: "||||" separates items and "||" separates
				// fields within an item. The pipes are escaped because split takes a regex. For
				// example, "Taco||3.50||||Burrito||6.00" splits into two items shown as "Taco -
				// 3.50" and "Burrito - 6.00".
				TruckInfoModel listModel = list_trucks.get(selectedIndex);
				String all_menus = listModel.getMenus();
				String[] parts = all_menus.split("\\|\\|\\|\\|");
				List<String> menuList = Arrays.asList(parts);
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(MapActivity.this);
				builderSingle.setTitle("Menus:");
				int temp = 0;

				String[] menuItems = new String[menuList.size()];
				for (int i = 0; i < menuList.size(); i++) {
					String item = menuList.get(i);
					if (item != "") {
						menuItems[i] = item.replace("||", " - ");
						temp++;
					}
				}
				// The dialog gets a list only if at least one item was counted; otherwise it shows
				// just the title and Cancel.
				if (temp > 0)
					builderSingle.setItems(menuItems, null);
				builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builderSingle.show();
			}
		});

		txtContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the contact panel, swapping the button icon and sliding rootLayout up or
				// down to match.
				if (contactLayout.getVisibility() == View.GONE) {
					txtContact.setImageResource(R.drawable.contact_button_hover);
					contactLayout.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.slide_up);
					rootLayout.startAnimation(animation);
				} else if (contactLayout.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.slide_down);
					rootLayout.startAnimation(animation);
					contactLayout.setVisibility(View.GONE);
					txtContact.setImageResource(R.drawable.contact_botton);
				}
			}
		});

		txtCall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dials phoneNumber from the last tapped truck directly. If no app can handle the
				// call, a toast is shown; any other failure is only logged.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				try {
					startActivity(callIntent);
				} catch (android.content.ActivityNotFoundException ex) {
					CustomToast.toast(MapActivity.this, "Phone number not Entered");
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		txtWebsite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (website.startsWith("http://") || website.startsWith("https://"))
					intent.setData(Uri.parse(website));
				else
					intent.setData(Uri.parse("http://" + website));
				try {
					if (!website.equals("http://") && !website.equals("https://"))
						startActivity(intent);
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
				// ACTION_SEND with the message/rfc822 type narrows the chooser to mail apps, and
				// the address comes from the last tapped truck.
				Intent email = new Intent(Intent.ACTION_SEND);
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { MapActivity.this.email });
				email.setType("message/rfc822");
				try {
					startActivity(Intent.createChooser(email, "Choose an Email client :"));
				} catch (android.content.ActivityNotFoundException ex) {
					CustomToast.toast(MapActivity.this, "Email not Entered");
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		txtSocial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the contact panel, for the social links.
				if (shareLayout.getVisibility() == View.GONE) {
					txtSocial.setImageResource(R.drawable.social_botton_hover);
					shareLayout.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.slide_up);
					rootLayout.startAnimation(animation);
				} else if (shareLayout.getVisibility() == View.VISIBLE) {
					Animation animation = AnimationUtils.loadAnimation(MapActivity.this, R.anim.slide_down);
					rootLayout.startAnimation(animation);
					shareLayout.setVisibility(View.GONE);
					txtSocial.setImageResource(R.drawable.social_botton);
				}
			}
		});

		txtFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The social helpers return null only when even the store intent could not be
				// built; nothing is started in that case.
				Intent intent = openFacebookApp(facebookId);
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
				Intent intent = openTwitterApp(twitter);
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
				Intent intent = openInstagramApp(instagram);
				if (intent != null) {
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		imgFavButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks favourites as changed for onResume and flips the selected truck's state
				// before the marker and like count are updated.
				favoritesModified=true;
				isFavt = !isFavt;
				// The marker is removed and rebuilt from its stored options with the other icon.
				// The selected truck's slot in both lists is then overwritten, so the three lists stay aligned.
				Marker marker = list_marker.get(selectedIndex);
				MarkerOptions options = list_marker_options.get(selectedIndex);
				// The snippet is not part of the stored options, so it is copied onto the rebuilt
				// marker; without it the next tap on that marker could not find its truck index.
				String snippet = marker.getSnippet();
				marker.remove();
				if (isFavt) {
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_favourite_icon));
					imgFavButton.setImageResource(R.drawable.favourite_icon_hover);
				} else {
					options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));
					imgFavButton.setImageResource(R.drawable.favourite_icon);
				}
				marker = googleMap.addMarker(options);
				marker.setSnippet(snippet);
				list_marker.set(selectedIndex, marker);
				list_marker_options.set(selectedIndex, options);
				TruckInfoModel listModel = list_trucks.get(selectedIndex);
				// isF is read from the DB list before updateFavourite runs, so it is the state
				// before this tap. A truck already in the list is being removed and loses a like.
				// For example, likes "10" become 9 here and 11 otherwise.
				int likeCount = Integer.parseInt(listModel.getLikes());
				boolean isF = false;
				for (TruckInfoModel model : dbHelper.list_model) {
					if (model.getTruck_id().equals(listModel.getTruck_id()))
						isF = true;
				}
				if (isF)
					likeCount--;
				else
					likeCount++;
				listModel.setLikes(String.valueOf(likeCount));
				txtFavourite.setText(String.valueOf(likeCount));
				// Sends id, likes, rated count and rate, the same argument order as the rating
				// listener. Failure only shows the server's message, and the in-memory count is
				// kept.
				new TruckInfoTask(MapActivity.this, new TruckInfoLitener() {
					@Override
					public void onTruckInfoSubmitted(boolean isSuccess, String message) {
						if (!isSuccess)
							CustomToast.toast(MapActivity.this, message);
					}
				}, false).execute(new String[]{listModel.getTruck_id(), String.valueOf(likeCount),
								listModel.getRated_number(), listModel.getRate()});
				// Uses selectedModel, which onMarkerClick sets, and not list_trucks.get(selectedIndex). Both
				// refer to the same truck as long as selectedIndex was set by that click.
				dbHelper.updateFavourite(selectedModel, new GetAllDBItemsListener() {
					@Override
					public void onAllDataComleted() {
					}
				});
			}
		});

		// rating listener
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// fromUser filters out the setRating calls made in onMarkerClick, so showing a
				// truck does not submit a rating.
				if (fromUser) {
					TruckInfoModel listModel = list_trucks.get(selectedIndex);
					int rated_number = Integer.parseInt(listModel.getRated_number());
					float rate = Float.parseFloat(listModel.getRate());
					SharedPreferences sharedPref = getSharedPreferences("rated_ids", Context.MODE_PRIVATE);
					// The user's previous rating for this truck is kept under its id, with 0
					// meaning none. A repeat rating replaces the old value in the sum and keeps
					// the count; a first rating adds to the sum and count. For example, with 4
					// ratings averaging 3.5 (sum 14), changing a 2 to a 5 gives 17/4 = 4.25, while
					// a first 5 gives 19/5 = 3.8.
					float my_rate = sharedPref.getFloat(listModel.getTruck_id(), 0);
					if (my_rate != 0) {
						float rate_sum = rated_number * rate;
						rate_sum -= my_rate;
						rate_sum += ratingBar.getRating();
						rate = rate_sum / rated_number;
					} else {
						float rate_sum = rated_number * rate;
						rate_sum += ratingBar.getRating();
						rated_number++;
						rate = rate_sum / rated_number;
					}
					SharedPreferences.Editor editor = sharedPref.edit();
					editor.putFloat(listModel.getTruck_id(), ratingBar.getRating());
					// commit writes synchronously, so the stored rating is in place before the new
					// values are sent.
					editor.commit();
					listModel.setRated_number(String.valueOf(rated_number));
					listModel.setRate(String.valueOf(rate));
					// This label shows how many ratings there are, not the average.
					txtRating.setText(String.valueOf(rated_number));
					new TruckInfoTask(MapActivity.this, new TruckInfoLitener() {
						@Override
						public void onTruckInfoSubmitted(boolean isSuccess, String message) {
							if (!isSuccess)
								CustomToast.toast(MapActivity.this, message);
						}
					}, false).execute(new String[]{listModel.getTruck_id(), listModel.getLikes(), String.valueOf(rated_number),
									String.valueOf(rate)});
				}
			}
		});

		// marker and map click listeners; without a map there is nothing to click
		if (googleMap == null)
			return;
		googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker's snippet holds the index of its truck in list_trucks. That index is
				// kept in the field selectedIndex, which the menu, favourite and rating listeners all read, so
				// they act on the last clicked marker.
				selectedIndex = Integer.parseInt(marker.getSnippet());
				// The model is also kept in selectedModel, which the favourite button passes to
				// updateFavourite.
				TruckInfoModel listModel = list_trucks.get(selectedIndex);
				selectedModel = listModel;
				if (listModel != null) {
					truckName = listModel.getTruck_name();
					truckDesc = listModel.getTruck_description();
					phoneNumber = listModel.getPhone_number();
					website = listModel.getWebsite_url();
					email = listModel.getTruck_email();
					facebook = listModel.getFacebook();
					twitter = listModel.getTwitter();
					instagram = listModel.getInstagram();
					isActive = listModel.isActive();
					endTime = listModel.getEnd_time();
					facebookId = listModel.getFacebookId();
					txtWebsite.setEnabled(!website.equals("http://"));
					// Open trucks show their closing time and distance. Closed trucks show the
					// closed label and hide the distance block.
					if (isActive) {
						txtClosed.setVisibility(View.GONE);
						layoutDistance.setVisibility(View.VISIBLE);
						try {
							// If endTime cannot be parsed, the exception is only logged and the
							// label keeps its previous text.
							txtUntil.setText("until " + sdfOut.format(sdfIn.parse(endTime)));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						txtClosed.setVisibility(View.VISIBLE);
						layoutDistance.setVisibility(View.GONE);
					}
				}
				txtTruckName.setText(truckName);
				txtTruckDesc.setText(truckDesc);
				// Must follow the field assignments above, since hideEmptySocial reads the new
				// truck's handles.
				hideEmptySocial();
				Location truckLocation = new Location("truckLocation");
				if (listModel != null) {
					truckLocation.setLatitude(Double.parseDouble(listModel.getLatitude()));
					truckLocation.setLongitude(Double.parseDouble(listModel.getLongitude()));
				}
				// distanceTo returns metres, and 0.000621371 converts them to miles; 4000 m
				// becomes 2.485 and is shown as "2.5".
				txtDistance.setText(nf.format(location.distanceTo(truckLocation) * 0.000621371));
				boolean isF = false;
				for (TruckInfoModel model : dbHelper.list_model) {
					if (model.getTruck_id().equals(listModel.getTruck_id()))
						isF = true;
				}
				if (isF)
					imgFavButton.setImageResource(R.drawable.favourite_icon_hover);
				else
					imgFavButton.setImageResource(R.drawable.favourite_icon);
				// A hidden row slides in. If the row is already open, the social panel is closed
				// first. Tapping another marker then hides and re-shows the row; hideRow restores
				// all social buttons, so the empty ones are hidden again. Tapping the same marker
				// closes the row.
				if (rowView.getVisibility() == View.GONE) {
					showRow();
				} else {
					if (shareLayout.getVisibility() == View.VISIBLE)
						txtSocial.performClick();
					if (!currentMarker.equals(marker.getId())) {
						hideRow();
						hideEmptySocial();
						showRow();
					} else
						hideRow();
				}
				// Stored only after the comparison above, which needs the previous marker's id.
				currentMarker = marker.getId();
				// Set after any hideRow call, which would otherwise have reset it to false.
				isFavt = isF;
				truckLikes = listModel.getLikes();
				txtFavourite.setText(truckLikes);
				// The default logo goes in first so a previous truck's photo does not stay while
				// the new one loads or when the truck has no image.
				imgProfile.setImageResource(R.drawable.finder_logo);
				String truckImage = listModel.getTruck_image();
				if (truckImage.length() > 0)
					ImageLoader.getInstance().displayImage(truckImage, imgProfile);
				txtRating.setText(listModel.getRated_number());
				// Shows the user's own saved rating if there is one, otherwise the truck's
				// average.
				SharedPreferences sharedPref = getSharedPreferences("rated_ids", Context.MODE_PRIVATE);
				float my_rate = sharedPref.getFloat(listModel.getTruck_id(), 0);
				if (my_rate != 0)
					ratingBar.setRating(my_rate);
				else
					ratingBar.setRating(Float.parseFloat(listModel.getRate()));
				// Returning true consumes the tap, so the map does not apply its default marker
				// behaviour of centring and opening an info window.
				return true;
			}
		});
		googleMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
				// A tap on empty map closes an open row the same way back does, first closing the
				// social panel so its button icon is reset.
				if (rowView.getVisibility() == View.VISIBLE) {
					if (shareLayout.getVisibility() == View.VISIBLE)
						txtSocial.performClick();
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.slide_down_row);
					rowView.startAnimation(animation);
					rowView.setVisibility(View.GONE);
					// as hideRow does, so the next truck shows its own social buttons
					txtFacebook.setVisibility(View.VISIBLE);
					txtTwitter.setVisibility(View.VISIBLE);
					txtInstagram.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Registered only while offline. The connectivity action also fires when a connection is lost,
	 * so the activity restarts only once isConnected reports true, which reloads location and
	 * trucks.
	 */
	private BroadcastReceiver connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (MapActivity.this.isConnected()) {
				CustomToast.toast(context, "Internet Connection Available");
				finish();
				startActivity(getIntent());
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Registration in onResume depends on connectivity, so the receiver may not be
			// registered. In that case unregisterReceiver throws IllegalArgumentException, which
			// is ignored.
			unregisterReceiver(connReceiver);
		} catch (IllegalArgumentException e) {
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering only when offline means an online session never restarts on connectivity
		// changes.
		if (!this.isConnected())
			registerReceiver(connReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		// Resets the tab icons that a tab tap may have changed before leaving, with the map tab
		// highlighted again.
		if (imgList != null && imgMap != null && imgSearch != null && imgFavt != null) {
			imgList.setImageResource(R.drawable.nav_list);
			imgMap.setImageResource(R.drawable.nav_map_hover);
			imgSearch.setImageResource(R.drawable.nav_search);
			imgFavt.setImageResource(R.drawable.nav_favourites);
		}
		if (MapDetailsActivity.favoritesModified == true || FavouritesActivity.favoritesModified == true 
				|| TruckListActivity.favoritesModified == true || SearchActivity.favoritesModified == true) {
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open detail row, along with its social panel, and only leaves the
		// screen when no row is shown.
		if (rowView != null && rowView.getVisibility() == View.VISIBLE) {
			if (shareLayout.getVisibility() == View.VISIBLE)
				txtSocial.performClick();
			hideRow();
		} else
			super.onBackPressed();
	}

	/**
	 * Besides sliding the row away, this restores every social button and re-enables the social
	 * toggle, so hideEmptySocial starts from a full set for the next truck.
	 */
	private void hideRow() {
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down_row);
		rowView.startAnimation(animation);
		rowView.setVisibility(View.GONE);
		txtFacebook.setVisibility(View.VISIBLE);
		txtTwitter.setVisibility(View.VISIBLE);
		txtInstagram.setVisibility(View.VISIBLE);
		txtSocial.setEnabled(true);
		isFavt = false;
	}

	private void showRow() {
		// Made visible before the animation starts, so the slide-in runs on a view that is shown.
		rowView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up_row);
		rowView.startAnimation(animation);
	}

	private void hideEmptySocial() {
		// Buttons for empty handles are made INVISIBLE, not GONE, so the remaining icons keep
		// their places. hideRow and a tap on the map make them visible again for the next truck.
		if (facebook.equals(""))
			txtFacebook.setVisibility(View.INVISIBLE);
		if (twitter.equals(""))
			txtTwitter.setVisibility(View.INVISIBLE);
		if (instagram.equals(""))
			txtInstagram.setVisibility(View.INVISIBLE);
		// The social toggle stays enabled while at least one handle is non-empty.
		txtSocial.setEnabled(!facebook.equals("") || !twitter.equals("") || !instagram.equals("") ? true : false);
	}

	/**
	 * getPackageInfo throws when the app is not installed, and the catch then returns a store-page
	 * intent instead. An empty or null id opens the app's start page rather than a profile. The
	 * caller passes facebookId, not the facebook handle.
	 */
	private Intent openFacebookApp(String fbid) {
		Intent intent = null;
		try {
			this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if (fbid == null || fbid.length() <= 0)
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
			else
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + fbid));
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
			} catch (Exception e1) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Same installed-or-store choice as for the other social apps. The screen name is used as
	 * given, with no empty check.
	 */
	private Intent openTwitterApp(String twtid) {
		Intent intent = null;
		try {
			this.getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + twtid));
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
			} catch (Exception e1) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * The app's launch intent is redirected to the app's URL handler with either the app's start
	 * URI or a profile URL. If the launch intent is null, the call on it throws and the catch
	 * falls back to the store page.
	 */
	private Intent openInstagramApp(String insid) {
		Intent intent = null;
		try {
			this.getPackageManager().getPackageInfo("com.instagram.android", 0);
			intent = this.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
			intent.setComponent(new ComponentName("com.instagram.android",
					"com.instagram.android.activity.UrlHandlerActivity"));
			if (insid == null || insid.length() <= 0)
				intent.setData(Uri.parse("instagram://"));
			else
				intent.setData(Uri.parse("http://instagram.com/_u/" + insid));
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
			} catch (Exception e1) {
				intent = null;
			}
		}
		return intent;
	}

	/**
	 * Receives the fix from MyLocation. Map and view work is posted with runOnUiThread so it runs
	 * on the main thread whichever thread delivers the result.
	 */
	private class CustomLocationResult extends MyLocation.LocationResult {
		@Override
		public void gotLocation(Location locn) {
			if (locn != null) {
				location = locn;
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (googleMap != null) {
							// Centres on the user at zoom level 12 before the trucks are
							// requested.
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
									12));
							if (isConnected()) {
								// The task takes longitude first, then latitude, then counter and
								// the distance string.
								new MapTruckListTask(MapActivity.this, new MapTruckListListener() {
									@Override
									public void onMapTruckListCompleted(boolean isSuccess, String message,
											List<TruckInfoModel> trucks) {
										// The marker lists are cleared before rebuilding, so their
										// indices start at 0 in step with the new list_trucks.
										list_trucks = trucks;
										list_marker.clear();
										list_marker_options.clear();
										if (isSuccess) {
											if (trucks.isEmpty())
												CustomToast.toast(MapActivity.this, "No Truck found within this area");
											else {
												for (int i = 0; i < trucks.size(); i++) {
													boolean truckIsFavt = false;
													Marker marker = null;
													MarkerOptions options = null;
													// A truck counts as a favourite if its id appears in
													// the DB helper's list, which picks the marker icon.
													for (TruckInfoModel model_db : dbHelper.list_model) {
														if (trucks.get(i).getTruck_id().equals(model_db.getTruck_id())) {
															truckIsFavt = true;
															break;
														}
													}
													if (truckIsFavt) {
														try {
															// If a coordinate cannot be parsed, the exception is
															// only logged and the marker is placed at 0.0, 0.0.
															double valLat = 0.0, valLong = 0.0;
															try {
																valLat = Double.parseDouble(trucks.get(i).getLatitude());
																valLong = Double.parseDouble(trucks.get(i).getLongitude());
															} catch (Exception e0) {
																e0.printStackTrace();
															}
															options = new MarkerOptions().position(new LatLng(valLat,
																	valLong));
															options.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.map_favourite_icon));
															marker = googleMap.addMarker(options);
														} catch (Exception e) {
															e.printStackTrace();
														}
													} else {
														try {
															double valLat = 0.0, valLong = 0.0;
															try {
																valLat = Double.parseDouble(trucks.get(i).getLatitude());
																valLong = Double.parseDouble(trucks.get(i).getLongitude());
															} catch (Exception e0) {
																e0.printStackTrace();
															}
															options = new MarkerOptions().position(new LatLng(valLat,
																	valLong));
															options.icon(BitmapDescriptorFactory
																	.fromResource(R.drawable.map_location_icon));
															marker = googleMap.addMarker(options);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
													// The loop index stored as the snippet is how
													// onMarkerClick finds this truck again.
													marker.setSnippet(String.valueOf(i));
													// Markers are added in loop order after the list was
													// cleared, so inserting at i is the same as
													// appending. list_marker, list_marker_options and
													// list_trucks stay parallel by index.
													list_marker.add(Integer.parseInt(marker.getSnippet()), marker);
													list_marker_options.add(options);
													// Closed trucks still get a marker and a list slot,
													// only hidden, so indices stay aligned with
													// list_trucks.
													marker.setVisible(trucks.get(i).isActive());
												}
											}
										} else
											CustomToast.toast(MapActivity.this, "Error getting truck list from server");
									}
								}).execute(new String[] { String.valueOf(longitude), String.valueOf(latitude),
												String.valueOf(counter), fixedDistance });
							} else
								CustomToast.toast(MapActivity.this);
						}
					}
				});
			} else {
				// With no fix, nothing is loaded and only a toast is shown, posted to the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.toast(MapActivity.this, "Location could not be found");
					}
				});
			}
		}
	}
}
