/*
 * Receives GetFavoritesTask's status flag, message and parsed favorite truck list.
 */
package com.telvidex.foodtruckfinder;

import java.util.List;

interface GetFavoritesListener {
    void onGetFavoritesCompleted(boolean success, String msg, List<TruckInfoModel> list_truck_info);
}
