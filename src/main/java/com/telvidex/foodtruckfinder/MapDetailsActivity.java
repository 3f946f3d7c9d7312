package com.telvidex.foodtruckfinder;

/**
 * Holds only the flag that the list, map, search and favourites screens read and reset to know
 * that favourites changed elsewhere. Nothing starts this class as a screen.
 */
public class MapDetailsActivity {

	public static boolean favoritesModified;
}
