/*
 * Shows one food truck's profile screen, built from the values in the launching Intent: its image,
 * name, open or closed status, rating, an address looked up by Geocoder, and a marker on a map.
 * onCreate copies the extras into fields that the click listeners and background Runnables read
 * later. Each network call runs on a plain Thread and posts its reply string in a Message to a
 * Handler, which runs on the main thread and updates the views. FetchDataHandler,
 * UploadImageHandler and CheckHandler dismiss pd, so pd must be shown before their Runnable
 * starts. Photo uploads go from selectImage to onActivityResult, then to a result method that
 * fills imageUpload before UploadImage starts.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.iharder.Base64;

import utils.CustomToast;

public class TarunCustomerTruckProfile extends BaseActivity {
	/**
	 * Application object cast from getApplicationContext(). FetchDataHandler reads the truck's
	 * photo list from it.
	 */
	FoodApplication globals;
	private GoogleMap googleMap;
	protected MarkerOptions markerOptions;
	private SupportMapFragment mapFragment;
	TextView addressTextView, address_map;
	ImageView imageView;
	TextView nameTextView,call;
	TextView timeTextView;
	String name;
	ProgressDialog pd;
	/**
	 * Filled from Intent extras in onCreate and read later by listeners and Runnables. lat and
	 * longi must be non-null because their length() is called directly, and getrate must parse as
	 * a float when no stored rating exists.
	 */
	String image, like,desc,rate_no,lat,longi,facebook,twitter,instagram,truck_id,getrate,phone,menu,email,time;
	String imageString;
	boolean active = false;
	GPSTracker gps;
	/**
	 * Holds the last captured or picked photo, decoded before it is Base64-encoded into
	 * imageUpload.
	 */
	Bitmap bitmap;
	/**
	 * Base64 JPEG of the chosen photo. It is written on the main thread before UploadImage starts
	 * and read on the upload thread, so it must be assigned before the thread starts.
	 */
	String imageUpload;
	EditText check_text;
	/**
	 * Request codes passed to startActivityForResult in selectImage and matched again in
	 * onActivityResult to choose the result method.
	 */
	int REQUEST_CAMERA = 0, SELECT_FILE = 1;
	ImageView check;
	LinearLayout photo, photos;
	double currentLatitude, currentLongitude;
	/**
	 * sdfIn parses the server's closing time and sdfOut shows it in 12-hour form. A time part of
	 * 18:30:00 shows as "until 06:30 PM", with the AM/PM marker taken from the default locale.
	 */
	private SimpleDateFormat sdfOut = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
	private SimpleDateFormat sdfIn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
	/**
	 * Current favourite state. It starts from the DBHelper.list_model check and flips on each tap
	 * of the favourite icon.
	 */
	boolean heart = false;
	/**
	 * Comment dialog built by createDialog. Its cancel button dismisses the instance held here.
	 */
	Dialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);	

		setContentView(R.layout.tarun_customer_truck_profile);
		// The layout is set before any findViewById call, so every lookup below depends on this
		// order.
		globals = (FoodApplication)getApplicationContext();
		
		final ImageView imgFav = (ImageView) findViewById(R.id.imgFavourite);
		
		check = (ImageView) findViewById(R.id.check);

		LinearLayout ch = (LinearLayout) findViewById(R.id.ch);
		ch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDialog();

			}
		});	

		// Current position taken once at creation. If location is unavailable the coordinates stay
		// at their 0.0 defaults and redirectToMap uses 0.0,0.0 as the start point.
		gps = new GPSTracker(TarunCustomerTruckProfile.this);
		if(gps.canGetLocation()){

			 currentLatitude  = gps.getLatitude();
			 currentLongitude = gps.getLongitude();

		}else{
			
			gps.showSettingsAlert();
		}

		TextView txtRating = (TextView) findViewById(R.id.txtRating);
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		// Ratings stored on this device, keyed by truck_id. A stored value overrides the server's
		// average on the rating bar.
		SharedPreferences sharedPref = getSharedPreferences("rated_ids", MODE_PRIVATE);
		

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});		
		imageView = (ImageView)findViewById(R.id.image);
		nameTextView = (TextView)findViewById(R.id.name);
		timeTextView = (TextView)findViewById(R.id.time);
		addressTextView = (TextView)findViewById(R.id.address);
		call = (TextView)findViewById(R.id.call);
		address_map = (TextView)findViewById(R.id.address_map);
		final TextView txtClosed = (TextView)findViewById(R.id.txtClosed);
		TextView open = (TextView)findViewById(R.id.open);

		Intent intent = getIntent();
		image = intent.getStringExtra("image");
		name = intent.getStringExtra("name");
		like = intent.getStringExtra("like");
		desc = intent.getStringExtra("desc");
		rate_no = intent.getStringExtra("rate_no");
		lat = intent.getStringExtra("lat");
		longi = intent.getStringExtra("long");
		facebook = intent.getStringExtra("facebook");
		twitter = intent.getStringExtra("twitter");
		instagram = intent.getStringExtra("instagram");
		truck_id = intent.getStringExtra("truck_id");
		getrate = intent.getStringExtra("getrate");
		phone = intent.getStringExtra("phone");
		menu = intent.getStringExtra("menu");
		email = intent.getStringExtra("email");
		time = intent.getStringExtra("time");
		// Missing "active" counts as closed. Only the open branch reads time, so the closing time
		// matters only for active trucks.
		active = intent.getBooleanExtra("active", false);

		if(active){
			
			txtClosed.setVisibility(View.GONE);
			open.setVisibility(View.VISIBLE);
			
			try {
				// A parse failure is only printed, and timeTextView keeps its layout text while
				// the "open" label still shows.
				timeTextView.setText("until "+sdfOut.format(sdfIn.parse(time)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}else{
			txtClosed.setText("Closed");
			open.setVisibility(View.GONE);
			txtClosed.setVisibility(View.VISIBLE);
		}
		
		
		// A truck counts as a favourite if any entry in DBHelper.list_model has the same truck_id.
		// This sets the starting icon and heart.
		boolean isFav = false;
		for (TruckInfoModel model : DBHelper.list_model) {
			if (model.getTruck_id().equals(truck_id)) {
				isFav = true;
			}
		}
		heart = isFav;
		
		if(isFav){
			
			imgFav.setImageResource(R.drawable.favourite_icon_hover);
		}else{
			
			imgFav.setImageResource(R.drawable.favourite_icon);
		}
		

		ImageView imgFacebook =(ImageView)findViewById(R.id.facebooka);
		imgFacebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The helper returns an app deep link if the package is installed, otherwise a
				// store link. Failures to start either are caught, so a tap can do nothing.
				Intent intent = openFacebookApp(facebook);
				if(intent != null) {
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		ImageView imgTwitter =(ImageView)findViewById(R.id.twittera);
		imgTwitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = openTwitterApp(twitter);
				if(intent != null) {
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});
		ImageView imgInstagram =(ImageView)findViewById(R.id.instagram);
		imgInstagram.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = openInstagramApp(instagram);
				if(intent != null) {
					try {
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		});


		photo =(LinearLayout)findViewById(R.id.photo);
		photo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String userid = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
				// A non-empty stored UserId is the login test used throughout the class. Without
				// it the user is sent to CustomerLoginActivity instead of the photo picker.
				if(userid.length()>0){
					selectImage();
				}else{
					Toast.makeText(TarunCustomerTruckProfile.this, "Please Login as Customer first" , Toast.LENGTH_LONG).show();
					Intent i=new Intent(TarunCustomerTruckProfile.this,CustomerLoginActivity.class);
					startActivity(i);
				}


			}
		});	
		photos = (LinearLayout)findViewById(R.id.photos);


		LinearLayout imageView1d =(LinearLayout)findViewById(R.id.imageView1d);
		imageView1d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TarunCustomerTruckProfile.this,TarunFullImage.class);
				i.putExtra("image", image);
				startActivity(i);


			}
		});	
		LinearLayout fetch_review =(LinearLayout)findViewById(R.id.fetch_review);
		fetch_review.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(TarunCustomerTruckProfile.this,TarunFetchReview.class);
				startActivity(i);

			}
		});	

		// 0 is both the default and the "not rated here" marker, so a stored rating of exactly 0
		// falls back to getrate.
		float my_rate = sharedPref.getFloat(truck_id, 0);
		if(my_rate != 0){
			ratingBar.setRating(my_rate);
		}else{
			ratingBar.setRating(Float.parseFloat(getrate));
		}
		call.setText("Call  "+phone);
		txtRating.setText(rate_no + " Ratings");
		LinearLayout direction=(LinearLayout) findViewById(R.id.direction);
		direction.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				redirectToMap(lat, longi);
			}
		});
		LinearLayout cell=(LinearLayout) findViewById(R.id.cell);
		cell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once rather than opening the dialer. No handling app gives
				// the toast, and any other failure, such as a missing call permission, is only
				// printed.
				Intent callIntent = new Intent(Intent.ACTION_CALL);		
				callIntent.setData(Uri.parse("tel:"+phone));							
				try{
					startActivity(callIntent);

				}catch(ActivityNotFoundException e){
					CustomToast.toast(TarunCustomerTruckProfile.this, "Phone number not Entered");

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		LinearLayout button1d =(LinearLayout)findViewById(R.id.button1d);
		button1d.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the truck's fields on to the review screen so it can show the same truck
				// without another fetch.
				Intent i = new Intent(TarunCustomerTruckProfile.this,TarunReview.class);
				i.putExtra("image", image);
				i.putExtra("name", name);
				i.putExtra("like", like);
				i.putExtra("desc", desc);
				i.putExtra("rate_no", rate_no);
				i.putExtra("lat", lat);
				i.putExtra("longi", longi);
				i.putExtra("facebook", facebook);
				i.putExtra("twitter", twitter);
				i.putExtra("instagram", instagram);
				i.putExtra("truck_id", truck_id);
				i.putExtra("getrate", getrate);
				i.putExtra("phone", phone);
				i.putExtra("menu", menu);
				i.putExtra("email", email);
				startActivity(i);
			}
		});	
		LinearLayout message =(LinearLayout)findViewById(R.id.message);
		message.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same extras as the review screen, passed to the message screen.
				Intent i = new Intent(TarunCustomerTruckProfile.this,TarunMessage.class);
				i.putExtra("image", image);
				i.putExtra("name", name);
				i.putExtra("like", like);
				i.putExtra("desc", desc);
				i.putExtra("rate_no", rate_no);
				i.putExtra("lat", lat);
				i.putExtra("longi", longi);
				i.putExtra("facebook", facebook);
				i.putExtra("twitter", twitter);
				i.putExtra("instagram", instagram);
				i.putExtra("truck_id", truck_id);
				i.putExtra("getrate", getrate);
				i.putExtra("phone", phone);
				i.putExtra("menu", menu);
				i.putExtra("email", email);
				startActivity(i);

			}
		});	

		// The main image loads asynchronously from the URL in the "image" extra, and the same URL
		// opens the full-image screen.
		ImageLoader.getInstance().displayImage(image, imageView);
		nameTextView.setText(name);
		addressTextView.setText(desc);

		Geocoder geocoder = new Geocoder(this, Locale.getDefault());

		// Reverse geocoding runs only when both coordinates are non-empty. Only the first match is
		// used, shown as "address,city,country".
		if(lat.length() > 0 && longi.length() > 0){
			try {
				// Runs on the main thread and may make a network lookup. A non-numeric coordinate
				// or an empty result list is caught, leaving address_map with its layout text.
				List<Address> addresses = geocoder.getFromLocation(Double.parseDouble(lat), Double.parseDouble(longi), 1);
				String address = addresses.get(0).getAddressLine(0);	
				String city = addresses.get(0).getLocality();
				addresses.get(0).getAdminArea();
				String country = addresses.get(0).getCountryName();
				addresses.get(0).getPostalCode();
				addresses.get(0).getFeatureName();  

				address_map.setText(address + ","+ city + "," + country);

			} catch (NumberFormatException | IndexOutOfBoundsException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {	

				e1.printStackTrace();
			}
		}	

		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// getMap can return null, for example when map services are unavailable. The null check in
		// the Runnable then skips the camera and marker.
		googleMap = mapFragment.getMap();
		
			
			if(lat.length() > 0 && longi.length() > 0){
			

				// onCreate already runs on the main thread, so runOnUiThread runs this at once
				// rather than later.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(googleMap!=null){
							
							// Centres on the truck at zoom level 12 before the marker is added.
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(longi)), 12f));
							if (isConnected()) {
								 // The zero defaults are used only if parsing fails. The camera
								 // line above parses the same strings without a guard.
								 double valLat = 0.0;
									double valLong = 0.0;
									try {
										valLat = Double.parseDouble(lat);
										valLong = Double.parseDouble(longi);
									} catch (Exception e) {
										e.printStackTrace();
									}
								markerOptions = new MarkerOptions().position(new LatLng(valLat, valLong));
								markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon));
								googleMap.addMarker(markerOptions);
							} else {
								// With no connection the camera still moves, but no marker is
								// placed and a toast is shown.
								CustomToast.toast(TarunCustomerTruckProfile.this);
							}
						
						}

					}
				});
			}
			
			imgFav.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Local.fetch(TarunCustomerTruckProfile.this, "UserId");
					// The icon and heart change at once, before any server reply, and stay changed
					// even if the requests fail.
					if(heart){
						heart = false;
						imgFav.setImageResource(R.drawable.favourite_icon);
					}else{
						heart = true;
						imgFav.setImageResource(R.drawable.favourite_icon_hover);
						 Toast.makeText(TarunCustomerTruckProfile.this, "Liked", Toast.LENGTH_LONG).show();
					}
					
					// Every tap, like or unlike, starts both the like request and TruckInfoTask.
					// The like reply is handled by LikeHandler.
					new Thread(null, LikeService, "").start();
					// TruckInfoTask reports through the listener. Only a failure is acted on, by
					// showing its message.
					new TruckInfoTask(TarunCustomerTruckProfile.this, new TruckInfoLitener() {
						
						@Override
						public void onTruckInfoSubmitted(boolean success, String msg) {
							if(!success){
								CustomToast.toast(TarunCustomerTruckProfile.this, msg);
								return;
							}
							
						}
					}, false).execute(truck_id, like, rate_no, getrate);
																				
				}
			});
			// The dialog is indeterminate and not cancelable, so the screen stays blocked until
			// FetchDataHandler dismisses it. pd is reassigned by each upload, so it always refers to
			// the most recent dialog.
			pd=ProgressDialog.show(TarunCustomerTruckProfile.this, null, "Loading........", true, false);
			// The fetch starts only after pd is assigned, because FetchDataHandler dismisses pd
			// first of all.
			new Thread(null,FetchDataService, "").start();
		
		
	}



	/**
	 * The network fetch runs off the main thread. Its result goes back through FetchDataHandler so
	 * the views are touched only on the main thread.
	 */
	Runnable FetchDataService = new Runnable() {
		@Override
		public void run() {
			String result = "";

			
			try {
				// Any exception leaves result as "", which lacks "error" and so still takes the
				// thumbnail branch in FetchDataHandler.
				result =WebServiceHandler.fetchdata(TarunCustomerTruckProfile.this, truck_id);

			}catch(Exception e){
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.obj=result;
		
			
			FetchDataHandler.sendMessage(msg);
		}
		};

		@SuppressLint("HandlerLeak")
		Handler FetchDataHandler=new Handler(){
			@Override
			public void handleMessage(Message msg){
				// Dismissed before the reply is examined, so the blocking dialog closes on success
				// and on failure alike.
				pd.dismiss();

				// Any reply not containing "error" takes this branch, and one thumbnail is built
				// for each entry in getImageList(). Each entry is a HashMap whose
				// "image_for_truck" value is an image URL.
				if(!msg.obj.toString().contains("error"))
				{
					// Thumbnails are appended to photos without clearing it first. Each image's
					// index is stored as its view id so the click handler can find its list entry.
					for (int i = 0; i < globals.getImageList().size(); i++) {

						LinearLayout layout = new LinearLayout(getApplicationContext());						
						layout.setLayoutParams(new LayoutParams(210, 210));
						layout.setGravity(Gravity.CENTER);

						ImageView imageView = new ImageView(TarunCustomerTruckProfile.this);
						imageView.setLayoutParams(new LayoutParams(220, 220));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

						// Loads the URL asynchronously and shows R.drawable.i_icon until it
						// arrives or if it fails.
						UrlImageViewHelper.setUrlDrawable(imageView,globals.getImageList().get(i).get("image_for_truck"),R.drawable.i_icon);

						imageView.setId(i);
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The view id set above is the list index. With 5 entries, the
								// view with id 4 opens the picker and ids 0 to 3 open the full
								// image.
								int j = v.getId();

								// the last thumbnail acts as the "add photo" tile
								if(globals.getImageList().size()-1 == j){
									String userid = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
									if(userid.length()>0){
										selectImage();
									}else{
										Toast.makeText(TarunCustomerTruckProfile.this, "Please Login as Customer first" , Toast.LENGTH_LONG).show();
										Intent i=new Intent(TarunCustomerTruckProfile.this,CustomerLoginActivity.class);
										startActivity(i);
									}

								}else {
									Intent i = new Intent(TarunCustomerTruckProfile.this,TarunFullImage.class);
									i.putExtra("image", globals.getImageList().get(v.getId()).get("image_for_truck"));
									startActivity(i);
								}

							}
						});

						layout.addView(imageView);

						photos.addView(layout);

					}
				}else
				{
					Toast.makeText(TarunCustomerTruckProfile.this, "Couldn't fetch truck information" , Toast.LENGTH_LONG).show();
				}
			}
		};
	
		Runnable UploadImage = new Runnable() {
			@Override
			public void run() {
				String result = "";

				try {
					String userid = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
					// Sends the encoded photo with the truck and user ids. A thrown exception
					// sends "" to UploadImageHandler, which then shows "Invalid Details".
					result =WebServiceHandler.upload(TarunCustomerTruckProfile.this, truck_id, "",userid,"" ,imageUpload , "", "3");
				}catch(Exception e){
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.obj=result;
				UploadImageHandler.sendMessage(msg);
			}
			};

			@SuppressLint("HandlerLeak")
			Handler UploadImageHandler=new Handler(){
				@Override
				public void handleMessage(Message msg){
					pd.dismiss();
					// Success is recognised only by the reply containing the substring "sucess".
					// Any other reply, including "", shows the failure toast.
					if(msg.obj.toString().contains("sucess"))
					{
						Toast.makeText(TarunCustomerTruckProfile.this, "Uploaded successfully" , Toast.LENGTH_LONG).show();
						
					}else
					{
						Toast.makeText(TarunCustomerTruckProfile.this, "Invalid Details" , Toast.LENGTH_LONG).show();
					}
				}
			};
			Runnable Check = new Runnable() {
				@Override
				public void run() {
					String result = "";

					try {
						String userid = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
						// Reads check_text, which exists only after createDialog has run, and
						// sends its text along with the same ids and imageUpload as the photo
						// upload.
						result =WebServiceHandler.check(TarunCustomerTruckProfile.this, truck_id, "",userid,"" ,imageUpload,"", 
								check_text.getText().toString(), "3");
					}catch(Exception e){
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj=result;
					CheckHandler.sendMessage(msg);
				}
				};

				@SuppressLint("HandlerLeak")
				Handler CheckHandler=new Handler(){
					@Override
					public void handleMessage(Message msg){
						pd.dismiss();
						// Only the failure case shows a message, and success is detected by the
						// same "sucess" substring as uploads.
						if(!msg.obj.toString().contains("sucess"))
						{
							Toast.makeText(TarunCustomerTruckProfile.this, "Invalid Details" , Toast.LENGTH_LONG).show();
						}
					}
				};

				/**
				 * Wraps an image loaded from the given URL in a 210 by 210 centred layout, with
				 * the image at 200 by 200 and cropped to fill.
				 */
				View insertPhoto(String image){
					LinearLayout layout = new LinearLayout(getApplicationContext());						
					layout.setLayoutParams(new LayoutParams(210,210));
					layout.setGravity(Gravity.CENTER);
					ImageView imageView = new ImageView(getApplicationContext());
					imageView.setLayoutParams(new LayoutParams(200,200));
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);								

					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							int s=v.getId();
							Toast t=Toast.makeText(TarunCustomerTruckProfile.this, "id is "+s, Toast.LENGTH_SHORT);
							t.show();
						}
					});
					
					UrlImageViewHelper.setUrlDrawable(imageView, image,R.drawable.i_icon);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});

					layout.addView(imageView);

					return layout;					
				}
				private void redirectToMap(String truckLatitude, String truckLongitude) {
					// saddr is the position read at creation and daddr the truck's coordinates, so
					// a start of 10.5,20.25 and truck strings "11","21" give
					// saddr=10.5,20.25&daddr=11,21.
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("http://maps.google.com/maps?saddr=" + currentLatitude + "," + currentLongitude +
							"&daddr=" +
							truckLatitude + "," + truckLongitude));

					// Aims the intent at the Maps app's activity by class name. If it is not
					// installed, the exception from startActivity is caught and nothing opens.
					intent.setClassName("com.google.android.apps.maps",
							"com.google.android.maps.MapsActivity");
					try{
						startActivity(intent);
					}catch(Exception e){
						
						e.printStackTrace();
						
					}

				}


				/**
				 * getPackageInfo throws when the app is not installed, which sends control to the
				 * store link. An empty or null id opens the app's home instead of a profile.
				 */
				private Intent openFacebookApp(String id) {
					try {
						getPackageManager().getPackageInfo("com.facebook.katana", 0);
						if( id!=null && id.length()>0 ){
							return new Intent(Intent.ACTION_VIEW, 
									Uri.parse("fb://profile/" + id));
						}else{
							return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://"));
						}
					} catch (Exception e) {
						try {
							return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.katana"));
						} catch (Exception e1) {
							return null;
						}
					}
				}
				/**
				 * Same installed-check pattern as openFacebookApp, with the username placed in the
				 * screen_name query parameter as given.
				 */
				private Intent openTwitterApp(String username) {
					try {
						getPackageManager().getPackageInfo("com.twitter.android", 0);
						return new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=" + username));
					} catch (Exception e) {
						try {
							return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.twitter.android"));
						} catch (Exception e1) {
							return null;
						}
					}
				}
				private Intent openInstagramApp(String username) {
					try {
						getPackageManager().getPackageInfo("com.instagram.android", 0);

						// Starts from the app's launch intent and then sets an explicit component,
						// so the URL is delivered straight to that activity. Any failure here
						// falls back to the store link.
						Intent instagramIntent = getPackageManager().getLaunchIntentForPackage("com.instagram.android");
						instagramIntent.setComponent(new ComponentName("com.instagram.android","com.instagram.android.activity.UrlHandlerActivity"));

						if (  username!=null && username.length()>0 ){
							instagramIntent.setData(Uri.parse("http://instagram.com/_u/" + username));
						}else{
							instagramIntent.setData(Uri.parse("instagram://"));
						}
						return instagramIntent;
					} catch (Exception e) {
						try {
							return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"));
						} catch (Exception e1) {
							return null;
						}
					}
				}
				
				private void selectImage() {
					// Choices are matched by their label text in the listener, so renaming an item
					// also needs the matching equals check changed.
					final CharSequence[] items = { "Take Photo", "Choose from Library",
							"Cancel" };
					      
					AlertDialog.Builder builder = new AlertDialog.Builder(TarunCustomerTruckProfile.this);
					builder.setTitle("Add Photo!");
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							if (items[item].equals("Take Photo")) {
								Intent intent = new Intent(
										android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
								// With no EXTRA_OUTPUT the camera returns only a small bitmap in
								// the "data" extra, which onCaptureImageResult reads.
								startActivityForResult(intent, REQUEST_CAMERA);
							} else if (items[item].equals("Choose from Library")) {
								Intent intent = new Intent(
										Intent.ACTION_PICK,
										android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(
										Intent.createChooser(intent, "Select File"),
										SELECT_FILE);
							} else if (items[item].equals("Cancel")) {
								dialog.dismiss();
							}
						}
					});
					builder.show();	}
				
				@Override
				public void onActivityResult(int requestCode, int resultCode, Intent data) {
					super.onActivityResult(requestCode, resultCode, data);

					// Cancelled or failed picks return a code other than RESULT_OK and are
					// ignored, so no upload starts.
					if (resultCode == Activity.RESULT_OK) {
						if (requestCode == SELECT_FILE)
							onSelectFromGalleryResult(data);
						else if (requestCode == REQUEST_CAMERA)
							onCaptureImageResult(data);
					}
				}

				private void onCaptureImageResult(Intent data) {
					// This is the small in-memory preview that ACTION_IMAGE_CAPTURE returns
					// without EXTRA_OUTPUT.
					bitmap = (Bitmap) data.getExtras().get("data");

					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// JPEG at quality 90 for the saved copy. The upload encodes the bitmap again
					// at 70 in convertImageToString.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

					// The file is named by the current time in milliseconds, in the external
					// storage root. Write failures are only printed and the upload still goes
					// ahead.
					File destination = new File(Environment.getExternalStorageDirectory(),
							System.currentTimeMillis() + ".jpg");

					FileOutputStream fo;
					try {
						destination.createNewFile();
						fo = new FileOutputStream(destination);
						fo.write(bytes.toByteArray());
						fo.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					imageUpload = convertImageToString(bitmap);
					// pd is shown before the upload thread starts because UploadImageHandler
					// dismisses it.
					pd=ProgressDialog.show(TarunCustomerTruckProfile.this, null, "Loading........", true, false);
					new Thread(null,UploadImage, "").start();
				}

				@SuppressWarnings("deprecation")
				private void onSelectFromGalleryResult(Intent data) {

					Uri selectedImageUri = data.getData();

					// MEDIA GALLERY
					String selectedImagePath = null;

					String[] projection = { MediaColumns.DATA };
					// Resolves the picked content Uri to a file path through the DATA column,
					// which decodeFile below needs.
					Cursor cursor = managedQuery(selectedImageUri, projection, null,
							null, null);
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

					cursor.moveToFirst();
					selectedImagePath = cursor.getString(column_index);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					// With inJustDecodeBounds set, this pass fills only outWidth and outHeight
					// without decoding pixels.
					BitmapFactory.decodeFile(selectedImagePath, options);
					final int REQUIRED_SIZE = 200;

					// halve the sample size until either side would drop below REQUIRED_SIZE
					int scale = 1;
					// For a 1600 by 1200 photo: 800 and 600 pass, so scale becomes 2; 400 and 300
					// pass, so 4; at 4 the height gives 150, below 200, so decoding uses scale 4,
					// about 400 by 300.
					while (options.outWidth / scale / 2 >= REQUIRED_SIZE
							&& options.outHeight / scale / 2 >= REQUIRED_SIZE)
						scale *= 2;

					options.inSampleSize = scale;
					options.inJustDecodeBounds = false;

					bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
					imageUpload = convertImageToString(bitmap);
					pd=ProgressDialog.show(TarunCustomerTruckProfile.this, null, "Loading........", true, false);
					new Thread(null,UploadImage, "").start();

				}

				// Convert Image to String
				public String convertImageToString(Bitmap bit) {
					ByteArrayOutputStream bout = new ByteArrayOutputStream();
					// JPEG at quality 70, then Base64, which turns every 3 bytes into 4
					// characters, so 30,000 bytes become 40,000 characters.
					bit.compress(CompressFormat.JPEG, 70, bout);
					byte[] imagearray = bout.toByteArray();
					String encoded = Base64.encodeBytes(imagearray);
					Log.i("encoded image ", "length is : " + encoded.length());

					return encoded;
				}
				private void createDialog(){
					// A new Dialog is built on each call and replaces the field, so check_text
					// always refers to the EditText of the latest dialog.
					dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
					dialog.setContentView(R.layout.dialog);
					check_text = (EditText)dialog.findViewById(R.id.editText1);

					Button send_btn = (Button)dialog.findViewById(R.id.register); 
					send_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							String userid = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
							// Empty text is refused before the login check. With text but no login
							// the user goes to CustomerLoginActivity.
							if(check_text.getText().toString().length()>0){

								if(userid.length()>0){

									// Marks the check icon, then offers the text through the
									// system share chooser, using it as both body and subject.
									check.setImageResource(R.drawable.check);
									Intent sendIntent = new Intent();
									sendIntent.setAction(Intent.ACTION_SEND);
									sendIntent.putExtra(Intent.EXTRA_TEXT, check_text.getText().toString());
									sendIntent.putExtra(Intent.EXTRA_SUBJECT, check_text.getText().toString());
									sendIntent.setType("text/plain");
									startActivity(Intent.createChooser(sendIntent, "Share"));

								}else{
									Toast.makeText(TarunCustomerTruckProfile.this, "Please Login as Customer first" , Toast.LENGTH_LONG).show();
									Intent i=new Intent(TarunCustomerTruckProfile.this,CustomerLoginActivity.class);
									startActivity(i);
								}
							}else{
								Toast.makeText(TarunCustomerTruckProfile.this, "Please add comment first" , Toast.LENGTH_LONG).show();
							}
						}
					});	
					Button cancel_btn = (Button)dialog.findViewById(R.id.button1); 
					cancel_btn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
					dialog.show();	
				}
				/**
				 * The like request runs off the main thread. Its reply is passed to
				 * LikeHandler, which does not act on it.
				 */
				Runnable LikeService = new Runnable() {
					@Override
					public void run() {
						String result = "";

						try {
							
							
							String userId = Local.fetch(TarunCustomerTruckProfile.this, "UserId");
							// The favourite icon's handler starts this without a login check, so
							// userId is whatever Local.fetch returns, possibly empty.
							result =WebServiceHandler.like(TarunCustomerTruckProfile.this, userId, truck_id );
						}catch(Exception e){
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.obj=result;
						LikeHandler.sendMessage(msg);
					}
					};

					@SuppressLint("HandlerLeak")
					Handler LikeHandler=new Handler(){
						@Override
						public void handleMessage(Message msg){
							// Converts the reply to a string and discards it. Unlike the other
							// handlers it does not touch pd.
							msg.obj.toString();
						}

					};

}
