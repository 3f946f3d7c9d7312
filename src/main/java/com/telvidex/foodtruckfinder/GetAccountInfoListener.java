/*
 * Callback that reports only whether fetching account information succeeded.
 */
package com.telvidex.foodtruckfinder;

interface GetAccountInfoListener {

	void onAccountInfoCompleted(boolean success);
}
