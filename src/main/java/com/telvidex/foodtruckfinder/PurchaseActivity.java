package com.telvidex.foodtruckfinder;

import android.os.Bundle;
import android.os.Handler;

import com.android.vending.billing.BillingService;

import utils.IabResult;
import utils.ProductDetails;
import utils.Purchase;

/**
 * Sets up billing when created and reports it to dealWithIabSetupSuccess or
 * dealWithIabSetupFailure; purchaseItem buys a product and reports the outcome to
 * dealWithPurchaseSuccess or dealWithPurchaseFailed.
 */
public abstract class PurchaseActivity extends BlundellActivity {

	private BillingService billingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		billingService = new BillingService(ProductDetails.BASE_64_KEY);
		// Setup is answered after the subclass's onCreate has finished (it sets the default
		// result there), as the connection to the billing service would be.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (billingService.isBillingSupported())
					dealWithIabSetupSuccess();
				else
					dealWithIabSetupFailure();
			}
		});
	}

	protected abstract void dealWithIabSetupFailure();

	protected abstract void dealWithIabSetupSuccess();

	protected void purchaseItem(String sku) {
		BillingService.Result answer = billingService.purchase(sku);
		IabResult result = new IabResult(answer.responseCode, answer.message);
		if (result.isSuccess())
			dealWithPurchaseSuccess(result, new Purchase(sku, answer.token));
		else
			dealWithPurchaseFailed(result);
	}

	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		Purchase.purchase_token = info.token;
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		popBurntToast("Purchase failed: " + result);
	}
}
