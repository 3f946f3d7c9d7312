package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks the enabled providers for one fix. The first fix goes to the LocationResult; if none comes
 * within 20 seconds, the newest last known location (or null) goes instead. gotLocation runs on
 * the main thread for a fix and on a timer thread after the timeout. Each getLocation call ends
 * the previous request of this instance.
 */
public class MyLocation {

	private static final long TIMEOUT = 20000;

	private LocationManager lm;
	private Timer timer;
	private volatile LocationResult locationResult;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	/**
	 * Returns false, and asks for nothing, when neither GPS nor network location is enabled.
	 */
	public synchronized boolean getLocation(Context context, LocationResult result) {
		if (locationResult != null) {
			end(locationResult);
		}
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		boolean gpsEnabled = false;
		boolean networkEnabled = false;
		try {
			gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!gpsEnabled && !networkEnabled) {
			return false;
		}

		locationResult = result;
		if (gpsEnabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
		}
		timer = new Timer();
		timer.schedule(new LastLocationTask(result, gpsEnabled, networkEnabled), TIMEOUT);
		return true;
	}

	/**
	 * Ends the request that result belongs to. Returns false when that request is already over.
	 */
	private synchronized boolean end(LocationResult result) {
		if (result == null || result != locationResult) {
			return false;
		}
		locationResult = null;
		timer.cancel();
		lm.removeUpdates(gpsListener);
		lm.removeUpdates(networkListener);
		return true;
	}

	private void onFix(Location location) {
		LocationResult result = locationResult;
		if (end(result)) {
			result.gotLocation(location);
		}
	}

	private final LocationListener gpsListener = new FixListener();
	private final LocationListener networkListener = new FixListener();

	private class FixListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			onFix(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/** Runs when no fix came in time: hands over the newest last known location, or null. */
	private class LastLocationTask extends TimerTask {

		private final LocationResult result;
		private final boolean gpsEnabled;
		private final boolean networkEnabled;

		LastLocationTask(LocationResult result, boolean gpsEnabled, boolean networkEnabled) {
			this.result = result;
			this.gpsEnabled = gpsEnabled;
			this.networkEnabled = networkEnabled;
		}

		@Override
		public void run() {
			LocationManager manager = lm;
			if (!end(result)) {
				return;
			}
			Location gps = gpsEnabled ? manager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
			Location network = networkEnabled ? manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
			if (gps != null && network != null) {
				result.gotLocation(gps.getTime() > network.getTime() ? gps : network);
			} else {
				result.gotLocation(gps != null ? gps : network);
			}
		}
	}
}
