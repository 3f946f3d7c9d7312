package com.telvidex.foodtruckfinder;

import android.widget.Toast;

/**
 * Base of the sign-up screens and of the billing screens (PurchaseActivity, SubscriptionActivity).
 */
public class BlundellActivity extends BaseActivity {

	protected void popBurntToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
