/*
 * Callback that reports a favourites request's success, a truck id and a message.
 */
package com.telvidex.foodtruckfinder;

interface FavoritesListener {

	void onFavoritesCompleted(boolean success, String id, String msg);
}
