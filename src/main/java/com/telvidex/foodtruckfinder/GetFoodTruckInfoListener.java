/*
 * Callback receiving a success flag, message and list of truck models.
 */
package com.telvidex.foodtruckfinder;

import java.util.List;

interface GetFoodTruckInfoListener {
    void ontruckListCompleted(boolean success, String msg, List<TruckInfoModel> list_truck_info);
}
