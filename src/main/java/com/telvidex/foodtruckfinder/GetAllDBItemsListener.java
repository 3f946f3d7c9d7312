/*
 * Callback contract signalling that loading all database items has completed.
 */
package com.telvidex.foodtruckfinder;

public interface GetAllDBItemsListener {
    void onAllDataComleted();
}
