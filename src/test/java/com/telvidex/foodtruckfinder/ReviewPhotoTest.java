/*
 * Tests of customer reviews and truck photos on a truck's profile screen. loggedInProfile seeds a
 * placed truck and a customer with a profile photo, logs the customer in through the web service
 * and opens the first finder row's profile. Reviews go from TarunReview to the server and back
 * through TarunFetchReview; photos come from camera and gallery results, upload, and reappear as
 * tiles that open TarunFullImage. Screens that need a customer login redirect to
 * CustomerLoginActivity with a toast.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ReviewPhotoTest extends JobTestBase {

	private TarunCustomerTruckProfile loggedInProfile() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		// Carl signs up with a profile photo
		seed(TruckProfileTest.customer("carl", "Carl").replace("userImage=", "userImage=/9j/4AAQSkZJRgABAQ"));
		assertEquals("true", WebServiceHandler.loginservice(app, "carl", "secret1"));
		return TruckProfileTest.openProfile(this, TruckProfileTest.firstRowIntent(this));
	}

	@Test
	public void aCustomerWritesAReviewThatTheReviewsScreenLists() throws Exception {
		TarunCustomerTruckProfile profile = loggedInProfile();
		profile.findViewById(R.id.button1d).performClick();
		// The controller is kept so the test can apply a configuration change to this screen.
		ActivityController<TarunReview> screen = Robolectric.buildActivity(TarunReview.class, nextStarted(profile)).setup();
		TarunReview write = screen.get();
		((EditText) write.findViewById(R.id.editText1)).setText("Great burritos");
		write.findViewById(R.id.done).performClick();
		// the device turns while the review uploads: the screen stays and gets the reply
		Configuration turned = new Configuration(write.getResources().getConfiguration());
		turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
		screen.configurationChange(turned);
		assertSame(write, screen.get());
		waitFor(write::isFinishing);

		// The profile is reopened so its data, including the new review, is fetched again.
		profile = TruckProfileTest.openProfile(this, profile.getIntent());
		profile.findViewById(R.id.fetch_review).performClick();
		TarunFetchReview reviews = Robolectric.buildActivity(TarunFetchReview.class, nextStarted(profile)).setup().get();
		ListView list = (ListView) reviews.findViewById(R.id.listView1);
		assertEquals(1, list.getAdapter().getCount());
		String row = texts(list.getAdapter().getView(0, null, list));
		// The row's texts start with the reviewer's name, then the review.
		assertTrue(row, row.startsWith("Carl\nGreat burritos\n"));
		// the row's picture is the one Carl signed up with
		String picture = profile.globals.getReviewList().get(0).get("custom_image");
		// The URL ends with the profile-pictures path plus the file name stored locally under
		// ProfilePic.
		assertTrue(picture, picture.endsWith("/service/uploads/profilePictures/" + Local.fetch(app, "ProfilePic")));
	}

	@Test
	public void aReviewNeedsTextACustomerLoginAndATruckTheServerKnows() throws Exception {
		// Truck id 99 is not on the server and no one is logged in yet, so each check can be
		// reached in turn.
		TarunReview write = Robolectric.buildActivity(TarunReview.class,
				new Intent(app, TarunReview.class).putExtra("truck_id", "99")).setup().get();
		((EditText) write.findViewById(R.id.editText1)).setText("Great burritos");
		write.findViewById(R.id.done).performClick();
		assertEquals("Please Login as Customer first", toastText());
		assertEquals(CustomerLoginActivity.class.getName(), nextStarted(write).getComponent().getClassName());

		seed(TruckProfileTest.customer("carl", "Carl"));
		assertEquals("true", WebServiceHandler.loginservice(app, "carl", "secret1"));
		((EditText) write.findViewById(R.id.editText1)).setText("");
		write.findViewById(R.id.done).performClick();
		// After login, an empty message is refused before anything is sent.
		assertEquals("Please enter message", toastText());

		((EditText) write.findViewById(R.id.editText1)).setText("Great burritos");
		write.findViewById(R.id.done).performClick();
		// The server rejects the unknown truck: its error toast shows and the screen stays open.
		waitFor(() -> !write.pd.isShowing());
		assertEquals("Invalid Details", toastText());
		assertFalse(write.isFinishing());
	}

	@Test
	public void aCustomerAddsPhotosFromTheCameraAndTheGalleryAndOpensOneFullScreen() throws Exception {
		TarunCustomerTruckProfile profile = loggedInProfile();
		// A 640×480 gallery photo is prepared before the library pick below.
		galleryPhoto(640, 480);

		profile.findViewById(R.id.photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
		Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result carries a 120×90 bitmap in the "data" extra.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
		waitFor(() -> !profile.pd.isShowing());
		assertEquals("Uploaded successfully", toastText());

		profile.findViewById(R.id.photo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
		Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
		shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
		waitFor(() -> !profile.pd.isShowing());
		assertEquals("Uploaded successfully", toastText());

		TarunCustomerTruckProfile again = TruckProfileTest.openProfile(this, profile.getIntent());
		LinearLayout photos = (LinearLayout) again.findViewById(R.id.photos);
		// Three tiles: the two uploaded photos and the add-photo tile last.
		assertEquals(3, photos.getChildCount()); // two photos and the "add photo" tile
		((LinearLayout) photos.getChildAt(0)).getChildAt(0).performClick();
		Intent full = nextStarted(again);
		assertEquals(TarunFullImage.class.getName(), full.getComponent().getClassName());
		// The full-screen intent carries the photo's server URL in the truck images folder.
		assertTrue(full.getStringExtra("image"), full.getStringExtra("image").contains("/service/uploads/imagesForTruck/truck1-"));
		Robolectric.buildActivity(TarunFullImage.class, full).setup();

		((LinearLayout) photos.getChildAt(2)).getChildAt(0).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // the tile adds another photo
	}

	@Test
	public void addingAPhotoNeedsACustomerLogin() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		TarunCustomerTruckProfile profile = TruckProfileTest.openProfile(this, TruckProfileTest.firstRowIntent(this));
		// Without a customer login the photo button redirects to the customer login screen with a
		// toast.
		profile.findViewById(R.id.photo).performClick();
		assertEquals("Please Login as Customer first", toastText());
		assertEquals(CustomerLoginActivity.class.getName(), nextStarted(profile).getComponent().getClassName());
	}
}
