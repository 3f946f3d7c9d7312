/*
 * Runs both purchase screens against the billing service, whose static paid flag decides the
 * outcome. When unpaid, each screen finishes cancelled and the token stays empty. When paid, each
 * finishes OK and stores a new token. The flag and the token are reset before and after every
 * test, because both are static and would otherwise carry over between tests.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.vending.billing.BillingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import utils.Purchase;

public class BillingTest extends JobTestBase {

	@Before
	@After
	public void unpaid() {
		BillingService.paid = false;
		Purchase.purchase_token = "";
	}

	private static Activity buy(Class<? extends Activity> screen) {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		// Runs the work queued on the main looper so the billing callbacks have finished the
		// activity before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return activity;
	}

	@Test
	public void unpaidPurchaseAndSubscriptionFinishCancelled() {
		Activity passport = buy(PurchasePassportActivity.class);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(passport).getResultCode());
		// Passing the toast as the message shows the actual text if the prefix does not match.
		assertTrue(toastText(), toastText().startsWith("Purchase failed: "));
		ShadowToast.reset();
		Activity subscription = buy(UserSubscriptionActivity.class);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(subscription).getResultCode());
		assertTrue(ShadowToast.showedToast("RESULT_CANCEL set"));
		assertEquals("", Purchase.purchase_token);
	}

	@Test
	public void paidPurchaseAndSubscriptionFinishOkAndKeepTheToken() {
		BillingService.paid = true;
		Activity passport = buy(PurchasePassportActivity.class);
		assertEquals(Activity.RESULT_OK, shadowOf(passport).getResultCode());
		String first = Purchase.purchase_token;
		assertFalse(first.isEmpty());
		Activity subscription = buy(UserSubscriptionActivity.class);
		assertEquals(Activity.RESULT_OK, shadowOf(subscription).getResultCode());
		// The subscription must store a token of its own, not keep the passport's.
		assertFalse(Purchase.purchase_token.isEmpty() || Purchase.purchase_token.equals(first));
	}
}
