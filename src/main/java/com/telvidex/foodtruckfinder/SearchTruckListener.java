/*
 * Callback signalling that a truck search finished, with a success flag and a message.
 */
package com.telvidex.foodtruckfinder;

interface SearchTruckListener {
	public void onSearchtruckCompleted(boolean success,String msg);
}
