/*
 * Tests of a finder list row's rating stars and its contact and social buttons. Rows are taken
 * from the list adapter and laid out by hand, so touches and visibility can be checked as on a
 * device. A logged-in customer's rating reaches the server and is read back after the cached list
 * is cleared; without a login the stars reset. Two seeded trucks, one with every link and one with
 * none, check which intents the buttons start and which buttons hide.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;

public class RatingContactTest extends JobTestBase {

	private static View row(TruckListActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		View row = list.getAdapter().getView(position, null, list);
		// A fixed width of 480 and unspecified height give the row real sizes; touchStars needs
		// the bar's width.
		row.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	/** Touches the stars the way a finger does, at the given number of stars. */
	private static RatingBar touchStars(View row, float stars) {
		RatingBar bar = (RatingBar) row.findViewById(R.id.ratingBar);
		// The star count maps onto the content width: with padding 0 and width 200, 4 stars give x
		// = 200 × 4 / 5 = 160.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * stars / 5f;
		long t = SystemClock.uptimeMillis();
		// Down and up at the same x, 50 ms apart, form one tap; y = 1 lies inside the bar's top
		// edge.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
		return bar;
	}

	@Test
	public void aLoggedInCustomersStarsUpdateTheTrucksRating() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seed("method=userRegister&name=Cat&userEmail=cat@example.com&username=cat&userPassword=secret1&userImage=&type=2");
		// The customer logs in straight through the web service rather than the login screen.
		assertEquals("true", WebServiceHandler.loginservice(app, "cat", "secret1"));
		TruckListActivity activity = openList();
		float stars = touchStars(row(activity, 0), 4).getRating();
		// The bar rounds touches to its step, so at least 3.5 is accepted instead of exactly 4.
		assertTrue(stars >= 3.5f);
		// The rated count changes only after the server answers, so the test polls.
		waitFor(() -> "1".equals(TruckListTask.list_truck_model.get(0).getRated_number()));

		// Clearing the cached model makes the reopened list fetch the rating from the server.
		TruckListTask.list_truck_model.clear();
		TruckListActivity again = openList();
		// The rating is stored as the float's string form.
		assertEquals(String.valueOf(stars), TruckListTask.list_truck_model.get(0).getRate());
		View shown = row(again, 0);
		assertEquals("1", ((TextView) shown.findViewById(R.id.txtRating)).getText().toString());
		assertEquals(stars, ((RatingBar) shown.findViewById(R.id.ratingBar)).getRating(), 0.01);
	}

	@Test
	public void withoutACustomerLoginTheStarsGoBack() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		TruckListActivity activity = openList();
		RatingBar bar = touchStars(row(activity, 0), 4);
		// Without a customer login the touch is refused: a toast, the bar back at 0 and the count
		// unchanged.
		assertEquals("Please Login as Customer first", toastText());
		assertEquals(0f, bar.getRating(), 0.01);
		assertEquals("0", TruckListTask.list_truck_model.get(0).getRated_number());
	}

	@Test
	public void contactAndSocialButtonsStartTheirIntentsAndHideWithoutALink() throws Exception {
		seed("method=Register&user_name=ann&user_email=ann@example.com&username=ann&user_password=secret1&purchasetoken=&type=1",
				"method=Login&username=ann&user_password=secret1",
				"method=Truckinfo&truck_name=Taco Ann&truck_description=Tacos&phone_number=5551234&website_url=http://ann.example"
						+ "&truck_email=truck@ann.example&facebook=https://facebook.com/annstacos&twitter=@annstacos"
						+ "&instagram=http://instagram.com/annstacos&menus=&image=",
				"method=TruckLocation&latitude=40.7130&longitude=-74.0050&end_time=2030-01-01 18:30",
				"method=Register&user_name=bob&user_email=bob@example.com&username=bob&user_password=secret1&purchasetoken=&type=1",
				"method=Login&username=bob&user_password=secret1",
				"method=Truckinfo&truck_name=Bob&truck_description=Plain&phone_number=&website_url=http://"
						+ "&truck_email=&facebook=&twitter=&instagram=&menus=&image=",
				"method=TruckLocation&latitude=40.7200&longitude=-74.0100&end_time=2030-01-01 18:30");
		// Only the Twitter package is installed, so Twitter opens its app URI while Facebook and
		// Instagram fall back to store links.
		PackageInfo twitterApp = new PackageInfo();
		twitterApp.packageName = "com.twitter.android";
		shadowOf(app.getPackageManager()).installPackage(twitterApp);
		TruckListActivity activity = openList();
		View ann = row(activity, 0);

		ann.findViewById(R.id.txtContact).performClick();
		assertEquals(View.VISIBLE, ann.findViewById(R.id.contactLayout).getVisibility());
		assertEquals("tel:5551234", started(activity, ann, R.id.txtCall, Intent.ACTION_CALL));
		assertEquals("http://ann.example", started(activity, ann, R.id.txtWebsite, Intent.ACTION_VIEW));
		ann.findViewById(R.id.txtEmail).performClick();
		// The email intent is wrapped in a chooser and read from its EXTRA_INTENT.
		Intent email = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("truck@ann.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// daddr keeps the seeded text 40.7130, while saddr, the device position, is written from a
		// double and so shows -74.006.
		assertEquals("http://maps.google.com/maps?saddr=40.7128,-74.006&daddr=40.7130,-74.0050",
				started(activity, ann, R.id.txtMenus, Intent.ACTION_VIEW));

		ann.findViewById(R.id.txtSocial).performClick();
		assertEquals(View.VISIBLE, ann.findViewById(R.id.shareLayout).getVisibility());
		assertEquals("market://details?id=com.facebook.katana", started(activity, ann, R.id.txtFacebook, Intent.ACTION_VIEW));
		assertEquals("twitter://user?screen_name=annstacos", started(activity, ann, R.id.txtTwitter, Intent.ACTION_VIEW));
		assertEquals("market://details?id=com.instagram.android", started(activity, ann, R.id.txtInstagram, Intent.ACTION_VIEW));

		View bob = row(activity, 1);
		// Empty links leave the three social buttons invisible, not gone, and disable Social and
		// Website.
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.txtFacebook).getVisibility());
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.txtTwitter).getVisibility());
		assertEquals(View.INVISIBLE, bob.findViewById(R.id.txtInstagram).getVisibility());
		assertFalse(bob.findViewById(R.id.txtSocial).isEnabled());
		assertFalse(bob.findViewById(R.id.txtWebsite).isEnabled());
	}

	/**
	 * Taps a button, checks the started intent's action and returns its data URI as text.
	 */
	private static String started(TruckListActivity activity, View row, int buttonId, String action) {
		row.findViewById(buttonId).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(action, intent.getAction());
		return intent.getDataString();
	}
}
