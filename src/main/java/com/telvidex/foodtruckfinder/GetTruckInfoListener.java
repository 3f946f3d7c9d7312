/*
 * GetTruckInfoTask hands its shared static truck list to this callback.
 */
package com.telvidex.foodtruckfinder;

import java.util.List;

interface GetTruckInfoListener {
    void onGetTruckInfoCompleted(List<GetTruckInfoModel> list_truck_info);

}
