/*
 * Callback receiving the username update's success flag and any server error message.
 */
package com.telvidex.foodtruckfinder;

interface ChangeUsernameInServiceListner {
	void onChangeUsernameInServiceCompleted(boolean success, String msg);
}
