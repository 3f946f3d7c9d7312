/*
 * Tests the customer's truck profile, opened with the Intent that a nearby-list row starts when
 * its truck name is tapped. The checks cover the shown texts, the map marker, the photo strip, the
 * reviews list, the like heart and favourite state, a closed truck, and the check-in dialog's need
 * for a comment and a customer login. DeviceGeocoder answers every reverse lookup with one fixed
 * address, so the address line can be matched exactly. The static helpers take the running test as
 * a parameter and use its location and waiting methods.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * The shadow applies to every test in this class.
 */
@Config(shadows = TruckProfileTest.DeviceGeocoder.class)
public class TruckProfileTest extends JobTestBase {

	/** The device's geocoding backend: one address for any point (the host's own answers none). */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.US);
			address.setAddressLine(0, "1 Centre St");
			address.setLocality("New York");
			address.setCountryName("United States");
			return Collections.singletonList(address);
		}
	}

	/** A customer registered as the app's sign-up does (type 2). */
	static String customer(String username, String name) {
		// The email is built from the username, and the password is always secret1, the one the
		// logins below use.
		return "method=userRegister&name=" + name + "&userEmail=" + username + "@example.com&username=" + username
				+ "&userPassword=secret1&userImage=&type=2";
	}

	/** The Intent that the first row of the nearby list starts when its truck name is tapped. */
	static Intent firstRowIntent(JobTestBase test) throws Exception {
		// The location is provided before the list is built and the fix delivered after it, as in
		// the search tests.
		Location here = test.giveLocation(40.7128, -74.0060);
		TruckListActivity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		test.fix(here);
		// The progress layout going GONE marks the list as loaded.
		test.waitFor(() -> list.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The tap goes to the row's truck name view, not to the row itself.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtTruckName).performClick();
		return nextStarted(list);
	}

	/** Opens the profile with the Intent and waits until its CustomReviewFetch has filled the photo strip. */
	static TarunCustomerTruckProfile openProfile(JobTestBase test, Intent intent) throws Exception {
		TarunCustomerTruckProfile profile = Robolectric.buildActivity(TarunCustomerTruckProfile.class, intent).setup().get();
		test.waitFor(() -> !profile.pd.isShowing());
		return profile;
	}

	@Test
	public void showsTheTruckOfTheTappedRowWithItsPhotosReviewsAndMarker() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		// The customer leaves one text review (type 1) and one image entry (type 3) for the truck.
		seed(customer("carl", "Carl"),
				"method=CustomReview&foodtruck_user_id=1&user_id=2&custom_review=Best tacos&type=1",
				"method=CustomReview&foodtruck_user_id=1&user_id=2&image_for_truck=/9j/4AAQSkZJRgABAQ&type=3");
		Intent row = firstRowIntent(this);
		assertEquals(TarunCustomerTruckProfile.class.getName(), row.getComponent().getClassName());
		TarunCustomerTruckProfile profile = openProfile(this, row);

		String shown = texts(profile.findViewById(android.R.id.content));
		for (String text : new String[] { "Taco Ann", "Tacos", "Open", "until 06:30 PM", "0 Ratings", "Call  5551234",
				"1 Centre St,New York,United States" }) {
			// Each text must end a line of the screen's text, so a longer text that merely starts
			// with it would not pass.
			assertTrue(text + " in " + shown, shown.contains(text + "\n"));
		}
		// The map's marker list is read directly; its one marker must sit at the seeded truck's
		// point.
		GoogleMap map = ((SupportMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals(1, map.getMarkers().size());
		LatLng at = map.getMarkers().get(0).getPosition();
		assertEquals(40.7130, at.latitude, 1e-9);
		assertEquals(-74.0050, at.longitude, 1e-9);
		// the seeded photo, then the "add photo" tile
		LinearLayout photos = (LinearLayout) profile.findViewById(R.id.photos);
		assertEquals(2, photos.getChildCount());
		// The photo list in globals holds the server path under which the seeded image was stored.
		assertTrue(profile.globals.getImageList().get(0).get("image_for_truck").contains("/uploads/imagesForTruck/truck1-"));

		profile.findViewById(R.id.fetch_review).performClick();
		TarunFetchReview reviews = Robolectric.buildActivity(TarunFetchReview.class, nextStarted(profile)).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.listView1);
		// One review, starting with the reviewer's name and then the text.
		assertEquals(1, list.getAdapter().getCount());
		String review = texts(list.getAdapter().getView(0, null, list));
		assertTrue(review, review.startsWith("Carl\nBest tacos\n"));

		ImageView heart = (ImageView) profile.findViewById(R.id.imgFavourite);
		heart.performClick();
		waitForToast("Liked");
		// After the Liked toast, the heart shows the hover drawable.
		assertEquals(R.drawable.favourite_icon_hover, shadowOf(heart.getDrawable()).getCreatedFromResId());

		// a favourite's profile opens with the filled heart, and the first tap unmarks it
		new DBHelper(app).updateFavourite(TruckListTask.list_truck_model.get(0), null);
		// Opened again with the same row Intent, now that the truck is stored as a favourite.
		ImageView favourite = (ImageView) openProfile(this, row).findViewById(R.id.imgFavourite);
		assertEquals(R.drawable.favourite_icon_hover, shadowOf(favourite.getDrawable()).getCreatedFromResId());
		favourite.performClick();
		assertEquals(R.drawable.favourite_icon, shadowOf(favourite.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aClosedTruckAndCheckInThatNeedsACommentAndACustomerLogin() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seed(customer("carl", "Carl"));
		// a row of a truck that no longer stands anywhere (as the favourites list passes it)
		Intent row = firstRowIntent(this).putExtra("active", false).putExtra("lat", "").putExtra("long", "")
				.putExtra("time", "");
		TarunCustomerTruckProfile profile = openProfile(this, row);
		// A truck marked inactive shows the closed label, hides the open one and gets no marker.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.txtClosed).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.open).getVisibility());
		assertEquals(0, ((SupportMapFragment) profile.getSupportFragmentManager().findFragmentById(R.id.map)).getMap()
				.getMarkers().size());

		// The check-in button opens a dialog whose register button checks first for a comment,
		// then for a customer login.
		profile.findViewById(R.id.ch).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.register).performClick();
		assertEquals("Please add comment first", toastText());
		((EditText) dialog.findViewById(R.id.editText1)).setText("Lunch at Taco Ann");
		dialog.findViewById(R.id.register).performClick();
		// Without a customer login, the dialog sends the user to the customer login screen.
		assertEquals("Please Login as Customer first", toastText());
		assertEquals(CustomerLoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());

		// Logs carl in through the web service; the call answers with the string "true".
		assertEquals("true", WebServiceHandler.loginservice(profile, "carl", "secret1"));
		dialog.findViewById(R.id.register).performClick();
		// Once logged in, check-in shares the comment through a chooser and the check icon
		// switches to the check drawable.
		Intent share = nextStarted(profile);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertEquals("Lunch at Taco Ann",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(R.drawable.check, shadowOf(((ImageView) profile.findViewById(R.id.check)).getDrawable())
				.getCreatedFromResId());
	}
}
