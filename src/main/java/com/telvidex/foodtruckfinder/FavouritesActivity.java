/*
 * Shows the user's favourite food trucks as a list, each row with rating, likes, open state,
 * distance in miles, and contact and social actions. onCreate binds the views and asks MyLocation
 * for a fix. CustomLocationResult stores the coordinates and calls callFavoriteService, which
 * sends the favourite ids and coordinates to GetFavoritesTask and fills CustomBaseAdapter with the
 * result. Row actions change likes and ratings in the adapter's list and submit them through
 * TruckInfoTask. onResume reloads when another screen's static favoritesModified flag is set, and
 * connReceiver restarts the screen once a connection returns.
 */
package com.telvidex.foodtruckfinder;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.telvidex.foodtruckfinder.MyLocation.LocationResult;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import utils.CustomToast;

public class FavouritesActivity extends BaseActivity {
	private ListView listView;
	private View top,drawerView, topBelt;
	private LinearLayout linearLayout, progressLayout;
	private MyLocation myLocation;
	/**
	 * Coordinates from the last location callback. They are 0 until a fix arrives, and they are
	 * sent with the favourites request and put into the directions URLs.
	 */
	private double latitude, longitude;
	/**
	 * The same fix as a Location, used as the start point for each row's distanceTo. Only its
	 * provider label is set at creation; CustomLocationResult fills in the coordinates.
	 */
	private Location userLocation;
	private TextView  txtNoData, txtAbout, txtFoodTruckOwner,txtTerms,txtSupport, txtVersion, txtWaitingForLocation;
	private ProgressBar progressBar;
	private ImageView imgList, imgMap, imgSearch, imgFavt, imgSetting;
	private DrawerLayout mDrawerLayout;
	/**
	 * Set to true whenever a row's favourite icon is tapped. It is public and static so it
	 * outlives this instance, and nothing in this class clears it.
	 */
	public static boolean favoritesModified;
	private DBHelper dbHelper;
	private CustomBaseAdapter adapter;
	/**
	 * Formats distances. onCreate caps it at one fraction digit, so 1.49997 miles prints as 1.5.
	 */
	private NumberFormat nf = NumberFormat.getInstance();
	/**
	 * Parses a truck's end time, which must match yyyy-MM-dd HH:mm:ss. sdfOut then renders it as a
	 * 12-hour time with a locale AM/PM marker, so a time part of 18:30:00 shows as 06:30 PM.
	 */
	private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	private SimpleDateFormat sdfOut = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the framework throws when the
		// title bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.favourites);
		
		dbHelper = new DBHelper(this);
		userLocation = new Location("userLocation");
		nf.setMaximumFractionDigits(1);

		// The top bar, top belt and drawer are included layouts, so their child views are looked
		// up inside each included view.
		top = findViewById(R.id.included_top_bar);
		topBelt = findViewById(R.id.included_top_belt);
		drawerView = findViewById(R.id.included_drawer);
		
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
		txtNoData = (TextView) findViewById(R.id.txtNoData);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		txtWaitingForLocation = (TextView) findViewById(R.id.txtWaiting);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		imgList = (ImageView) top.findViewById(R.id.imgList);
		imgMap = (ImageView) top.findViewById(R.id.imgMap);
		imgSearch = (ImageView) top.findViewById(R.id.imgSearch);
		imgFavt = (ImageView) top.findViewById(R.id.imgFavt);
		txtAbout = (TextView) drawerView.findViewById(R.id.txtAbout);
		txtFoodTruckOwner = (TextView) drawerView.findViewById(R.id.txtTruckOwner);
		txtTerms = (TextView) drawerView.findViewById(R.id.txtTerms);
		txtSupport = (TextView) drawerView.findViewById(R.id.txtSupport);
		txtVersion = (TextView) drawerView.findViewById(R.id.txtVersion);
		imgSetting = (ImageView) topBelt.findViewById(R.id.imgSetting);
		
		// Marks this screen's tab as selected; onResume sets the other three tab icons back to
		// unselected.
		imgFavt.setImageResource(R.drawable.nav_favourites_selected);
		
		listView = (ListView) findViewById(R.id.listView);
    	txtNoData.setText("No favotite trucks to display");
    	
    	try {
			// Shows the versionName of the installed package; if a NameNotFoundException occurs,
			// the stack trace is printed and the label stays empty.
			txtVersion.setText("version "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		myLocation = new MyLocation();
		// A false return only triggers the GPS hint. The list is loaded from the
		// CustomLocationResult callback, not from here.
		if(!myLocation.getLocation(FavouritesActivity.this, new CustomLocationResult())){
			CustomToast.toast(FavouritesActivity.this, "Please turn on GPS");
		}
		
		//MENU TOP BAR
		imgList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tab first swaps this screen's icon to unselected and its own to selected.
				// It then starts its activity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
				// instance in the back stack is brought forward and the activities above it are
				// closed.
				imgFavt.setImageResource(R.drawable.nav_favourites);
				imgList.setImageResource(R.drawable.nav_list_selected);
				
				Intent intent = new Intent(FavouritesActivity.this, TruckListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		imgMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgFavt.setImageResource(R.drawable.nav_favourites);
				imgMap.setImageResource(R.drawable.nav_map_hover);
				
				Intent intent = new Intent(FavouritesActivity.this, MapActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		imgSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgFavt.setImageResource(R.drawable.nav_favourites);
				imgSearch.setImageResource(R.drawable.nav_search_selected);
				
				Intent intent = new Intent(FavouritesActivity.this, SearchActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		imgFavt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the current tab restarts the activity with its original intent, which
				// repeats the location lookup and the list load.
				finish();
				startActivity(getIntent());
			}
		});
		
		imgSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.openDrawer(drawerView);
			}
		});
		
		// These touch listeners only recolour a drawer item while it is pressed. Returning false
		// leaves the event unconsumed, so the click listener set further down still fires.
		txtAbout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtAbout.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtAbout.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});
		txtFoodTruckOwner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtFoodTruckOwner.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});
		txtTerms.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtTerms.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
					txtTerms.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}
				return false;
			}
		});
		txtSupport.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					txtSupport.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}
				if(event.getAction()==MotionEvent.ACTION_UP){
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
		
		txtAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The drawer is closed before the next activity starts, so it is shut when the
				// user navigates back.
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent=new Intent(FavouritesActivity.this, AboutActivity.class);
				startActivity(intent);
			}
		});
		txtFoodTruckOwner.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent=new Intent(FavouritesActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		txtTerms.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent=new Intent(FavouritesActivity.this, TermsActivity.class);
				startActivity(intent);
			}
		});
		txtSupport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawerLayout.closeDrawer(drawerView);
				Intent intent=new Intent(FavouritesActivity.this, SupportActivity.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Receives the location result, possibly off the main thread, so every view change is wrapped
	 * in runOnUiThread.
	 */
	private class CustomLocationResult extends LocationResult {
		@Override
		public void gotLocation(Location location) {
			if(location != null){
				// Kept as raw doubles as well as in userLocation, because callFavoriteService and
				// the directions URLs read the fields directly.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				userLocation.setLatitude(latitude);
				userLocation.setLongitude(longitude);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txtWaitingForLocation.setVisibility(View.GONE);
						dbHelper.getAllFavourites();
						callFavoriteService();
					}
				});
			}
			else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CustomToast.toast(FavouritesActivity.this, "Location could not be found");
						// With no fix there is nothing to measure from, so the list is hidden, the
						// spinner is removed and the no-data text is shown.
						progressLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
						linearLayout.setGravity(Gravity.NO_GRAVITY);
						progressBar.setVisibility(View.GONE);
						txtNoData.setVisibility(View.VISIBLE);
						txtWaitingForLocation.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	/**
	 * Requests the favourite trucks, or shows the empty state when there are none. It reads
	 * latitude and longitude as they stand; it is called from the location callback and again
	 * after a favourite toggle, so a fix already exists at both call sites.
	 */
	private void callFavoriteService(){
		String favorites = dbHelper.getFavoritesId();
		// An empty id string means no favourites are stored. No request is made, and the no-data
		// text is centred.
		if(favorites.equals("")){
			progressLayout.setVisibility(View.VISIBLE);
			linearLayout.setGravity(Gravity.CENTER);
			progressBar.setVisibility(View.GONE);
			txtNoData.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			txtWaitingForLocation.setVisibility(View.GONE);
		}else{
			if(isConnected()){
				new GetFavoritesTask(FavouritesActivity.this, new GetFavoritesListener() {
					@Override
					public void onGetFavoritesCompleted(boolean success, String msg, List<TruckInfoModel> list_truck_model) {
						// The adapter is built and attached whatever the outcome. The success flag
						// only decides whether the list or the no-data panel is visible.
						adapter = new CustomBaseAdapter(list_truck_model);
						listView.setAdapter(adapter);
						
						if(success){
							linearLayout.setGravity(Gravity.TOP);
							progressLayout.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							txtWaitingForLocation.setVisibility(View.GONE);
							listView.setAdapter(adapter);
						}else{
							progressLayout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
							
							linearLayout.setGravity(Gravity.NO_GRAVITY);
							progressBar.setVisibility(View.GONE);
							txtNoData.setVisibility(View.VISIBLE);
							txtWaitingForLocation.setVisibility(View.GONE);
						}	
					}
				}).execute(favorites, String.valueOf(latitude), String.valueOf(longitude));
			}else{
				// Offline, no request is sent. If the device was also offline at resume,
				// connReceiver is registered and restarts the screen when a connection comes back.
				CustomToast.toast(FavouritesActivity.this);
				progressBar.setVisibility(View.GONE);
				txtNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Builds a Google Maps directions URL from the stored user coordinates (saddr) to the given
	 * truck coordinates (daddr) and addresses it to the Maps app's activity. If starting it
	 * throws, such as when that app is absent, the exception is caught and only printed.
	 */
	private void redirectToMap(String truckLatitude, String truckLongitude){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + truckLatitude + "," + truckLongitude));
		intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
		try{
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private Intent openFacebookApp(String id) {
		Intent intent;
		try {
			getPackageManager().getPackageInfo("com.facebook.katana", 0);
			if(id != null && id.length() > 0)
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/" + id));
			else
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
		} catch (Exception e) {
			// no FB app installed
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
			} catch (Exception e1) {
				intent = null;
			}
		}
		return intent;
	}

	private Intent openTwitterApp(String username) {
		Intent intent;
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + username));
		} catch (Exception e) {
			// no Twitter app installed
			try {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
			} catch (Exception e1) {
				intent = null;
			}
		}
		return intent;
	}

	private Intent openInstagramApp(String username) {
		Intent i;
		try {
			getPackageManager().getPackageInfo("com.instagram.android", 0);
			i = getPackageManager().getLaunchIntentForPackage("com.instagram.android");

			i.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));

			if(username != null && username.length() > 0)
				i.setData(Uri.parse("http://instagram.com/_u/" + username));
			else
				i.setData(Uri.parse("instagram://"));
		} catch (Exception e) {
			// no instagram app installed
			try {
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
			} catch (Exception e1) {
				i = null;
			}
		}
		return i;
	}
	
	/**
	 * Removes the connectivity receiver. onResume registers it only when offline, so unregistering
	 * a receiver that was never registered throws IllegalArgumentException, and that exception is
	 * ignored here.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try{
			unregisterReceiver(connReceiver);
		}catch (IllegalArgumentException e) {}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Connectivity changes are watched only while offline at resume; onPause takes the
		// receiver off again.
		if(!isConnected()){
			registerReceiver(connReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		}
		//MENU TOP BAR
		if(imgList != null && imgMap != null && imgSearch != null && imgFavt != null){
			// The icons are reset because each tab's click handler changed them before leaving
			// this screen.
			imgList.setImageResource(R.drawable.nav_list);
			imgMap.setImageResource(R.drawable.nav_map);
			imgSearch.setImageResource(R.drawable.nav_search);
			imgFavt.setImageResource(R.drawable.nav_favourites_selected);
		}
		
		// Another screen changed favourites, so a new fix is requested, and its callback reloads
		// the list. All four flags are then cleared so each change triggers only one reload.
		if(MapDetailsActivity.favoritesModified || MapActivity.favoritesModified || TruckListActivity.favoritesModified || SearchActivity.favoritesModified){
			if(listView != null){
				if(!myLocation.getLocation(FavouritesActivity.this, new CustomLocationResult())){
					CustomToast.toast(FavouritesActivity.this, "Please turn on GPS");
				}
			}
			MapDetailsActivity.favoritesModified = false;
			MapActivity.favoritesModified = false;
			TruckListActivity.favoritesModified = false;
			SearchActivity.favoritesModified = false;
		}
	}
	
	/**
	 * On the first broadcast that finds the device connected, this restarts the activity, which
	 * repeats the location lookup and the list load. Broadcasts while still offline do nothing.
	 */
	private BroadcastReceiver connReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(isConnected()){
				CustomToast.toast(context, "Internet Connection Available");
				finish();
				startActivity(getIntent());
			}
		}
	};
	
	/**
	 * Binds one TruckInfoModel per row. The list is held by reference, so likes and ratings
	 * changed in the row handlers are written straight into the models and show on the next redraw
	 * or reload.
	 */
	private class CustomBaseAdapter extends BaseAdapter{
		List<TruckInfoModel> trucks;
		
		public CustomBaseAdapter(List<TruckInfoModel> list){
			trucks = list;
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
			// Row ids are just positions; no stable ids are provided.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used, so all listeners
			// below are fresh and capture this call's final position.
			View row = getLayoutInflater().inflate(R.layout.row_list_view, null);

			ImageView imgProfile = (ImageView) row.findViewById(R.id.imgProfilePhoto);
			ImageView imgFav = (ImageView) row.findViewById(R.id.imgFavourite);
			TextView txtFavourite = (TextView) row.findViewById(R.id.txtFavourite);
			TextView txtTruckName = (TextView) row.findViewById(R.id.txtTruckName);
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
			
			txtWebsite.setEnabled(!trucks.get(position).getWebsite_url().equals("http://"));
			
			String truck_image=trucks.get(position).getTruck_image();
			
			// Image loading is skipped for an empty URL, so the layout's own image stays in place.
			if(trucks.get(position).getTruck_image().length() > 0){
				ImageLoader.getInstance().displayImage(truck_image,imgProfile);
			}
			
			txtFavourite.setText(trucks.get(position).getLikes());
			txtTruckName.setText(trucks.get(position).getTruck_name());
			txtTruckDesc.setText(trucks.get(position).getTruck_description());
			txtRating.setText(trucks.get(position).getRated_number());
			
			SharedPreferences sharedPref = getSharedPreferences("rated_ids", MODE_PRIVATE);
			// A rating this device saved under the truck id takes priority over the server
			// average. The default of 0 counts as not rated.
			float my_rate = sharedPref.getFloat(trucks.get(position).getTruck_id(), 0);
			if(my_rate != 0){
				ratingBar.setRating(my_rate);
			}else{
				// getRate must hold a float string, or Float.parseFloat throws while the row is
				// being built.
				ratingBar.setRating(Float.parseFloat(trucks.get(position).getRate()));
			}
			
			txtWebsite.setEnabled(!trucks.get(position).getWebsite_url().equals("http://"));
			
			/********************* SETTING(time,active,unactive,start,end) *********************/
			boolean isActive = trucks.get(position).isActive();
			// Active trucks show the arrow, the distance and the closing time; inactive ones show
			// the closed label and hide the distance block.
			if(isActive){
				imgArrow.setVisibility(View.VISIBLE);
				txtClosed.setVisibility(View.GONE);
				layoutDistance.setVisibility(View.VISIBLE);
				
				String time = trucks.get(position).getEnd_time();
				try {
					// If the end time doesn't parse, the stack trace is printed and the until text
					// is simply not set.
					txtUntil.setText("until " + sdfOut.format(sdfIn.parse(time)));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			}else{
				imgArrow.setVisibility(View.INVISIBLE);
				txtClosed.setVisibility(View.VISIBLE);
				layoutDistance.setVisibility(View.GONE);
			}
			
			/********************* SETTING IF STORED IN DATABASE *********************/
			boolean isFav = false;
			// The row counts as a favourite when any entry in the static DBHelper.list_model has
			// the same truck id.
			for(TruckInfoModel model : DBHelper.list_model){
    			if(model.getTruck_id().equals(trucks.get(position).getTruck_id())){
    				isFav = true;
    			}
    		}
			if(isFav == true){
				imgFav.setImageResource(R.drawable.favourite_icon_hover);
			}else{
				imgFav.setImageResource(R.drawable.favourite_icon);
			}
			
			/********************* CALCULATING DISTANCE *********************/
			Location truckLocation = new Location("truckLocation");
			try{
				// Coordinates are applied only when both strings are non-empty and parse.
				// Otherwise truckLocation keeps its default 0,0, and the distance is measured to
				// that point.
				if(!trucks.get(position).getLatitude().equals("") && !trucks.get(position).getLongitude().equals("")){
					truckLocation.setLatitude(Double.parseDouble(trucks.get(position).getLatitude()));
					truckLocation.setLongitude(Double.parseDouble(trucks.get(position).getLongitude()));
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			
			float distanceMeter = userLocation.distanceTo(truckLocation);
			// distanceTo returns metres, and multiplying by 0.000621371 converts to miles. For
			// example, 2414 m gives 1.49997, which prints as 1.5.
			txtDistance.setText(nf.format(distanceMeter * 0.000621371));

			/********************* CHECK SOCIAL FIELDS *********************/
			if(trucks.get(position).getFacebook().equals("")){
				// An empty handle hides its share entry with INVISIBLE, which keeps the entry's
				// space so the remaining icons don't shift.
				txtFacebook.setVisibility(View.INVISIBLE);
			}
			if(trucks.get(position).getTwitter().equals("")){
				txtTwitter.setVisibility(View.INVISIBLE);
			}
			if(trucks.get(position).getInstagram().equals("")){
				txtInstagram.setVisibility(View.INVISIBLE);
			}
			
			// The social button is enabled when at least one of the three handles is non-empty.
			txtSocial.setEnabled(!trucks.get(position).getFacebook().equals("") || !trucks.get(position).getTwitter().equals("") || !trucks.get(position).getInstagram().equals(""));
			
			/********************* SETTING EVENT FOR DETAILS *********************/
			txtTruckName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening the profile copies each field as a string extra, with active sent as
					// a boolean. The name, description, distance, arrow and whole-row taps send
					// the same set, so a new key must be added to all five.
					Intent i=new Intent(FavouritesActivity.this, TarunCustomerTruckProfile.class);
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
					Intent i=new Intent(FavouritesActivity.this, TarunCustomerTruckProfile.class);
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
					Intent i=new Intent(FavouritesActivity.this, TarunCustomerTruckProfile.class);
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
					Intent i=new Intent(FavouritesActivity.this, TarunCustomerTruckProfile.class);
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
					Intent i=new Intent(FavouritesActivity.this, TarunCustomerTruckProfile.class);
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
			
			/********************* SETTING FAVORITES *********************/
			imgFav.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flags the change for other screens, then toggles the count: a truck already
					// in DBHelper.list_model loses a like, and any other truck gains one, so 10
					// becomes 9 or 11. getLikes must be an integer string, or parseInt throws.
					favoritesModified = true;
					int likes = Integer.parseInt(trucks.get(position).getLikes());
					boolean isFav = false;
					for(TruckInfoModel model : DBHelper.list_model){
		    			if(model.getTruck_id().equals(trucks.get(position).getTruck_id())){
		    				isFav = true;
		    			}
		    		}
					if(isFav){
    					likes--;
    				}else{
    					likes++;
    				}
					// The new count goes into the model first, so the model matches what is
					// submitted. The task then receives id, likes, rated count and average as
					// strings, in that order, and only a failure is reported.
					trucks.get(position).setLikes(String.valueOf(likes));
					
					/********************* SUBMIT FAVOURITES *********************/
					new TruckInfoTask(FavouritesActivity.this, new TruckInfoLitener() {
						@Override
						public void onTruckInfoSubmitted(boolean success, String msg) {
							if(!success){
								CustomToast.toast(FavouritesActivity.this, msg);
							}
						}
					}, false).execute(trucks.get(position).getTruck_id(), String.valueOf(likes), trucks.get(position).getRated_number(), trucks.get(position).getRate());
					
					// Once the database update signals completion, the list is requested again
					// through callFavoriteService.
					dbHelper.updateFavourite(trucks.get(position), new GetAllDBItemsListener() {
						@Override
						public void onAllDataComleted() {
							callFavoriteService();
						}
					});
				}
			});
			
			ratingBar.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					// fromUser filters out the setRating calls made while the row is being bound.
					if(fromUser){
						int rated_number = Integer.parseInt(trucks.get(position).getRated_number());
						float rate = Float.parseFloat(trucks.get(position).getRate());
						
						SharedPreferences sharedPref = getSharedPreferences("rated_ids", MODE_PRIVATE);
						float my_rate = sharedPref.getFloat(trucks.get(position).getTruck_id(), 0);
						if(my_rate != 0){
							// Re-rating swaps the old vote for the new one without changing the
							// count. With 4 votes averaging 3.5 and an old vote of 2 changed to 4:
							// (14 - 2 + 4) / 4 = 4.0.
							float rate_sum = (rated_number * rate) - my_rate + ratingBar.getRating();
							rate = rate_sum / rated_number;
						}else{
							// A first vote adds to the sum and increments the count before
							// dividing. With 4 votes averaging 3.5 and a new 5: (14 + 5) / 5 =
							// 3.8, and the count becomes 5.
							float rate_sum = (rated_number * rate) + ratingBar.getRating();
							rate = rate_sum / ++rated_number;
						}
						
						SharedPreferences.Editor editor = sharedPref.edit();
						// The user's own rating is saved under the truck id, so a later change
						// replaces this vote instead of adding another.
						editor.putFloat(trucks.get(position).getTruck_id(), ratingBar.getRating());
						editor.commit();
						
						trucks.get(position).setRated_number(String.valueOf(rated_number));
						trucks.get(position).setRate(String.valueOf(rate));
						
						// Submits id, likes, the updated count and the updated average. The row is
						// redrawn only on success, although the model already holds the new values
						// either way.
						new TruckInfoTask(FavouritesActivity.this, new TruckInfoLitener() {
							@Override
							public void onTruckInfoSubmitted(boolean success, String msg) {
								if(success){
									CustomBaseAdapter.this.notifyDataSetChanged();
								}else{
									CustomToast.toast(FavouritesActivity.this, msg);
								}
							}
						}, false).execute(trucks.get(position).getTruck_id(), trucks.get(position).getLikes(), String.valueOf(rated_number), String.valueOf(rate));
					}
				}
			});
			txtCall.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly. An ActivityNotFoundException is
					// reported to the user as a missing number.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:"+ trucks.get(position).getPhone_number()));
					try {
						startActivity(callIntent);
					} catch (ActivityNotFoundException e) {
						CustomToast.toast(FavouritesActivity.this, "Phone number not Entered");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			txtMenus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens Google Maps directions from the stored user coordinates to this
					// truck's coordinates, addressed to the Maps app's activity.
					Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse("http://maps.google.com/maps?saddr=" + latitude + "," + longitude + "&daddr=" + trucks.get(position).getLatitude() + "," + trucks.get(position).getLongitude()));
					intent.setClassName("com.google.android.apps.maps","com.google.android.maps.MapsActivity");
					startActivity(intent);
				}
			});
			txtContact.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Toggles the contact panel between GONE and VISIBLE, swapping the button
					// image and sliding the whole row. Any other visibility state is left
					// unchanged.
					if(contactLayout.getVisibility() == View.GONE){
						txtContact.setImageResource(R.drawable.contact_button_hover);
						contactLayout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.slide_up);
						rootLayout.startAnimation(animation);
					}else if(contactLayout.getVisibility() == View.VISIBLE){
						Animation animation = AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.slide_down);
						rootLayout.startAnimation(animation);
						contactLayout.setVisibility(View.GONE);
						txtContact.setImageResource(R.drawable.contact_botton);
					}
				}
			});
			txtSocial.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same toggle for the share panel, with its own button images.
					if(shareLayout.getVisibility() == View.GONE){
						txtSocial.setImageResource(R.drawable.social_botton_hover);
						shareLayout.setVisibility(View.VISIBLE);
						Animation animation = AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.slide_up);
						rootLayout.startAnimation(animation);
					}else if(shareLayout.getVisibility() == View.VISIBLE){
						Animation animation = AnimationUtils.loadAnimation(FavouritesActivity.this, R.anim.slide_down);
						rootLayout.startAnimation(animation);
						shareLayout.setVisibility(View.GONE);
						txtSocial.setImageResource(R.drawable.social_botton);
					}
				}
			});
			txtWebsite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					
					if(!trucks.get(position).getWebsite_url().startsWith("http://") && !trucks.get(position).getWebsite_url().startsWith("https://")){
						intent.setData(Uri.parse("http://"+trucks.get(position).getWebsite_url()));
					}else{
						intent.setData(Uri.parse(trucks.get(position).getWebsite_url()));
					}
					
					try {
						// A URL that is only a scheme prefix is not opened at all.
						if(!trucks.get(position).getWebsite_url().equals("http://") && !trucks.get(position).getWebsite_url().equals("https://"))
							startActivity(intent);
					} catch(ActivityNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			txtEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// ACTION_SEND with the message/rfc822 type limits the chooser to mail apps,
					// with the truck's address prefilled as the only recipient.
					Intent email = new Intent(Intent.ACTION_SEND);
					email.putExtra(Intent.EXTRA_EMAIL, new String[]{trucks.get(position).getTruck_email()});        
					email.setType("message/rfc822");
					try {
						startActivity(Intent.createChooser(email, "Choose an Email client :"));
					} catch (ActivityNotFoundException e) {
						CustomToast.toast(FavouritesActivity.this, "Email not Entered");
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			txtFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent is built from getFacebookId, while row visibility was decided by
					// getFacebook.
					Intent intent = openFacebookApp(trucks.get(position).getFacebookId());
					// A null intent from a helper means no target could be built, so the tap does
					// nothing; start failures are caught and printed.
					if(intent != null){
						try{
							startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			txtTwitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = openTwitterApp(trucks.get(position).getTwitter());
					if(intent != null){
						try{
							startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			txtInstagram.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = openInstagramApp(trucks.get(position).getInstagram());
					if(intent != null){
						try{
							startActivity(intent);
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			return row;
		}
	}
}
