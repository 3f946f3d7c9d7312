/*
 * Exercises the truck map. Seeded trucks and a fix at the fixed spot put markers on the map, and a
 * marker tap shows that truck in the included list-row panel, while a tap on empty map hides it.
 * The first test also favourites from the panel and checks the local database, the marker icon,
 * the shown count and the server's like count. The second test checks that the panel's social
 * buttons follow the truck tapped.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapJobTest extends JobTestBase {

	@Test
	public void markersShowTheActiveTrucksAndATapShowsTheTrucksRow() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7200, -74.0100);
		// This truck is several thousand km away, so waiting for exactly two markers also checks
		// that it is left out.
		seedTruck("far", "Far Truck", "Far away", 34.05, -118.24);
		Location here = giveLocation(40.7128, -74.0060);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		fix(here);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		waitFor(() -> map.getMarkers().size() == 2);
		Marker ann = map.getMarkers().get(0);
		// The 1e-9 delta compares doubles; marker 0 is Taco Ann.
		assertEquals(40.7130, ann.getPosition().latitude, 1e-9);
		assertEquals(R.drawable.map_location_icon, ann.getIcon().getResourceId());

		View row = activity.findViewById(R.id.includedListRow);
		assertEquals(View.GONE, row.getVisibility());
		map.clickMarker(ann);
		assertEquals(View.VISIBLE, row.getVisibility());
		String shown = texts(row);
		// end_time 18:30 from seedTruck is shown in 12-hour form. The Bob check makes sure only
		// the tapped truck is shown.
		assertTrue(shown, shown.contains("Taco Ann") && shown.contains("until 06:30 PM") && !shown.contains("Bob"));

		// the heart on the panel makes it a favourite, with a favourite marker and one more like
		activity.findViewById(R.id.imgFavourite).performClick();
		assertEquals(1, new DBHelper(app).getAllFavourites().size());
		// The favourite marker is expected as the last one in the map's marker list.
		assertEquals(R.drawable.map_favourite_icon, map.getMarkers().get(map.getMarkers().size() - 1).getIcon().getResourceId());
		assertEquals("1", ((TextView) row.findViewById(R.id.txtFavourite)).getText().toString());
		List<List<TruckInfoModel>> server = new ArrayList<>();
		// Asks the server directly, outside any screen, and collects the trucks the callback hands
		// back.
		new GetFavoritesTask(app, (ok, msg, trucks) -> server.add(trucks)).execute("1", "0", "0");
		waitFor(() -> !server.isEmpty());
		assertEquals("1", server.get(0).get(0).getLikes());

		// A point away from both markers, so the tap hits the map itself.
		map.clickMap(new LatLng(40.0, -74.0));
		assertEquals(View.GONE, row.getVisibility());
	}

	@Test
	public void aTapOnTheMapLetsTheNextTruckShowItsSocialButtons() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 40.7130, -74.0050);
		seedTruck("bob", "Bob Burgers", "Burgers", 40.7200, -74.0100);
		// Logs in as bob and sends Truckinfo again with only a facebook link; seedTruck left ann's
		// facebook empty.
		seed("method=Login&username=bob&user_password=secret1", "method=Truckinfo&facebook=facebook.com/bobburgers");
		Location here = giveLocation(40.7128, -74.0060);
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		fix(here);
		GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		waitFor(() -> map.getMarkers().size() == 2);
		View facebook = activity.findViewById(R.id.txtFacebook);
		map.clickMarker(map.getMarkers().get(0));
		// Ann has no facebook link, so its button is kept invisible.
		assertEquals(View.INVISIBLE, facebook.getVisibility());
		// Tapping the map between the two markers is the step this test is about; after it, Bob's
		// panel must show the button again.
		map.clickMap(new LatLng(40.0, -74.0));
		map.clickMarker(map.getMarkers().get(1));
		assertTrue(texts(activity.findViewById(R.id.includedListRow)).contains("Bob Burgers"));
		assertEquals(View.VISIBLE, facebook.getVisibility());
	}
}
