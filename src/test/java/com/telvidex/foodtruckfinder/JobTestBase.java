package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebService;

/**
 * Runs each job against the stand-in web service on the port that base_url names, with the
 * store emptied before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	static WebService service;
	protected Application app;

	@Before
	public void startService() throws Exception {
		app = RuntimeEnvironment.getApplication();
		if (service == null) {
			int port = Uri.parse(app.getString(R.string.base_url)).getPort();
			service = WebService.start(port, Files.createTempDirectory("uploads").toFile());
		}
		service.reset();
		LoginTask.localContext = null;
		TruckListTask.list_truck_model.clear();
		DBHelper.list_model.clear();
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		// location stays off until a test gives one, so no screen's wait for a fix runs on into later tests
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** The web service goes away, as on a lost connection; the next test starts it again. */
	protected static void stopService() {
		service.stop();
		service = null;
	}

	/** Fails when the URL of any request so far held the text, such as a password. */
	protected static void assertNoUrlHolds(String text) {
		for (String query : service.queries) {
			assertFalse(query, query.contains(text));
		}
	}

	/** Replays web-service requests (query strings) through the stand-in service. */
	protected void seed(String... lines) throws Exception {
		File file = File.createTempFile("seed", ".txt");
		Files.write(file.toPath(), String.join("\n", lines).getBytes("UTF-8"));
		service.replay(file);
	}

	/** An owner with a complete truck profile, placed at lat/lng until 2030. */
	protected void seedTruck(String username, String name, String description, double lat, double lng) throws Exception {
		seed("method=Register&user_name=" + username + "&user_email=" + username + "@example.com&username=" + username
				+ "&user_password=secret1&purchasetoken=&type=1",
				"method=Login&username=" + username + "&user_password=secret1",
				"method=Truckinfo&truck_name=" + name + "&truck_description=" + description
						+ "&phone_number=5551234&website_url=http://" + username + ".example&truck_email=" + username
						+ "@example.com&facebook=&twitter=&instagram=&menus=Taco||Beef taco&image=",
				"method=TruckLocation&latitude=" + lat + "&longitude=" + lng + "&end_time=2030-01-01 18:30");
	}

	/** Turns the GPS provider on with a last known fix; {@link #fix} delivers it to listeners. */
	protected Location giveLocation(double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return location;
	}

	protected void fix(Location location) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/** Opens the nearby list at a fixed spot and waits for its first load. */
	protected TruckListActivity openList() throws Exception {
		Location here = giveLocation(40.7128, -74.0060);
		TruckListActivity activity = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		fix(here);
		waitFor(() -> activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		return activity;
	}

	/** A w x h JPEG file that the gallery's media provider hands out for every picked image. */
	protected static File galleryPhoto(int w, int h) throws Exception {
		Gallery.picked = File.createTempFile("picked", ".jpg");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", Gallery.picked);
		Robolectric.setupContentProvider(Gallery.class, "media");
		return Gallery.picked;
	}

	public static class Gallery extends ContentProvider {
		static File picked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { picked.getAbsolutePath() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	protected void waitForToast(final String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	protected static String toastText() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of every visible TextView under the view, joined by newlines. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

}
