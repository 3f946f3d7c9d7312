/*
 * GetLocationInfoTask reports end time, latitude and longitude strings through this.
 */
package com.telvidex.foodtruckfinder;

interface GetLocationInfoListener {
    void onGetLocationInfoCompleted(String end_time, String latitude, String longitude);
}
