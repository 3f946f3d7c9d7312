/*
 * Callback receiving the subscription cancellation's success flag and server message.
 */
package com.telvidex.foodtruckfinder;

interface CancelSubscriptionListener {
	void onCancelSubscriptionCompleted(boolean success, String msg);
}
