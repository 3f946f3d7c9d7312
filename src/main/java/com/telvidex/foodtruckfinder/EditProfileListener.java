/*
 * Callback that receives the profile-update outcome and a failure message.
 */
package com.telvidex.foodtruckfinder;

interface EditProfileListener {

	void onEditProfileCompleted(boolean success, String msg);
}
