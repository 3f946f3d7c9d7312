/*
 * Tests the nearby list: which trucks show, paging through the footer's Load more button, pull to
 * refresh, and the messages for no trucks or no location. It also checks that the tabs and drawer
 * items of the list, map, search and favourites screens each start the right screen. listOf seeds
 * a given number of trucks, each a little further north, then opens the list through openList from
 * the base class.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyListTest extends JobTestBase {

	@Test
	public void listsTheActiveTrucksNearTheUser() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seedTruck("bob", "Far Bob", "Far away", 34.05, -118.24);
		TruckListActivity activity = openList();
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		// Bob is in Los Angeles, so only Ann is listed.
		assertEquals(1, TruckListTask.list_truck_model.size());
		String row = texts(list.getAdapter().getView(0, null, list));
		// Ann is about 87 m from the fix, which the row shows with the text 0.1.
		assertTrue(row, row.contains("Taco Ann") && row.contains("Tacos") && row.contains("until 06:30 PM")
				&& row.contains("0.1"));
	}

	/** That many trucks near the user, a little apart, and the nearby list opened on them. */
	private TruckListActivity listOf(int trucks) throws Exception {
		for (int i = 0; i < trucks; i++) {
			// Each truck sits 0.001 degrees latitude, about 111 m, north of the previous one, so
			// list order follows i.
			seedTruck("own" + i, "Truck" + i, "Food", 40.7130 + i * 0.001, -74.0050);
		}
		return openList();
	}

	@Test
	public void loadMoreAddsPagesUntilAllTotalrecordTrucksShowAndPullToRefreshStartsAgain() throws Exception {
		// With 11 trucks, the first page holds 10; the footer row is excluded from the adapter
		// count.
		TruckListActivity activity = listOf(11);
		ListView list = (ListView) activity.findViewById(R.id.listView);
		Button more = (Button) activity.findViewById(R.id.btnFooter);
		assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(more.isEnabled());

		more.performClick();
		// One click loads the last truck, and the button is disabled once all 11 show.
		waitFor(() -> TruckListTask.list_truck_model.size() == 11);
		waitFor(() -> !more.isEnabled());
		// Position 10 is the eleventh row, Truck10, the furthest one.
		assertTrue(texts(list.getAdapter().getView(10, null, list)).contains("Truck10"));

		// a pull to refresh shows the first page again, with Load more back for the rest
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7129, -74.0059);

		SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe);
		// a pull ends in the layout's refreshing animation calling its listener; no frames are drawn here
		java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		// Setting refreshing first lets the wait below tell when the reload has finished.
		swipe.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		waitFor(() -> !swipe.isRefreshing());
		// There are now 12 trucks, but a refresh starts again from a single 10-truck page.
		assertEquals(10, TruckListTask.list_truck_model.size());
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("Bob Burgers"));
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		assertTrue(more.isEnabled());
		// The footer is back to its load-more look after the refresh.
		assertEquals(R.drawable.loadmoretrucks_btn, shadowOf(more.getBackground()).getCreatedFromResId());
		more.performClick();
		// 10 plus the 2 left makes 12.
		waitFor(() -> TruckListTask.list_truck_model.size() == 12);
	}

	@Test
	public void loadMoreStopsWhenALaterPageComesBackShort() throws Exception {
		// 12 trucks: page one holds 10, and 2 are left for the next page.
		TruckListActivity activity = listOf(12);
		Button more = (Button) activity.findViewById(R.id.btnFooter);
		// five trucks leave before the next page is asked for: it comes back empty
		for (int i = 0; i < 5; i++) {
			seed("method=Login&username=own" + i + "&user_password=secret1",
					"method=TruckLocation&latitude=&longitude=&end_time=");
		}
		more.performClick();
		waitFor(() -> !more.isEnabled());
		// An empty later page hides the whole footer, not just the button.
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
	}

	@Test
	public void noTruckNearbyAndLocationOffAreToldToTheUser() throws Exception {
		// Nothing is seeded, so the first load finds no trucks.
		TruckListActivity activity = openList();
		waitForToast("No Truck found within this area");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoData).getVisibility());

		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, a new list asks for GPS instead of loading.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildActivity(TruckListActivity.class).setup();
		waitForToast("Please turn on GPS");
	}

	@Test
	public void tabsAndDrawerItemsLeadToTheirScreens() throws Exception {
		// Location stays off, so the list never loads while the clicks are checked.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		TruckListActivity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		assertStarts(list, R.id.imgMap, MapActivity.class);
		assertStarts(list, R.id.imgSearch, SearchActivity.class);
		assertStarts(list, R.id.imgFavt, FavouritesActivity.class);
		assertStarts(list, R.id.txtAbout, AboutActivity.class);
		assertStarts(list, R.id.txtTruckOwner, LoginActivity.class);
		assertStarts(list, R.id.customer_signup, CustomerLoginActivity.class);
		assertStarts(list, R.id.txtTerms, TermsActivity.class);
		assertStarts(list, R.id.txtSupport, SupportActivity.class);
		list.findViewById(R.id.message).performClick();
		assertEquals("Please login as Customer first", toastText());

		// Each of these screens skips its own tab and checks the rest.
		Activity[] others = { Robolectric.buildActivity(MapActivity.class).setup().get(),
				Robolectric.buildActivity(SearchActivity.class).setup().get(),
				Robolectric.buildActivity(FavouritesActivity.class).setup().get() };
		for (Activity other : others) {
			assertStarts(other, R.id.imgList, TruckListActivity.class);
			if (!(other instanceof MapActivity)) assertStarts(other, R.id.imgMap, MapActivity.class);
			if (!(other instanceof SearchActivity)) assertStarts(other, R.id.imgSearch, SearchActivity.class);
			if (!(other instanceof FavouritesActivity)) assertStarts(other, R.id.imgFavt, FavouritesActivity.class);
			assertStarts(other, R.id.txtAbout, AboutActivity.class);
			assertStarts(other, R.id.txtTruckOwner, LoginActivity.class);
			assertStarts(other, R.id.txtTerms, TermsActivity.class);
			assertStarts(other, R.id.txtSupport, SupportActivity.class);
		}
	}

	/**
	 * nextStarted takes the intent, so each check sees only its own click's start. A missing start
	 * compares as null, so the assertion fails with a message rather than a NullPointerException.
	 */
	private static void assertStarts(Activity activity, int viewId, Class<?> screen) {
		activity.findViewById(viewId).performClick();
		android.content.Intent next = nextStarted(activity);
		assertEquals(screen.getName(), next == null ? null : next.getComponent().getClassName());
	}
}
