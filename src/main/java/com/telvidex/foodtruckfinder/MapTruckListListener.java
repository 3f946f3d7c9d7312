/*
 * Callback that receives MapTruckListTask's success flag, message and parsed truck list when it
 * finishes.
 */
package com.telvidex.foodtruckfinder;

import java.util.List;

interface MapTruckListListener {
	public void onMapTruckListCompleted(boolean success,String msg,List<TruckInfoModel> list_truck_model);
}
