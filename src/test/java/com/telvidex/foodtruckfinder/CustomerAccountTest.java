/*
 * Robolectric tests that drive customer sign-up and login through the real screens against the
 * test server. A camera or gallery photo must be kept with the new account. Each bad field must
 * give its own toast. A repeated username and an unreachable server must be refused. A login must
 * save the user id and, when remembered, log in by itself on later launches.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class CustomerAccountTest extends JobTestBase {

	/**
	 * Request body passed to seed; it creates cy with password secret1 and no image, and both
	 * login tests start from it.
	 */
	private static final String CUSTOMER = "method=userRegister&name=Cy&userEmail=cy@example.com&username=cy"
			+ "&userPassword=secret1&userImage=&type=2";

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Reaches sign-up the way a user does, through the login screen's new-account link, and checks
	 * where that link leads.
	 */
	private CustomerSignUpActivity openSignUp() {
		CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
		login.findViewById(R.id.txtNew).performClick();
		Intent next = nextStarted(login);
		assertEquals(CustomerSignUpActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(CustomerSignUpActivity.class, next).setup().get();
	}

	private static void fill(Activity a, String name, String email, String username, String password) {
		type(a, R.id.edtYourName, name);
		type(a, R.id.edtEmailAddress, email);
		type(a, R.id.edtUsername, username);
		type(a, R.id.edtPassword, password);
	}

	/** Taps the photo and picks the dialog's item; returns the request it started. */
	private static IntentForResult pickPhoto(Activity a, int item) {
		a.findViewById(R.id.imageView1).performClick();
		// Item 0 starts the camera and item 1 the gallery, as the two callers use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void signUpWithACameraPhotoStoresTheCustomer() throws Exception {
		CustomerSignUpActivity signUp = openSignUp();
		IntentForResult camera = pickPhoto(signUp, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Returns a 40x30 bitmap under the "data" extra, the form a camera thumbnail result takes.
		shadowOf(signUp).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		fill(signUp, "Cy", "cy@example.com", "cy", "secret1");
		signUp.findViewById(R.id.btnSubscribe).performClick();
		waitForToast("Congratulations, you have successfully registered");
		assertTrue(signUp.isFinishing());
		// The customer can now log in, and the photo was stored with the account.
		assertEquals("true", WebServiceHandler.loginservice(app, "cy", "secret1"));
		assertFalse(Local.fetch(app, "ProfilePic").isEmpty());
	}

	@Test
	public void signUpRefusesEachMissingOrBadField() throws Exception {
		CustomerSignUpActivity signUp = openSignUp();
		// Each row holds name, email, username, password and the expected toast. Each row breaks
		// exactly one field, so each toast tests a single check; "12345" shows that six characters
		// is the minimum.
		String[][] cases = {
				{ "", "cy@example.com", "cy", "secret1", "Please enter your Name" },
				{ "Cy", "", "cy", "secret1", "Please enter your Email" },
				{ "Cy", "cy@example.com", "", "secret1", "Please enter Username" },
				{ "Cy", "cy@example.com", "cy", "", "Please enter Password" },
				{ "Cy", "cy@example.com", "cy", "12345", "Password should be atleast 6 chars long" },
				{ "Cy", "cy.example.com", "cy", "secret1", "Please enter valid Email Address" } };
		for (String[] c : cases) {
			fill(signUp, c[0], c[1], c[2], c[3]);
			signUp.findViewById(R.id.btnSubscribe).performClick();
			assertEquals(c[4], toastText());
		}
		// No refused attempt may close the screen or create the account.
		assertFalse(signUp.isFinishing());
		assertEquals("false", WebServiceHandler.loginservice(app, "cy", "secret1"));

		// a sign-up that cannot reach the server is not taken for a success
		stopService();
		fill(signUp, "Cy", "cy@example.com", "cy", "secret1");
		signUp.findViewById(R.id.btnSubscribe).performClick();
		// The failure must be reported with the not_connected message and must leave the form
		// open.
		waitForToast(app.getString(R.string.not_connected));
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void signUpWithAGalleryPhotoThenTheSameUsernameAgainIsRefused() throws Exception {
		// Prepares a 300x200 gallery image before the screen opens; the result below points at
		// media item 7.
		galleryPhoto(300, 200);
		CustomerSignUpActivity first = openSignUp();
		IntentForResult gallery = pickPhoto(first, 1);
		shadowOf(first).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7")));
		fill(first, "Cy", "cy@example.com", "cy", "secret1");
		first.findViewById(R.id.btnSubscribe).performClick();
		waitForToast("Congratulations, you have successfully registered");
		assertEquals("true", WebServiceHandler.loginservice(app, "cy", "secret1"));
		assertFalse(Local.fetch(app, "ProfilePic").isEmpty());

		CustomerSignUpActivity again = openSignUp();
		// Only the username repeats; name, email and password all differ, so the refusal rests on
		// the username alone.
		fill(again, "Cy Two", "cy2@example.com", "cy", "other12");
		again.findViewById(R.id.btnSubscribe).performClick();
		waitForToast("User already registered");
		assertFalse(again.isFinishing());
	}

	@Test
	public void loginSavesTheIdOpensTheTruckListAndLogsInByItselfNextTimesWhenRemembered() throws Exception {
		seed(CUSTOMER);
		TruckListActivity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		// Reaches login from the truck list's customer_signup entry and checks where that entry
		// leads.
		list.findViewById(R.id.customer_signup).performClick();
		Intent drawer = nextStarted(list);
		assertEquals(CustomerLoginActivity.class.getName(), drawer.getComponent().getClassName());
		CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class, drawer).setup().get();
		type(login, R.id.edtUsername, "cy");
		type(login, R.id.edtPassword, "secret1");
		login.findViewById(R.id.btnSignIn).performClick();
		// Login runs asynchronously, so the test waits for the next screen to be started.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(TruckListActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// The server's id for cy, the only seeded user, is saved locally as "1".
		assertEquals("1", Local.fetch(app, "UserId"));
		assertNoUrlHolds("secret1");

		// not remembered: the next login screen waits for the user, who now asks to be remembered
		CustomerLoginActivity again = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
		assertEquals("", ((EditText) again.findViewById(R.id.edtUsername)).getText().toString());
		((CheckBox) again.findViewById(R.id.chkRemember)).setChecked(true);
		type(again, R.id.edtUsername, "cy");
		type(again, R.id.edtPassword, "secret1");
		again.findViewById(R.id.btnSignIn).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);

		// Runs twice so a remembered login is shown to work repeatedly. Clearing UserId first
		// proves the id is fetched again rather than left over.
		for (int time = 0; time < 2; time++) {
			Local.save(app, "UserId", "");
			CustomerLoginActivity next = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
			waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
			assertEquals(TruckListActivity.class.getName(), nextStarted(next).getComponent().getClassName());
			assertEquals("1", Local.fetch(app, "UserId"));
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
		seed(CUSTOMER);
		CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
		login.findViewById(R.id.btnSignIn).performClick();
		assertEquals("Please enter Username", toastText());
		type(login, R.id.edtUsername, "cy");
		login.findViewById(R.id.btnSignIn).performClick();
		assertEquals("Please enter Password", toastText());
		// "wrong12" passes the field checks, so the refusal must come from the server.
		type(login, R.id.edtPassword, "wrong12");
		login.findViewById(R.id.btnSignIn).performClick();
		waitForToast("Invalid Details");
		assertNull(nextStarted(login));
		// A failed login stores neither the id nor the password.
		assertEquals("", Local.fetch(app, "UserId"));
		assertEquals("", Local.fetch(app, "customer_password"));
	}
}
