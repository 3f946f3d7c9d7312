/*
 * Drives the search screen under Robolectric. Each test seeds trucks, gives a location fix, types
 * a keyword and taps the search button. It then checks the results list, its load-more footer, the
 * favourite heart, and the messages for an empty or unmatched keyword. SearchTruckTask.list_model
 * is static and lives across tests, so it is emptied before each one.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchJobTest extends JobTestBase {

	@Before
	public void clearLists() {
		SearchTruckTask.list_model.clear();
	}

	/**
	 * Provides the location before the activity is built and delivers the fix after it; the search
	 * field becoming enabled is what marks the screen as ready to search.
	 */
	private SearchActivity openSearch() throws Exception {
		Location here = giveLocation(40.7128, -74.0060);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		fix(here);
		waitFor(() -> activity.findViewById(R.id.edtSearch).isEnabled());
		return activity;
	}

	private void search(SearchActivity activity, String term) throws Exception {
		((EditText) activity.findViewById(R.id.edtSearch)).setText(term);
		activity.findViewById(R.id.imgSearchBtn).performClick();
		// The progress bar going back to GONE marks the end of the search.
		waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void aKeywordListsTheMatchingTrucksWithLoadMore() throws Exception {
		// Eleven matches, one more than the ten the first page shows, so the footer has exactly
		// one left to load.
		for (int i = 0; i < 11; i++) {
			seedTruck("own" + i, "Pizza" + i, "Food", 40.7130 + i * 0.001, -74.0050);
		}
		// A truck that does not match the keyword, so the counts below cover matches only.
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7129, -74.0059);
		SearchActivity activity = openSearch();
		search(activity, "pizza");
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The footer button counts as an adapter row, so footer views are taken off the count.
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		String first = texts(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("Pizza0"));

		Button more = (Button) activity.findViewById(R.id.btnFooter);
		more.performClick();
		waitFor(() -> SearchTruckTask.list_model.size() == 11);
		// With all eleven loaded, the footer button ends up disabled.
		waitFor(() -> !more.isEnabled());
		assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("Pizza10"));

		// the heart on a result makes it a favourite and adds a like on the server
		list.getAdapter().getView(0, null, list).findViewById(R.id.imgFavourite).performClick();
		assertEquals(1, new DBHelper(app).getAllFavourites().size());
		// Searched again so that the like count comes back from the server.
		search(activity, "Pizza0");
		assertEquals("1", SearchTruckTask.list_model.get(0).getLikes());
	}

	@Test
	public void anEmptyKeywordOrNoMatchIsToldToTheUser() throws Exception {
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7129, -74.0059);
		SearchActivity activity = openSearch();
		((EditText) activity.findViewById(R.id.edtSearch)).setText("");
		activity.findViewById(R.id.imgSearchBtn).performClick();
		assertEquals("Please enter search term", toastText());

		search(activity, "sushi");
		// An unmatched keyword gives both a toast and the no-data view.
		waitForToast("Truck 'sushi' not found");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());
	}
}
