/*
 * Shows a food truck owner's own broadcast location on a map and lets them start ("Set") or stop
 * ("Clear") broadcasting it, with a side drawer that opens the other screens. onCreate registers
 * for push messages, fetches truck and account info, then asks the server for the current
 * broadcast: a non-empty coordinate pair draws a marker and an expiry time, while an empty pair
 * starts a GPS fix instead. Set starts two independent asynchronous steps, a time picker and a
 * location request, and whichever of them finishes second submits the location with today's date
 * plus the picked time. The two meet through the timeSet and locationReceivedForTimer flags. Clear
 * submits empty values and swaps which of the two buttons is enabled, and two receivers react to
 * connectivity coming back and to incoming push messages.
 */
package com.telvidex.foodtruckfinder;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import utils.CustomToast;

import za.co.neilson.alarm.AlarmActivity;

/**
 * This is a map activity of Owner
 */
public class OwnerMapActivity extends BaseActivity
{
	private SupportMapFragment	mapFragment;
	private GoogleMap			googleMap;
	private RelativeLayout		relativeLayout;
	private DrawerLayout		mDrawerLayout;
	private TextView			txtSearchingForFoodTrucks, txtSetAsDefault, txtLogout, txtAccountInfo, txtSupport, txtPrivacyPolicy,
			txtStatus;

	/**
	 * Last fix, written by the location callbacks and read later inside Runnables posted to the UI
	 * thread and by callWebServiceLocation when it draws the marker.
	 */
	private double				latitude;
	private double				longitude;
	private MarkerOptions		mOptions;
	private TextView			txtTruckInfo, reminder, txtMessage;
	private MyLocation			myLocation;
	private ImageView			imgSet, imgClear;
	/**
	 * Shown as "Waiting for Location" when a time is picked before a fix arrives;
	 * SetLocationResult dismisses it on any result, null or not.
	 */
	private ProgressDialog		pd;
	private View				buttonsLayout;
	private ImageView			imgSettings;
	private SharedPreferences	pref;
	public CheckBox				dontShowAgain;
	Button						btnCancle;

	public static final String	PREFS_NAME	= "MyPrefsFile1";

	/**
	 * time holds the picked "HH:mm" that is sent with a Set; end_time holds the server's expiry
	 * string in DATE_FORMAT, copied in by each GetLocationInfoTask reply.
	 */
	public String				time, end_time		= "";
	/**
	 * Kept across picker openings, so the picker opens at the creation time the first time and at
	 * the last picked hour and minute after that.
	 */
	private Calendar			cal					= Calendar.getInstance();
	private static final String	TIME_FORMAT			= "HH:mm";
	private static final String	DATE_FORMAT			= "yyyy-MM-dd HH:mm:ss";
	/**
	 * Supplies the date half of the submitted expiry, which is glued to time with a single space.
	 */
	private static final String	DATE_FORMAT_SMALL	= "yyyy-MM-dd";
	/**
	 * timeSet and locationReceivedForTimer are the two halves of the Set rendezvous; each Set tap
	 * resets both to false before the picker and the GPS request start.
	 */
	private boolean				timeSet;
	private boolean				locationReceivedForTimer;
	/** TAG for debugging and logging */
	protected static final String	TAG				= "MapActivity";
	/**
	 * Preference key for the "don't show again" choice; the checks elsewhere use the literal
	 * "skipMessage", which is the same key.
	 */
	protected static final String	TAG_SKIP		= "skipMessage";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.map_activity);
		
		// Both checks throw when the device or the manifest cannot use GCM, which ends onCreate
		// before any view is wired.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.androidhive.pushnotifications.DISPLAY_MESSAGE"));
		// Inside the anonymous AsyncTask, this would refer to the task, so the activity is
		// captured in a final local for ServerUtilities.register.
		final OwnerMapActivity activity = this;
		// Get GCM registration id
		final String regId = GCMRegistrar.getRegistrationId(this);
		
		// Check if regid already presents
		if (regId.equals("")) {
		// Register with GCM
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
		// Device is already registered on GCM Server
		if (GCMRegistrar.isRegisteredOnServer(this)) {
		// Skips registration.
		Toast.makeText(getApplicationContext(), "Already registered with GCM",Toast.LENGTH_LONG).show();
	
		} else {
	
			// Try to register again, but not in the UI thread.
			// It's also necessary to cancel the thread onDestroy(),
			// hence the use of AsyncTask instead of a raw thread.
			mRegisterTask = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
				// Register on our server
				ServerUtilities.register(activity, regId);
				return null;
				}
				@Override
				protected void onPostExecute(Void result) {
				// Clearing the field on completion means onDestroy only cancels a registration
				// that is still running.
				mRegisterTask = null;
				}
			};
			mRegisterTask.execute(null, null, null);
			}
		}
		
		
		// Same file whose login keys are removed on logout and where the skip-warning flag is
		// stored.
		pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
		pd = new ProgressDialog(this);
		buttonsLayout = findViewById(R.id.includedButtons);
		imgSettings = (ImageView) findViewById(R.id.imgSetting);

		relativeLayout = (RelativeLayout) findViewById(R.id.relative_layout);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.owner_drawer_layout);
		txtStatus = (TextView) findViewById(R.id.txtStatus);

		txtTruckInfo = (TextView) relativeLayout.findViewById(R.id.txtTruckInfo);
		txtAccountInfo = (TextView) relativeLayout.findViewById(R.id.txtAccountInfo);
		txtSearchingForFoodTrucks = (TextView) relativeLayout.findViewById(R.id.txtSearchingForFoodTrucks);
		txtSetAsDefault = (TextView) relativeLayout.findViewById(R.id.txtSetAsDefaultOwner);
		reminder = (TextView) relativeLayout.findViewById(R.id.reminder);
		txtLogout = (TextView) relativeLayout.findViewById(R.id.txtLogout);
		txtMessage = (TextView) relativeLayout.findViewById(R.id.message);
		txtSupport = (TextView) relativeLayout.findViewById(R.id.txtSupport);
		txtPrivacyPolicy = (TextView) relativeLayout.findViewById(R.id.txtPrivacyPolicy);

		imgSet = (ImageView) buttonsLayout.findViewById(R.id.imgSet);
		imgClear = (ImageView) buttonsLayout.findViewById(R.id.imgClear);

		// Both buttons start disabled until a server reply or a GPS fix decides which one applies;
		// each later path enables exactly one of them.
		imgSet.setEnabled(false);
		imgClear.setEnabled(false);

		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

		// getMap can return null, for example when Play services are missing, so every later map
		// call is guarded by a null check.
		googleMap = mapFragment.getMap();

		mOptions = new MarkerOptions();

		// Fires the truck-info and account-info requests independently of the broadcast query
		// below; neither request waits for the other.
		callWebService();
		/** Creating new MyLocation instance */
		myLocation = new MyLocation();

		/**
		 * Check if net available. GetLocationInfo information from server and update map
		 */
		if (isConnected())
		{
			new GetLocationInfoTask(this, new GetLocationInfoListener()
			{

				@Override
				public void onGetLocationInfoCompleted(String end_time, String latitude, String longitude)
				{
					OwnerMapActivity.this.end_time = end_time;
					// A non-empty pair means the owner is currently broadcasting; an empty pair
					// (the else branch) means not broadcasting, and a fix is requested instead.
					if (!latitude.equals("") && !longitude.equals(""))
					{
						if (googleMap != null)
						{
							try
							{
								// The coordinates arrive as strings and are parsed twice here. A
								// malformed number throws into the generic catch, leaving both
								// buttons disabled.
								googleMap.addMarker(new MarkerOptions().position(
										new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude))).icon(
										BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon)));
								googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
										new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), 16.0F));
								SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
								SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
								// Example: end_time "… 18:45:00" is parsed with DATE_FORMAT and
								// shown as "Location expires at 06:45 PM". If parsing fails, the
								// button swap below is skipped, but the marker already drawn stays
								// on the map.
								txtStatus.setText("Location expires at " + sdf.format(sdf1.parse(end_time)));

								imgSet.setImageResource(R.drawable.set_btn_unselect);
								imgClear.setImageResource(R.drawable.clear_btn_select);
								imgSet.setBackgroundResource(R.color.red_color_button_unselect);
								imgClear.setBackgroundResource(R.color.red_color_button_select);
								imgSet.setEnabled(false);
								imgClear.setEnabled(true);

							}
							catch (ParseException e)
							{
								e.printStackTrace();
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					else
					{
						txtStatus.setText(getResources().getString(R.string.not_broadcasting));
						// getLocation returns false when it cannot start, which is reported as GPS
						// being off; on success LocationResultListener centres the map and enables
						// Set.
						if (!myLocation.getLocation(OwnerMapActivity.this, new LocationResultListener()))
						{
							CustomToast.toast(OwnerMapActivity.this, "Please turn on GPS");
						}

					}

				}
			}).execute();
		}
		else
		{
			CustomToast.toast(OwnerMapActivity.this);
		}

		imgSettings.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The settings icon only opens the drawer; every drawer item's click handler
				// closes it again before doing its own work.
				mDrawerLayout.openDrawer(relativeLayout);

			}
		});

		/** Set the touch effect to the Truck Info (in the drawer navigation) */
		txtTruckInfo.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtTruckInfo.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtTruckInfo.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				// Returning false leaves the event unconsumed, so the click listener set further
				// down still fires after the highlight. Every drawer item below repeats this touch
				// pattern.
				return false;
			}
		});

		/** Set the touch effect to the Account Info (in the drawer navigation) */
		txtAccountInfo.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtAccountInfo.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtAccountInfo.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});

		/** Set the touch effect to the Search for Food Trucks (in the drawer navigation) */
		txtSearchingForFoodTrucks.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtSearchingForFoodTrucks.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtSearchingForFoodTrucks.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});

		/** Set the touch effect to the Set as Default (in the drawer navigation) */
		txtSetAsDefault.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtSetAsDefault.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtSetAsDefault.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});
		
		reminder.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					reminder.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					reminder.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});

		/** Set the touch effect to the Logout (in the drawer navigation) */
		txtLogout.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtLogout.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtLogout.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});
		
		txtMessage.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtMessage.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtMessage.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});
		
		

		/** Set the touch effect to the Support (in the drawer navigation) */
		txtSupport.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtSupport.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtSupport.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});

		/** Set the touch effect to the Privacy Policy (in the drawer navigation) */
		txtPrivacyPolicy.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					txtPrivacyPolicy.setBackgroundColor(getResources().getColor(R.color.selected_drawer_item));
				}

				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					txtPrivacyPolicy.setBackgroundColor(getResources().getColor(R.color.drawer_bg_color));
				}

				return false;
			}
		});

		/** Set the click event to the Truck Info (in the drawer navigation) and start Update Truck Info Activity */
		txtTruckInfo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, UpdateTruckInfoActivity.class);
				startActivity(intent);
			}
		});
		
		/** Set the click event to the Message (in the drawer navigation) and start the message list Activity */
		txtMessage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, TarunFetchMesssage.class);
				startActivity(intent);
			}
		});
		

		/** Set the click event to the Account Info (in the drawer navigation) and start Account Info Activity */
		txtAccountInfo.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, AccountInfoActivity.class);
				startActivity(intent);
			}
		});

		/** Set the click event to the Search For Food Trucks (in the drawer navigation) and start Truck List Activity */
		txtSearchingForFoodTrucks.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, TruckListActivity.class);
				startActivity(intent);
			}
		});

		/** Set the click event to the Set as Dafault (in the drawer navigation) and set the Owner truck type */
		txtSetAsDefault.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				// A local copy of the same preferences file as the field; commit writes
				// synchronously before the handler returns.
				SharedPreferences pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putString("foodtrucktype", "truck_type_owner");
				editor.commit();
			}
		});
		
		/** Set the click event to the Reminder (in the drawer navigation) and start Reminder Activity */
				reminder.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						mDrawerLayout.closeDrawer(relativeLayout);
						 Intent i = new Intent(OwnerMapActivity.this, AlarmActivity.class);
					        startActivity(i);
					}
				});

		/** Set the click event to the Logout (in the drawer navigation) */
		txtLogout.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isConnected())
				{
					mDrawerLayout.closeDrawer(relativeLayout);
					// The listener ignores isSuccess and message, so the local session keys are
					// cleared and the login screen opens whatever the server answered.
					new LogoutTask(OwnerMapActivity.this, new LogoutListener()
					{

						@Override
						public void onLogoutCompleted(boolean isSuccess, String message)
						{
							/** Destroy static context of LoginTask */
							LoginTask.localContext = null;
							/** Remove the data from shared preferences */
							Editor editor = pref.edit();
							editor.remove("foodtrucklocator.isloggedin");
							editor.remove("foodtrucklocator.username");
							editor.remove("foodtrucklocator.password");
							editor.remove("foodtrucklocator.remember");
							editor.remove("foodtrucklocator.truckinfoexists");
							editor.commit();
							/** Start Login activity */
							Intent intent = new Intent(OwnerMapActivity.this, LoginActivity.class);
							// CLEAR_TOP drops any activities above an existing LoginActivity in
							// the task, and finish() removes this screen in either case.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							/** finish the current activity **/
							finish();
						}
					}).execute();
				}
				else
				{
					CustomToast.toast(OwnerMapActivity.this);
				}

			}
		});

		/** Set the click event to the Support (in the drawer navigation) and start Support Activity */
		txtSupport.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, SupportActivity.class);
				startActivity(intent);
			}
		});

		/** Set the click event to the Privacy Policy (in the drawer navigation) and start About Activity */
		txtPrivacyPolicy.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				mDrawerLayout.closeDrawer(relativeLayout);
				Intent intent = new Intent(OwnerMapActivity.this, AboutActivity.class);
				intent.putExtra("about_us_type", "policy");
				startActivity(intent);
			}
		});

		/** Set the click event to the set button and send location */
		imgSet.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isConnected())
				{
					// Resetting both flags here stops a fix or a time left over from an earlier
					// Set from triggering an immediate submit.
					locationReceivedForTimer = false;
					timeSet = false;

					// The first Set shows the warning dialog, whose Ok button runs the same two
					// steps as this else branch.
					if (!pref.contains("skipMessage"))
					{
						Mydialog();
					}
					else
					{
						// The picker and the GPS request run side by side. If the fix lands first,
						// onTimeSet submits; if the time is picked first, SetLocationResult
						// submits.
						chooseTime();
						if (!myLocation.getLocation(OwnerMapActivity.this, new SetLocationResult()))
						{
							CustomToast.toast(OwnerMapActivity.this, "Please turn on GPS");
						}
					}

				}
				else
				{
					CustomToast.toast(OwnerMapActivity.this);
				}
			}
		});

		imgClear.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isConnected())
				{
					if (googleMap != null)
					{
						// Removes every marker, including the one for the current broadcast.
						googleMap.clear();
					}
					txtStatus.setText(getResources().getString(R.string.not_broadcasting));
					// Empty latitude, longitude and time are how this screen withdraws the
					// broadcast; the task is given no listener, so the UI is updated right away
					// instead of waiting for the reply.
					new SubmitTruckLocationTask(OwnerMapActivity.this).execute("", "", "");
					imgSet.setImageResource(R.drawable.set_btn_select);
					imgClear.setImageResource(R.drawable.clear_btn_unselect);
					imgSet.setBackgroundResource(R.color.red_color_button_select);
					imgClear.setBackgroundResource(R.color.red_color_button_unselect);
					imgSet.setEnabled(true);
					imgClear.setEnabled(false);
					txtStatus.setText(getResources().getString(R.string.not_broadcasting));

				}
				else
				{
					CustomToast.toast(OwnerMapActivity.this);
				}
				// Runs even when offline: once a fix arrives it redraws a marker at the owner's
				// position on the map that was just cleared, without sending it anywhere.
				myLocation.getLocation(OwnerMapActivity.this, new MyLocation.LocationResult()
				{

					@Override
					public void gotLocation(Location location)
					{
						if (location != null)
						{
							latitude = location.getLatitude();
							longitude = location.getLongitude();
							if (googleMap != null)
							{
								// Location callbacks are not assumed to arrive on the UI thread,
								// so map calls are posted through runOnUiThread.
								runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(
												BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon)));
										googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude),
												16.0F));
									}
								});
							}

						}

					}
				});
			}
		});

	}
	
	
	private void callWebService()
	{
		// Both tasks handle their own results; nothing here waits on them.
		if (isConnected())
		{
			new GetTruckInfoTask(this).execute();
			new GetAccountInfoTask(OwnerMapActivity.this).execute();
		}
		else
		{
			CustomToast.toast(OwnerMapActivity.this);
		}
	}

	/**
	 * A listener that executes when client location is known. If the SET time has already been chosen, submits the
	 * location to the server and updates the map on the UI thread.
	 **/

	class SetLocationResult extends MyLocation.LocationResult
	{

		/**
		 * Receives the fix for a Set. It always dismisses the waiting dialog first, and it submits
		 * only if the time has already been picked; otherwise it just raises
		 * locationReceivedForTimer for onTimeSet to act on.
		 */
		@Override
		public void gotLocation(Location location)
		{
			try
			{
				// Posted to the UI thread because the dialog must be touched there.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						if (pd.isShowing())
						{
							pd.dismiss();
						}
					}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Set before timeSet is checked, so if the picker closes later, onTimeSet sees a
				// fix and does the submit itself.
				locationReceivedForTimer = true;

				if (timeSet)
				{
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							if (isConnected())
							{
								/** Submit the location to the server **/
								new SubmitTruckLocationTask(OwnerMapActivity.this, new TruckInfoLitener()
								{

									@Override
									public void onTruckInfoSubmitted(boolean status, String message)
									{
										imgSet.setImageResource(R.drawable.set_btn_unselect);
										imgClear.setImageResource(R.drawable.clear_btn_select);
										imgSet.setBackgroundResource(R.color.red_color_button_unselect);
										imgClear.setBackgroundResource(R.color.red_color_button_select);
										imgSet.setEnabled(false);
										imgClear.setEnabled(true);
										callWebServiceLocation();
									}
								}).execute(String.valueOf(latitude), String.valueOf(longitude),
										new SimpleDateFormat(DATE_FORMAT_SMALL, Locale.getDefault()).format(new Date()) + " " + time);

							}
							else
							{
								CustomToast.toast(OwnerMapActivity.this);
							}

						}
					});

					/** Update the locatin on Google Map after sending data to server **/
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							mOptions.position(new LatLng(latitude, longitude));
							if (googleMap != null)
							{
								googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16.0F));
								googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).icon(
										BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon)));
							}
						}
					});

				}

			}
			else
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						CustomToast.toast(OwnerMapActivity.this, "Location could not be found");
					}
				});

			}

		}
	};

	/** Method to show the dialog box where user can select time **/

	public void chooseTime()
	{
		// Opens a 24-hour picker at cal's current hour and minute; the choice arrives in
		// timeSetListener.
		new TimePickerDialog(this, timeSetListener, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();

	}

	/**
	 * Other half of the Set rendezvous: records the picked time and submits only if
	 * SetLocationResult has already stored a fix.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener()
	{

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			// Raised before the branch so that a fix arriving later submits through
			// SetLocationResult.
			timeSet = true;
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);

			// Example: hour 9 and minute 5 give "09:05", which becomes the time half of the
			// submitted expiry.
			time = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(cal.getTime());
			if (locationReceivedForTimer)
			{
				if (isConnected())
				{
					/** Submit the location to the server **/
					new SubmitTruckLocationTask(OwnerMapActivity.this, new TruckInfoLitener()
					{

						@Override
						public void onTruckInfoSubmitted(boolean status, String message)
						{
							imgSet.setImageResource(R.drawable.set_btn_unselect);
							imgClear.setImageResource(R.drawable.clear_btn_select);
							imgSet.setBackgroundResource(R.color.red_color_button_unselect);
							imgClear.setBackgroundResource(R.color.red_color_button_select);
							imgSet.setEnabled(false);
							imgClear.setEnabled(true);

							/** get the food truck info (if any) */
							callWebServiceLocation();
						}
					}).execute(String.valueOf(latitude), String.valueOf(longitude),
							new SimpleDateFormat(DATE_FORMAT_SMALL, Locale.getDefault()).format(new Date()) + " " + time);

				}
				else
				{
					CustomToast.toast(OwnerMapActivity.this);
				}

			}
			else
			{
				// No fix yet, so a progress dialog is shown; SetLocationResult dismisses it when
				// the fix, or a null result, comes in.
				pd.setTitle("Waiting for Location");
				pd.show();
			}

		}
	};
	
	/**
	 * A listener that executes when client location is known. Update the map on the UI thread and refresh the
	 * location info from the server.
	 **/

	class LocationResultListener extends MyLocation.LocationResult
	{

		/**
		 * Used only when onCreate finds no broadcast. It centres the map on the fix, shows the
		 * not-broadcasting state with Set enabled, then asks the server again so that a broadcast
		 * found there switches the buttons back.
		 */
		@Override
		public void gotLocation(Location location)
		{
			if (location != null)
			{
				latitude = location.getLatitude();
				longitude = location.getLongitude();

				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						mOptions.position(new LatLng(latitude, longitude));
						if (googleMap != null)
						{
							googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 16.0F));
							txtStatus.setText(getResources().getString(R.string.not_broadcasting));
							if (txtStatus.getText().toString().equals(getResources().getString(R.string.not_broadcasting)))
							{
								imgSet.setImageResource(R.drawable.set_btn_select);
								imgClear.setImageResource(R.drawable.clear_btn_unselect);
								imgSet.setBackgroundResource(R.color.red_color_button_select);
								imgClear.setBackgroundResource(R.color.red_color_button_unselect);
								imgSet.setEnabled(true);
								imgClear.setEnabled(false);
							}
							else
							{
								imgSet.setImageResource(R.drawable.set_btn_unselect);
								imgClear.setImageResource(R.drawable.clear_btn_select);
								imgSet.setBackgroundResource(R.color.red_color_button_unselect);
								imgClear.setBackgroundResource(R.color.red_color_button_select);
								imgSet.setEnabled(false);
								imgClear.setEnabled(true);
							}
							callWebServiceLocation();

						}

					}
				});
			}
			else
			{
				// A null fix only produces a toast, so both buttons stay disabled from onCreate.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						CustomToast.toast(OwnerMapActivity.this, "Location could not be found");
					}
				});
			}

		}
	};

	/**
	 * Method to call to equip dialog which shows an alert box
	 **/

	public void Mydialog()
	{
		// Builds the warning shown before the first Set, with a checkbox whose state is read only
		// when Ok is pressed.
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LayoutInflater adbInflater = LayoutInflater.from(this);
		View eulaLayout = adbInflater.inflate(R.layout.checkbox, null);
		// Kept in a field so the Ok handler can read it after the dialog closes.
		dontShowAgain = (CheckBox) eulaLayout.findViewById(R.id.skip);

		adb.setView(eulaLayout);
		adb.setTitle("**IMPORTANT**");
		adb.setMessage(Html
				.fromHtml("By tapping the \"Set\" button, you are making your exact, current location visible to all of our users on the 'Food Truck Finder USA' app, where customers can get live, GPS-guided directions directly to your \"Set\" location. By \"Setting\" this location, you are letting your customers and our users know that you are at this location and open for business. Fraudulent use of this function is strictly prohibited."));
		adb.setPositiveButton("Ok", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The skip flag is saved only from Ok. Cancel ends the Set flow without saving it.
				if (dontShowAgain.isChecked())
				{
					Editor editor = pref.edit();
					editor.putBoolean(TAG_SKIP, true);
					editor.commit();
				}
				// Ok continues the Set flow exactly like a tap once the warning is skipped: picker
				// first, then the GPS request.
				chooseTime();
				if (!myLocation.getLocation(OwnerMapActivity.this, new SetLocationResult()))
				{
					CustomToast.toast(OwnerMapActivity.this, "Please turn on GPS");
				}

			}
		});
		adb.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				// Cancel ends the Set flow. It leaves the warning to be shown again next time.
			}
		});
		// The dialog is only shown while the skip key is absent, so a call made after it has been
		// stored does nothing.
		if (!pref.contains("skipMessage"))
		{
			adb.show();
		}
	}

	/**
	 * Reloads the broadcast from the server after a submit or a fresh fix. The server's
	 * coordinates are only tested for emptiness, and the marker is drawn at the last local fix
	 * held in the fields.
	 */
	private void callWebServiceLocation()
	{
		if (isConnected())
		{
			new GetLocationInfoTask(this, new GetLocationInfoListener()
			{

				@Override
				public void onGetLocationInfoCompleted(String end_time, String lati, String longi)
				{
					OwnerMapActivity.this.end_time = end_time;
					try
					{
						// Non-empty strings mean broadcasting: marker, expiry text, and Clear
						// enabled. Empty strings mean not broadcasting: status text only, with Set
						// enabled.
						if (!lati.equals("") && !longi.equals(""))
						{
							if (googleMap != null)
							{
								googleMap.addMarker(new MarkerOptions().position(
										new LatLng(latitude, longitude)).icon(
										BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon)));
								googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
										new LatLng(latitude, longitude), 16.0F));
							}

							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
							SimpleDateFormat sdf1 = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
							// A ParseException here jumps to the catch and skips the button swap
							// below, leaving the buttons as they were before the call.
							txtStatus.setText("Location expires at " + sdf.format(sdf1.parse(end_time)));
							imgSet.setImageResource(R.drawable.set_btn_unselect);
							imgClear.setImageResource(R.drawable.clear_btn_select);
							imgSet.setBackgroundResource(R.color.red_color_button_unselect);
							imgClear.setBackgroundResource(R.color.red_color_button_select);
							imgSet.setEnabled(false);
							imgClear.setEnabled(true);

						}
						else
						{

							txtStatus.setText(getResources().getString(R.string.not_broadcasting));
							imgSet.setImageResource(R.drawable.set_btn_select);
							imgClear.setImageResource(R.drawable.clear_btn_unselect);
							imgSet.setBackgroundResource(R.color.red_color_button_select);
							imgClear.setBackgroundResource(R.color.red_color_button_unselect);
							imgSet.setEnabled(true);
							imgClear.setEnabled(false);
						}
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}

				}
			}).execute();
		}
		else
		{
			CustomToast.toast(OwnerMapActivity.this);
		}
	}
	
	
	/** Broadcast receiver for receiving status of connectivity change. */

		private BroadcastReceiver	connReceiver	= new BroadcastReceiver()
													{

														@Override
														public void onReceive(Context context, Intent intent)
														{
															if (isConnected())
															{
																CustomToast.toast(context, "Internet Connection Available");
																finish();
																startActivity(getIntent());
															}
														}
													};
	
	@Override
	protected void onPause()
	{
		super.onPause();
		try {
			   // Unregistering fails with IllegalArgumentException when onResume found the device
			   // online and never registered the receiver, so that case is caught and ignored.
			   unregisterReceiver(connReceiver);
		  }
		catch (IllegalArgumentException e) {    
				  //Receiver not registered
		  }
		catch (Exception e) {
				  //Unknown error
				  e.printStackTrace();
		  }
	}
	
	
	
	
	@Override
	protected void onDestroy()
	{
		// Cancels a GCM server registration that is still running, so its callback cannot reach a
		// destroyed activity.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
			}
		
			try 
			{
				// Pairs with the registration in onCreate; GCMRegistrar.onDestroy is called here
				// as well, and any exception from either call is only logged.
				unregisterReceiver(mHandleMessageReceiver);
				GCMRegistrar.onDestroy(this);
			} catch (Exception e) {
				Log.e("UnRegister Receiver Error", "> " + e.getMessage());
			}
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();

		/** Register connectivity change receiver */
		if (!isConnected())
		{
			// While offline, the activity listens for connectivity changes so it can reload itself
			// once the network returns.
			registerReceiver(connReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}

	}
	
	
	// GCM event
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	/**
	 * Handles push messages rebroadcast inside the app by showing each one as a toast.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
	// Expects the broadcast to carry extras with a "message" string.
	String newMessage = intent.getExtras().getString("message");
	// Waking up mobile if it is sleeping
	
	WakeLocker.acquire(getApplicationContext());
	// Showing received message
	Toast.makeText(getApplicationContext(), "New Message: " + newMessage, Toast.LENGTH_LONG).show();
	// Releasing wake lock
	WakeLocker.release();
	}
	};

	
}
