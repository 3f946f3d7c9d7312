/*
 * Callback receiving the pre-registration check's success flag and server message.
 */
package com.telvidex.foodtruckfinder;

interface BeforeRegisterListener {
	void onBeforeRegisterCompleted(boolean success, String msg);
}
