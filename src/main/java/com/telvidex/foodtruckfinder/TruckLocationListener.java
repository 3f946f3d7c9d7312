/*
 * Callback reporting whether a truck location submission succeeded, with a message.
 */
package com.telvidex.foodtruckfinder;

interface TruckLocationListener {
	void onTruckLocationSubmitted(boolean status, String msg);
}
