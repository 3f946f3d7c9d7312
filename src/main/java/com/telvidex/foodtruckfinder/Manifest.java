/*
 * Holds the names of the app's two permissions as constants in a nested static class.
 */
package com.telvidex.foodtruckfinder;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.telvidex.foodtruckfinder.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.telvidex.foodtruckfinder.permission.MAPS_RECEIVE";
    }
}
