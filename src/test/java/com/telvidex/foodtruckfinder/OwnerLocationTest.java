/*
 * Tests of placing and clearing the owner's truck on the owner map: the Set warning, the time
 * picker, the status text, the customer finder list and a failed load. Before each test an owner
 * with a full profile but no placement is seeded and a device position prepared. openMap waits for
 * the expected status; when the truck is not placed it also supplies the position fix that enables
 * Set. After Set, the finder list is read to check that customers see the truck until the chosen
 * time.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class OwnerLocationTest extends OwnerTestBase {

	/**
	 * Matches pickTime(23, 59) rendered as a 12-hour time.
	 */
	private static final String EXPIRES = "Location expires at 11:59 PM";
	private String notBroadcasting;
	private Location here;

	@Before
	public void ownerAtHisTruck() throws Exception {
		notBroadcasting = app.getString(R.string.not_broadcasting);
		seedOwner("ann", "Taco Ann");
		here = giveLocation(40.7128, -74.0060);
	}

	private static String status(OwnerMapActivity map) {
		return ((TextView) map.findViewById(R.id.txtStatus)).getText().toString();
	}

	/** Opens the owner map and waits for its status; when the truck is not placed, the device position then enables Set. */
	private OwnerMapActivity openMap(String expected) throws Exception {
		final OwnerMapActivity map = Robolectric.buildActivity(OwnerMapActivity.class).setup().get();
		// The status is filled in asynchronously after the map loads the truck's placement.
		waitFor(() -> expected.equals(status(map)));
		if (expected.equals(notBroadcasting)) {
			fix(here);
			waitFor(() -> map.findViewById(R.id.imgSet).isEnabled());
		}
		return map;
	}

	/** Taps a dialog button; the dialog hands the tap to its listener through the main looper. */
	private static void tap(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pickTime(int hour, int minute) {
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set before the positive tap so the listener reads 23:59 and not the picker's
		// initial time.
		picker.updateTime(hour, minute);
		tap(picker, DialogInterface.BUTTON_POSITIVE);
	}

	private String finderList() throws Exception {
		TruckListActivity finder = openList();
		ListView list = (ListView) finder.findViewById(R.id.listView);
		// An empty string stands for an empty list; otherwise only the first row's texts are
		// returned.
		return list.getAdapter().getCount() == 0 ? "" : texts(list.getAdapter().getView(0, null, list));
	}

	@Test
	public void setPlacesTheTruckUntilTheTimeAndClearTakesItOff() throws Exception {
		logIn("ann", "secret1", false);
		final OwnerMapActivity map = openMap(notBroadcasting);
		// Cancel on the warning ends the Set flow, and the warning shows again next time
		map.findViewById(R.id.imgSet).performClick();
		// Cancel must end the flow with no time picker following it.
		tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		map.findViewById(R.id.imgSet).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("**IMPORTANT**", shadowOf(warning).getTitle().toString());
		tap(warning, DialogInterface.BUTTON_POSITIVE);
		// Here the time is picked before the position fix; the next test uses the opposite order,
		// so both orders are covered.
		pickTime(23, 59);
		fix(here);
		waitFor(() -> EXPIRES.equals(status(map)));
		// Set stays disabled while the truck is broadcasting.
		assertFalse(map.findViewById(R.id.imgSet).isEnabled());
		String row = finderList();
		assertTrue(row, row.contains("Taco Ann") && row.contains("until 11:59 PM"));

		OwnerMapActivity reopened = openMap(EXPIRES);
		assertTrue(reopened.findViewById(R.id.imgClear).isEnabled());
		reopened.findViewById(R.id.imgClear).performClick();
		assertEquals(notBroadcasting, status(reopened));
		// The latest dialog must close before the map is reopened, so the clear has finished when
		// the placement is read.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		openMap(notBroadcasting);
		assertEquals("", finderList());
	}

	@Test
	public void setSkipsTheWarningOnceToldAndTakesTheTimeAfterTheLocation() throws Exception {
		logIn("ann", "secret1", false);
		final OwnerMapActivity map = openMap(notBroadcasting);
		map.findViewById(R.id.imgSet).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) warning.findViewById(R.id.skip)).setChecked(true);
		tap(warning, DialogInterface.BUTTON_POSITIVE);
		fix(here);
		pickTime(23, 59);
		waitFor(() -> EXPIRES.equals(status(map)));

		map.findViewById(R.id.imgClear).performClick();
		waitFor(() -> map.findViewById(R.id.imgSet).isEnabled());
		map.findViewById(R.id.imgSet).performClick();
		// With the warning skipped, Set opens the time picker at once.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
	}

	@Test
	public void aLocationThatCannotBeLoadedIsNotShownAsBroadcast() throws Exception {
		logIn("ann", "secret1", false);
		// With the server stopped the placement cannot load, so the map must show not-broadcasting
		// and draw no marker.
		stopService();
		OwnerMapActivity map = openMap(notBroadcasting);
		GoogleMap shown = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertTrue(shown.getMarkers().isEmpty());
	}
}
