/*
 * Background service that ticks every ten seconds while it is started. On each tick it checks for
 * a mobile or Wi-Fi connection; when one is up, it reads the GPS position and, if a user id or
 * truck owner id is stored, starts a thread that uploads that position. The tick writes the
 * latitude and longitude fields, and the Upload runnable reads them later. The upload result is
 * posted to UploadHandler on the main thread. START_STICKY asks the system to recreate the service
 * if it is killed, and onDestroy cancels the timer.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MyService extends Service {

	double latitude, longitude;
	String deviceID;
	GPSTracker gps;
	String respage;
	String respage1;
	String respage2;
	String sno;

	boolean connected = false;

	boolean bn = false;

	boolean min = false;

	SharedPreferences preferences;

	SharedPreferences.Editor editor;

	double la, lo;

	static int ip = 0;

	NotificationManager mManager;

	CountDownTimer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One tracker is built per service instance and read on every tick.
		gps = new GPSTracker(MyService.this);
		preferences = getSharedPreferences("list_index", Context.MODE_PRIVATE);
		editor = preferences.edit();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// one timer a service: a repeated start replaces the running one
		if (timer != null) {
			timer.cancel();
		}
		// A total of Long.MAX_VALUE milliseconds means the countdown in practice runs without end;
		// onFinish restarts it anyway.
		timer = new CountDownTimer(Long.MAX_VALUE, 10 * 1000) {

			// This is called every interval (every ten seconds).
			@Override
			public void onTick(long millisUntilFinished) {
				Log.d("test", "Timer tick");
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
				df.format(c.getTime());

				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

				// a device without a mobile or wifi radio has no info for it
				NetworkInfo mobile = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo wifi = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// && binds tighter than ||, so this reads as mobile connected, or Wi-Fi connected;
				// each null check guards only its own network.
				if (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED
						|| wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;

				} else {
					connected = false;

				}

				if (connected) {

					// Stored in fields rather than passed to the thread, so Upload sends whatever
					// values these hold when it runs.
					latitude = gps.getLatitude();
					longitude = gps.getLongitude();

					String owner_id = Local.fetch(MyService.this, "UserId");
					String truck_owner_id = Local.fetch(MyService.this, "TruckUserId");

					// Either id is enough to start an upload; the thread checks both ids again
					// itself.
					if (owner_id.length() > 0
							|| truck_owner_id.length() > 0) {

						// upload the current location in the background
						new Thread(null, Upload, "").start();

					}

				}

			}

			@Override
			public void onFinish() {
				Log.d("test", "Timer last tick");
				// Restart the timer
				start();
			}

		}.start();

		return START_STICKY;

	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	Runnable Upload = new Runnable() {

		@Override
		public void run() {
			
			String resValue = "";
			try {
				String owner_id = Local.fetch(MyService.this, "UserId");
				String truck_owner_id = Local.fetch(MyService.this, "TruckUserId");
				
				// With both ids present, only the truck owner id is sent, with type "1". Otherwise
				// the single non-empty id is sent: a truck owner id with "1", a user id with "2".
				// If both are empty by now, no call is made.
				if(truck_owner_id.length()>0 && owner_id.length() > 0) {
					resValue = WebServiceHandler.location(MyService.this,
							truck_owner_id, String.valueOf(latitude),
							String.valueOf(longitude), "1");
				}else {
					if(truck_owner_id.length()>0) {
						resValue = WebServiceHandler.location(MyService.this,
								truck_owner_id, String.valueOf(latitude),
								String.valueOf(longitude), "1");
					}
					if(owner_id.length() > 0) {
						resValue = WebServiceHandler.location(MyService.this,
								owner_id, String.valueOf(latitude),
								String.valueOf(longitude), "2");
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// resValue is "" when no call was made or the call threw.
			Message msg = new Message();
			msg.obj = resValue;
			UploadHandler.sendMessage(msg);
		}
	};

	
	@SuppressLint("HandlerLeak")
	Handler UploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String s = msg.obj.toString();
		}
	};

}
