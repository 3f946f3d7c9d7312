/*
 * Runs a purchase of the "subscription_foodtruck" item as soon as billing setup succeeds, and
 * finishes with RESULT_OK only after a successful purchase. Setup failure and purchase failure
 * both finish with RESULT_CANCELED.
 */
package com.telvidex.foodtruckfinder;

import android.os.Bundle;

import utils.CustomToast;
import utils.IabResult;
import utils.Purchase;

public class UserSubscriptionActivity extends SubscriptionActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancelled is set as the default result, so leaving by any route other than a successful
		// purchase reports cancellation.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void dealWithIabSetupFailure() {

		CustomToast.toast(UserSubscriptionActivity.this, "Sorry subscription is not available at this current time");
		finish();

	}

	@Override
	protected void dealWithIabSetupSuccess() {

		purchaseItem("subscription_foodtruck");

	}

	@Override
	protected void dealWithSubscriptionSuccess(final IabResult result, final Purchase purchase) {

		CustomToast.toast(UserSubscriptionActivity.this, "inside dealWithSubscriptionSuccess: " + result);
		super.dealWithSubscriptionSuccess(result, purchase);
		CustomToast.toast(UserSubscriptionActivity.this, "RESULT_OK set");
		setResult(RESULT_OK);

		finish();

	}

	@Override
	protected void dealWithSubscriptionFailed(final IabResult result) {

		super.dealWithSubscriptionFailed(result);
		CustomToast.toast(UserSubscriptionActivity.this, "inside dealWithSubscriptionFailed: " + result);
		CustomToast.toast(UserSubscriptionActivity.this, "RESULT_CANCEL set");
		setResult(RESULT_CANCELED);
		finish();

	}
}
