/*
 * Callback that reports a password reset's success and a failure message.
 */
package com.telvidex.foodtruckfinder;

public interface ForgotPasswordListener {

	void onForgotPasswordCompleted(boolean success, String msg);
}
