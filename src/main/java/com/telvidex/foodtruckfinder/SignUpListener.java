/*
 * Callback reporting a registration's outcome and any server error message.
 */
package com.telvidex.foodtruckfinder;

interface SignUpListener
{
	void onSignUpCompleted(boolean success, String msg);
}
