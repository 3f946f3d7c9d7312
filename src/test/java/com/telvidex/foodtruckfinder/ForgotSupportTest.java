/*
 * Covers the forgot-password screen, reached from both the customer and the owner login, and the
 * support form, reached from the nearby list's drawer. forgotFrom clicks a login's forgot link and
 * checks the started intent. It then builds the forgot screen from that intent, so the screen gets
 * whatever extras the login set. Accepted submissions wait for the server's toast. Refusals read
 * the latest toast right after the click, without waiting.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgotSupportTest extends JobTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Building from the started intent, rather than a bare one, is what makes the screen behave as
	 * opened from that login.
	 */
	private ForgotPasswordActivity forgotFrom(Class<? extends Activity> login) {
		Activity screen = Robolectric.buildActivity(login).setup().get();
		screen.findViewById(R.id.txtForgot).performClick();
		Intent next = nextStarted(screen);
		assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
	}

	@Test
	public void forgotPasswordFromBothLoginsSubmitsAKnownEmail() throws Exception {
		// A customer account (type=2) registered through the customer method; ann, from seedTruck,
		// is the owner whose email is used next.
		seed("method=userRegister&name=Cy&userEmail=cy@example.com&username=cy&userPassword=secret1&userImage=&type=2");
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		ForgotPasswordActivity customer = forgotFrom(CustomerLoginActivity.class);
		type(customer, R.id.edtEmail, "cy@example.com");
		customer.findViewById(R.id.btnSubmit).performClick();
		// The request runs in the background, so the toast has to be waited for.
		waitForToast("Your request is submitted successfully");

		// Clears recorded toasts, so the second wait cannot be satisfied by the first submission's
		// toast.
		ShadowToast.reset();
		ForgotPasswordActivity owner = forgotFrom(LoginActivity.class);
		type(owner, R.id.edtEmail, "ann@example.com");
		owner.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Your request is submitted successfully");

		// Cancel returns to the one owner login instead of stacking another
		owner.findViewById(R.id.txtCancel).performClick();
		Intent back = nextStarted(owner);
		assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP is tested bitwise, because other flags may also be set on the intent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(owner.isFinishing());
	}

	@Test
	public void forgotPasswordRefusesEmptyMalformedAndUnknownEmails() throws Exception {
		ForgotPasswordActivity forgot = forgotFrom(CustomerLoginActivity.class);
		// With the field empty, the first check fires.
		forgot.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter email address", toastText());
		// The text has no @, so it passes the empty check but fails the format check.
		type(forgot, R.id.edtEmail, "cy.example.com");
		forgot.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter valid email address", toastText());
		type(forgot, R.id.edtEmail, "nobody@example.com");
		forgot.findViewById(R.id.btnSubmit).performClick();
		// The address is well formed but was never seeded, so the refusal comes back from the
		// server.
		waitForToast("Email address not found");
	}

	@Test
	public void supportFromTheDrawerSendsTheFormAndShowsTheServersMessage() throws Exception {
		// Location is off from the base setup, so the list never loads, and only the drawer is
		// used.
		TruckListActivity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		list.findViewById(R.id.txtSupport).performClick();
		Intent next = nextStarted(list);
		assertEquals(SupportActivity.class.getName(), next.getComponent().getClassName());
		SupportActivity support = Robolectric.buildActivity(SupportActivity.class, next).setup().get();
		type(support, R.id.edtYourName, "Cy");
		type(support, R.id.edtEmail, "cy@example.com");
		// The description holds an &, the separator between query-string fields, so this also
		// checks that it arrives intact.
		type(support, R.id.edtDescription, "The map & list differ");
		support.findViewById(R.id.btnSubmit).performClick();
		waitForToast("Thank you, your message has been sent");
		// A successful send closes the support screen.
		assertTrue(support.isFinishing());
	}

	@Test
	public void supportRefusesEachMissingFieldAndABadEmail() throws Exception {
		// One screen is reused for all four cases. Each row gives name, email, description and the
		// toast expected.
		SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
		String[][] cases = {
				{ "", "cy@example.com", "Help", "Please enter your Name" },
				{ "Cy", "", "Help", "Please enter your Email" },
				{ "Cy", "cy@example.com", "", "Please enter Description" },
				{ "Cy", "cy.example.com", "Help", "Please enter valid Email Address" } };
		for (String[] c : cases) {
			type(support, R.id.edtYourName, c[0]);
			type(support, R.id.edtEmail, c[1]);
			type(support, R.id.edtDescription, c[2]);
			support.findViewById(R.id.btnSubmit).performClick();
			assertEquals(c[3], toastText());
		}
		// No refusal closes the screen.
		assertFalse(support.isFinishing());
	}
}
