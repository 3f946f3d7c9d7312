/*
 * Final overrides send PurchaseActivity's outcomes into subscription hooks, and the hooks' default
 * bodies hand them back to PurchaseActivity's own handling.
 */
package com.telvidex.foodtruckfinder;

import utils.IabResult;
import utils.Purchase;

/**
 * PurchaseActivity for a subscription: the outcome of purchaseItem reaches
 * dealWithSubscriptionSuccess or dealWithSubscriptionFailed.
 */
public abstract class SubscriptionActivity extends PurchaseActivity {

	@Override
	protected final void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		dealWithSubscriptionSuccess(result, info);
	}

	@Override
	protected final void dealWithPurchaseFailed(IabResult result) {
		dealWithSubscriptionFailed(result);
	}

	/**
	 * Calls super explicitly, because an unqualified call would reach the final override above and
	 * recurse without end.
	 */
	protected void dealWithSubscriptionSuccess(IabResult result, Purchase purchase) {
		super.dealWithPurchaseSuccess(result, purchase);
	}

	protected void dealWithSubscriptionFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
	}
}
