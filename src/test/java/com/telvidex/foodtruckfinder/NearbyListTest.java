package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearbyListTest extends JobTestBase {

	@Test
	public void listsTheActiveTrucksNearTheUser() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seedTruck("bob", "Far Bob", "Far away", 34.05, -118.24);
		Location here = giveLocation(40.7128, -74.0060);
		TruckListActivity activity = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		fix(here);
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		waitFor(() -> activity.findViewById(R.id.progressLayout).getVisibility() == View.GONE);
		assertEquals(1, TruckListTask.list_truck_model.size());
		String row = texts(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("Taco Ann") && row.contains("until 06:30 PM"));
	}
}
