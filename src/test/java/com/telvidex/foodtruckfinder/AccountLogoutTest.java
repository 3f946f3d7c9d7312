/*
 * Robolectric tests of the owner's account screen and logout. Each test starts on the owner map
 * after the owner ann is seeded and logged in. The tests check that profile edits are saved and
 * work for a fresh login, and that empty fields are refused before the subscription is cancelled
 * through a dialog. They also check that logout clears the shared session, and that the old
 * session, when put back, no longer gets account info.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.protocol.HttpContext;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountLogoutTest extends OwnerTestBase {

	private OwnerMapActivity map;

	@Before
	public void ownerOnTheMap() throws Exception {
		seedOwner("ann", "Taco Ann");
		map = Robolectric.buildActivity(OwnerMapActivity.class, logIn("ann", "secret1", true)).setup().get();
		// Clicks the settings icon first, since every test then uses entries reached from there.
		map.findViewById(R.id.imgSetting).performClick();
	}

	private AccountInfoActivity openAccount() throws Exception {
		map.findViewById(R.id.txtAccountInfo).performClick();
		Intent toAccount = nextStarted(map);
		assertEquals(AccountInfoActivity.class.getName(), screen(toAccount));
		final AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, toAccount).setup().get();
		// The form is filled by an asynchronous load, so the test waits until the username field
		// is no longer empty.
		waitFor(() -> field(account, R.id.edtUsername).length() > 0);
		return account;
	}

	private static String field(AccountInfoActivity account, int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	private static void type(AccountInfoActivity account, int id, String text) {
		((EditText) account.findViewById(id)).setText(text);
	}

	@Test
	public void accountShowsTheOwnerAndEditSavesTheChanges() throws Exception {
		AccountInfoActivity account = openAccount();
		assertEquals("ann", field(account, R.id.edtName));
		assertEquals("ann@example.com", field(account, R.id.edtEmailAddress));
		assertEquals("ann", field(account, R.id.edtUsername));
		// The stored password is shown back in the form as plain text.
		assertEquals("secret1", field(account, R.id.edtPassword));
		type(account, R.id.edtName, "Ann Smith");
		type(account, R.id.edtUsername, "annie");
		type(account, R.id.edtPassword, "secret2");
		account.findViewById(R.id.txtEdit).performClick();
		waitForToast("Profile successfully updated!");
		assertTrue(account.isFinishing());
		assertNoUrlHolds("secret2");

		// Waits for the name GetAccountInfoTask keeps statically to change, so reopening shows the
		// saved values rather than stale ones.
		waitFor(() -> "Ann Smith".equals(GetAccountInfoTask.user_name));
		AccountInfoActivity reopened = openAccount();
		assertEquals("Ann Smith", field(reopened, R.id.edtName));
		assertEquals("annie", field(reopened, R.id.edtUsername));
		// The changed username and password must now log in and lead to the owner map.
		assertEquals(OwnerMapActivity.class.getName(), screen(logIn("annie", "secret2", false)));
	}

	@Test
	public void accountChecksTheFieldsAndCancelsTheSubscription() throws Exception {
		AccountInfoActivity account = openAccount();
		type(account, R.id.edtName, "");
		account.findViewById(R.id.txtEdit).performClick();
		// Each submit stops at the first empty field, so one field is emptied at a time and
		// refilled to reach the next message.
		assertEquals("Please enter Name", toastText());
		type(account, R.id.edtName, "Ann");
		type(account, R.id.edtUsername, "");
		account.findViewById(R.id.txtEdit).performClick();
		assertEquals("Please enter Username", toastText());
		type(account, R.id.edtUsername, "ann");
		type(account, R.id.edtPassword, "");
		account.findViewById(R.id.txtEdit).performClick();
		assertEquals("Please enter Password", toastText());

		account.findViewById(R.id.btnCancelSubs).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("not be charged"));
		// Only the dialog's positive button sends the cancellation.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("Your subscription has been cancelled");
		assertTrue(account.isFinishing());
	}

	@Test
	public void logoutEndsTheSessionAndOpensTheOwnerLogin() throws Exception {
		// Kept so the ended session can be restored later and shown to be refused.
		HttpContext session = LoginTask.localContext;
		map.findViewById(R.id.txtLogout).performClick();
		Intent next = started(map);
		assertEquals(LoginActivity.class.getName(), screen(next));
		// CLEAR_TOP removes the owner screens above the login from the back stack.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(map.isFinishing());
		assertNull(LoginTask.localContext);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// After logout the login form must show no username and an unchecked remember box.
		assertEquals("", ((TextView) login.findViewById(R.id.edtUsername)).getText().toString());
		assertFalse(((CheckBox) login.findViewById(R.id.chkRemember)).isChecked());

		// Restores the old session cookies, so a false answer shows that the server, not just the
		// client, ended the session.
		LoginTask.localContext = session;
		// A one-slot array lets the lambda record the answer; null means no answer has come yet.
		final Boolean[] answered = new Boolean[1];
		new GetAccountInfoTask(app, success -> answered[0] = success).execute();
		waitFor(() -> answered[0] != null);
		assertFalse(answered[0]);
	}
}
