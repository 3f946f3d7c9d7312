/*
 * Callback that receives whether a truck info request succeeded and any server error text.
 */
package com.telvidex.foodtruckfinder;

interface TruckInfoLitener {
	public void onTruckInfoSubmitted(boolean success,String msg);
}
