/*
 * Drives the favourite flow through the nearby list, the favourites screen and the server's like
 * count. Two trucks are seeded near a fixed spot, and the heart on the first nearby row stores
 * that truck in the local database. The favourites screen then shows it with one like, and its own
 * heart removes it. A fresh nearby list confirms the server's like count is back to 0.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FavouritesJobTest extends JobTestBase {

	@Before
	public void clearLists() {
		// The three favoritesModified fields are static, so they outlive each activity. One
		// chained assignment clears all of them before every test.
		TruckListActivity.favoritesModified = MapActivity.favoritesModified = SearchActivity.favoritesModified = false;
	}

	@Test
	public void theHeartSavesAFavouriteWithALikeAndTheFavouritesScreenRemovesIt() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7200, -74.0100);
		Location here = giveLocation(40.7128, -74.0060);
		TruckListActivity nearby = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		// The fix goes out after setup, once the screen has registered for location updates.
		fix(here);
		// Row 0 is expected to be Taco Ann, about 87 m from the fix; Bob is about 0.9 km away.
		waitFor(() -> TruckListTask.list_truck_model.size() == 2);
		ListView list = (ListView) nearby.findViewById(R.id.listView);
		// A null convertView makes the adapter build a fresh row, whose heart is clicked like a
		// real one.
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgFavourite).performClick();
		assertEquals("Taco Ann", new DBHelper(app).getAllFavourites().get(0).getTruck_name());

		FavouritesActivity favourites = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
		fix(here);
		ListView favList = (ListView) favourites.findViewById(R.id.listView);
		waitFor(() -> favList.getVisibility() == View.VISIBLE);
		assertEquals(1, favList.getAdapter().getCount());
		View row = favList.getAdapter().getView(0, null, favList);
		String shown = texts(row);
		// texts() ends each TextView's text with a newline, so "\n1\n" matches a view whose whole
		// text is the like count 1.
		assertTrue(shown, shown.contains("Taco Ann") && shown.contains("\n1\n"));

		row.findViewById(R.id.imgFavourite).performClick();
		// Removing the last favourite hides the list, and the screen's empty message shows
		// instead.
		waitFor(() -> favList.getVisibility() == View.GONE);
		assertEquals(0, new DBHelper(app).getAllFavourites().size());
		assertTrue(texts(favourites.findViewById(R.id.linearLayout)).contains("No favotite trucks to display"));

		// the server has the like taken back: the nearby list shows 0 likes again
		TruckListActivity again = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		fix(here);
		waitFor(() -> again.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		// The hidden progress layout marks the end of the reload; the single remaining like was
		// taken back.
		assertEquals("0", TruckListTask.list_truck_model.get(0).getLikes());
	}
}
