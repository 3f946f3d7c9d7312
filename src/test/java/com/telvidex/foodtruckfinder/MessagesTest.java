/*
 * Follows one message across both roles. Carl, a customer logged in through
 * WebServiceHandler.loginservice, writes to Taco Ann from its profile. Ann signs in through the
 * owner login, opens her inbox and replies through a dialog. Carl then finds the reply in his sent
 * list's thread view. row renders a fresh adapter view as text, and loadedList waits until the
 * list's adapter is set. The second test checks the login and empty-text refusals.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MessagesTest extends JobTestBase {

	private static String row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	private ListView loadedList(android.app.Activity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		// The adapter only appears once the message fetch finishes, so its presence marks the load
		// as done.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void aCustomerMessagesTheTruckTheOwnerRepliesAndTheCustomerReadsTheReply() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seed(TruckProfileTest.customer("carl", "Carl"));

		// Carl writes to the truck from its profile
		assertEquals("true", WebServiceHandler.loginservice(app, "carl", "secret1"));
		TarunCustomerTruckProfile profile = TruckProfileTest.openProfile(this, TruckProfileTest.firstRowIntent(this));
		profile.findViewById(R.id.message).performClick();
		TarunMessage write = Robolectric.buildActivity(TarunMessage.class, nextStarted(profile)).setup().get();
		((EditText) write.findViewById(R.id.editText1)).setText("Do you cater weddings?");
		write.findViewById(R.id.done).performClick();
		// The screen finishes only after the send completes.
		waitFor(write::isFinishing);

		// Ann logs in as the owner and opens Message in her drawer
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtUsername)).setText("ann");
		((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
		login.findViewById(R.id.btnSignIn).performClick();
		// peek leaves the intent in place, so nextStarted can take it on the next line.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		OwnerMapActivity owner = Robolectric.buildActivity(OwnerMapActivity.class, nextStarted(login)).setup().get();
		owner.findViewById(R.id.message).performClick();
		TarunFetchMesssage inbox = Robolectric.buildActivity(TarunFetchMesssage.class, nextStarted(owner)).setup().get();
		ListView messages = loadedList(inbox);
		assertEquals(1, messages.getAdapter().getCount());
		// Each row starts with the sender's name, then the message text.
		assertTrue(row(messages, 0), row(messages, 0).startsWith("Carl\nDo you cater weddings?\n"));

		// Position and id 0 pick the only row, which opens the reply dialog.
		messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
		Dialog reply = ShadowDialog.getLatestDialog();
		assertEquals("Do you cater weddings?", ((TextView) reply.findViewById(R.id.textView1)).getText().toString());
		// An empty reply is refused before any text is entered.
		reply.findViewById(R.id.button2).performClick();
		assertEquals("Please add comment first", toastText());
		((EditText) reply.findViewById(R.id.editText1)).setText("Yes, from June on");
		reply.findViewById(R.id.button2).performClick();
		// The inbox closes once the reply is sent.
		waitFor(inbox::isFinishing);

		// Carl, logged in again, opens Message in the finder's drawer and taps his message
		assertEquals("true", WebServiceHandler.loginservice(app, "carl", "secret1"));
		TruckListActivity finder = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		finder.findViewById(R.id.message).performClick();
		TarunCustomerFetchMesssage sent = Robolectric
				.buildActivity(TarunCustomerFetchMesssage.class, nextStarted(finder)).setup().get();
		ListView mine = loadedList(sent);
		assertEquals(1, mine.getAdapter().getCount());
		assertTrue(row(mine, 0), row(mine, 0).startsWith("Carl\nDo you cater weddings?\n"));
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		waitFor(() -> shadowOf(sent).peekNextStartedActivity() != null);
		TarunCustomerFetchMesssageCon thread = Robolectric
				.buildActivity(TarunCustomerFetchMesssageCon.class, nextStarted(sent)).setup().get();
		ListView replies = (ListView) thread.findViewById(R.id.listView1);
		assertEquals(1, replies.getAdapter().getCount());
		// Empty visible TextViews still add a newline each in texts(), so trailing newlines
		// collapse to one before the compare.
		assertEquals("Taco Ann\nYes, from June on\n", row(replies, 0).replaceAll("\n+$", "\n"));
	}

	@Test
	public void messagesNeedTextAndACustomerLogin() throws Exception {
		// A truck id is given, but nobody is logged in.
		TarunMessage write = Robolectric.buildActivity(TarunMessage.class,
				new Intent(app, TarunMessage.class).putExtra("truck_id", "1")).setup().get();
		((EditText) write.findViewById(R.id.editText1)).setText("Hello");
		write.findViewById(R.id.done).performClick();
		assertEquals("Please Login as Customer first", toastText());
		// The refusal also starts the customer login.
		assertEquals(CustomerLoginActivity.class.getName(), nextStarted(write).getComponent().getClassName());

		TruckListActivity finder = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		finder.findViewById(R.id.message).performClick();
		// This toast is worded differently from the one on the message screen.
		assertEquals("Please login as Customer first", toastText());
		// The drawer item starts nothing without a customer login.
		assertEquals(null, nextStarted(finder));

		seed(TruckProfileTest.customer("carl", "Carl"));
		assertEquals("true", WebServiceHandler.loginservice(app, "carl", "secret1"));
		((EditText) write.findViewById(R.id.editText1)).setText("");
		write.findViewById(R.id.done).performClick();
		assertEquals("Please enter message", toastText());
		assertFalse(write.isFinishing());
	}
}
