/*
 * Purchase screen that starts buying the "subscription_foodtruck" item as soon as billing setup
 * succeeds. It overrides the PurchaseActivity hooks so that every setup or purchase outcome closes
 * the screen: RESULT_OK is returned only when the purchase succeeds, and RESULT_CANCELED in every
 * other case.
 */
package com.telvidex.foodtruckfinder;

import android.os.Bundle;
import android.view.Window;

import utils.IabResult;
import utils.Purchase;

public class PurchasePassportActivity extends PurchaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// assume it didn't work unless told otherwise.
		setResult(RESULT_CANCELED);
	}

	@Override
	protected void dealWithIabSetupFailure()
	{
		popBurntToast("Sorry buying a subscription is not available at this current time");
		finish();
	}

	@Override
	protected void dealWithIabSetupSuccess()
	{
		purchaseItem("subscription_foodtruck");
	}

	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		super.dealWithPurchaseSuccess(result, info);
		setResult(RESULT_OK);
		finish();
	}


	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
		setResult(RESULT_CANCELED);
		finish();
	}
}
