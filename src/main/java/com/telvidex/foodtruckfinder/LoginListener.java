/*
 * Callback that LoginActivity implements to receive a login's success flag and message.
 */
package com.telvidex.foodtruckfinder;

interface LoginListener {
	public void onLoginCompleted(boolean success,String msg);
}
