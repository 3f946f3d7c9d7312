/*
 * Callback that LogoutTask calls on the UI thread with the logout result and message.
 */
package com.telvidex.foodtruckfinder;

interface LogoutListener {
	public void onLogoutCompleted(boolean success,String msg);
}
