/*
 * Tests of the owner sign-up and login screens: validation toasts, server errors, the remember-me
 * option, and which screen login opens. Login leads to SubmitTruckInfoActivity while the owner has
 * no truck profile and to OwnerMapActivity once one exists. Server state is seeded through the
 * base class, and asynchronous replies are awaited through toasts and started intents.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OwnerSignUpLoginTest extends OwnerTestBase {

	/**
	 * Each call overwrites all four fields, so every validation case differs from a valid form in
	 * exactly one field.
	 */
	private static void fill(SignUpActivity signUp, String name, String email, String username, String password) {
		((EditText) signUp.findViewById(R.id.edtYourName)).setText(name);
		((EditText) signUp.findViewById(R.id.edtEmailAddress)).setText(email);
		((EditText) signUp.findViewById(R.id.edtUsername)).setText(username);
		((EditText) signUp.findViewById(R.id.edtPassword)).setText(password);
		signUp.findViewById(R.id.btnSubscribe).performClick();
	}

	@Test
	public void signUpRegistersTheOwnerWhoThenFillsInTheTruckProfile() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.txtNew).performClick();
		Intent toSignUp = nextStarted(login);
		assertEquals(SignUpActivity.class.getName(), screen(toSignUp));
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, toSignUp).setup().get();
		fill(signUp, "Ann Owner", "ann@example.com", "ann", "secret1");
		waitForToast("Registration successful");
		assertEquals(LoginActivity.class.getName(), screen(nextStarted(signUp)));
		// A freshly registered owner has no truck profile yet, so login opens the profile form.
		assertEquals(SubmitTruckInfoActivity.class.getName(), screen(logIn("ann", "secret1", false)));
		// The whole sign-up and login flow has run before the password is handed to the base
		// class's URL check.
		assertNoUrlHolds("secret1");
	}

	@Test
	public void signUpChecksTheFieldsAndShowsTheServersError() throws Exception {
		seedOwner("ann", "Taco Ann");
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// The cases run in the screen's own check order; each toast is the first failing check,
		// and "short" has 5 characters, under the 6 required.
		fill(signUp, "", "bo@example.com", "bo", "secret1");
		assertEquals("Please enter your Name", toastText());
		fill(signUp, "Bo", "", "bo", "secret1");
		assertEquals("Please enter your Email", toastText());
		fill(signUp, "Bo", "bo@example.com", "", "secret1");
		assertEquals("Please enter Username", toastText());
		fill(signUp, "Bo", "bo@example.com", "bo", "");
		assertEquals("Please enter Password", toastText());
		fill(signUp, "Bo", "bo@example.com", "bo", "short");
		assertEquals("Password should be atleast 6 chars long", toastText());
		fill(signUp, "Bo", "bo-at-example", "bo", "secret1");
		assertEquals("Please enter valid Email Address", toastText());
		fill(signUp, "Bo", "bo@example.com", "ann", "secret1");
		// The username "ann" was seeded above, so the server's duplicate error is shown and no
		// screen opens.
		waitForToast("User already registered");
		assertNull(nextStarted(signUp));
	}

	@Test
	public void rememberedOwnerIsLoggedInByItselfOnceTheProfileExists() throws Exception {
		// Only the account is seeded, with no truck profile.
		seed("method=Register&user_name=Ann&user_email=ann@example.com&username=ann&user_password=secret1&purchasetoken=&type=1");
		assertEquals(SubmitTruckInfoActivity.class.getName(), screen(logIn("ann", "secret1", true)));
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A fresh login screen refills both fields and the box from the remembered login.
		assertEquals("ann", ((TextView) again.findViewById(R.id.edtUsername)).getText().toString());
		assertEquals("secret1", ((TextView) again.findViewById(R.id.edtPassword)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.chkRemember)).isChecked());
		// Once the profile exists the same login leads to the map.
		seedProfile("ann", "Taco Ann");
		again.findViewById(R.id.btnSignIn).performClick();
		assertEquals(OwnerMapActivity.class.getName(), screen(started(again)));
		// With the login remembered, a new login screen opens the map without any tap.
		LoginActivity byItself = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(OwnerMapActivity.class.getName(), screen(started(byItself)));
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersError() throws Exception {
		seedOwner("ann", "Taco Ann");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnSignIn).performClick();
		assertEquals("Please enter Username", toastText());
		((EditText) login.findViewById(R.id.edtUsername)).setText("ann");
		login.findViewById(R.id.btnSignIn).performClick();
		assertEquals("Please enter Password", toastText());
		((EditText) login.findViewById(R.id.edtPassword)).setText("wrong1");
		login.findViewById(R.id.btnSignIn).performClick();
		waitForToast("Invalid Details");
		assertNull(nextStarted(login));

		// the server answers the login, then is gone before the truck info loads
		((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
		login.findViewById(R.id.btnSignIn).performClick();
		// Polls for up to 20 seconds until the login reply has stored TruckUserId, so the server
		// stops between that reply and the truck info request.
		long end = System.currentTimeMillis() + 20000;
		while (Local.fetch(app, "TruckUserId").isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		stopService();
		waitForToast("Error getting truck info from server");
		assertNull(nextStarted(login));
	}
}
