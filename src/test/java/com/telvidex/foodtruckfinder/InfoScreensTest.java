/*
 * Checks which About, Terms and owner-info text appears, driven by the "foodtrucktype" value in
 * the "foodtrucklocator" preferences and by the Set as default items in both drawers. text reads a
 * TextView by id. html renders an AboutUsText source through Html.fromHtml, so expected and shown
 * text compare as plain strings. open checks the next started screen's class and builds it from
 * that intent.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends JobTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Markup in the source drops out here, which is what the TextView displays.
	 */
	private static String html(String source) {
		return Html.fromHtml(source).toString();
	}

	private static Activity open(Activity from, Class<? extends Activity> screen) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	@Test
	public void theFinderScreensShowTheFinderTextWhenUnsetAndAfterSetAsDefault() throws Exception {
		// No type is stored yet, so the finder texts are expected.
		TruckListActivity list = Robolectric.buildActivity(TruckListActivity.class).setup().get();
		list.findViewById(R.id.txtAbout).performClick();
		assertEquals(html(AboutUsText.FinderString), text(open(list, AboutActivity.class), R.id.txtAbout));
		list.findViewById(R.id.txtTerms).performClick();
		assertTrue(text(open(list, TermsActivity.class), R.id.txtAbout).startsWith("Food Truck Finder is more than just an app"));

		// The owner value is stored first; the finder's Set as default must then overwrite it, as
		// the finder texts expected below show.
		app.getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE).edit().putString("foodtrucktype", "truck_type_owner").commit();
		list.findViewById(R.id.txtSetAsDefault).performClick();
		list.findViewById(R.id.txtAbout).performClick();
		Activity about = open(list, AboutActivity.class);
		// AboutActivity's heading tells which page it shows; the policy test below reuses the same
		// screen.
		assertEquals("About Us", text(about, R.id.txtStatus));
		assertEquals(html(AboutUsText.FinderString), text(about, R.id.txtAbout));
		list.findViewById(R.id.txtTerms).performClick();
		Activity terms = open(list, TermsActivity.class);
		assertTrue(text(terms, R.id.txtAbout).startsWith("Food Truck Finder is more than just an app"));
		// Built without an intent, the owner screen also follows the stored type.
		Activity owner = Robolectric.buildActivity(FoodTruckOwnerActivity.class).setup().get();
		assertTrue(text(owner, R.id.txtAbout).startsWith("Food Truck Finder is more than just an app"));
	}

	@Test
	public void setAsDefaultInTheOwnerDrawerMakesTheScreensShowTheOwnerTextAndItsDrawerThePolicy() throws Exception {
		// Starting from the finder value makes the owner drawer's change visible in what follows.
		app.getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE).edit().putString("foodtrucktype", "truck_type_finder").commit();
		OwnerMapActivity map = Robolectric.buildActivity(OwnerMapActivity.class).setup().get();
		map.findViewById(R.id.txtSetAsDefaultOwner).performClick();
		// These screens are built without intents, so their text comes from the stored type alone.
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(html(AboutUsText.OwnerString), text(about, R.id.txtAbout));
		Activity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
		assertTrue(text(terms, R.id.txtAbout).startsWith("Food Truck Owner is designed specifically"));
		Activity owner = Robolectric.buildActivity(FoodTruckOwnerActivity.class).setup().get();
		assertTrue(text(owner, R.id.txtAbout).startsWith("Food Truck Owner is designed specifically"));

		// The privacy item opens AboutActivity too, told apart only by its heading and text.
		map.findViewById(R.id.txtPrivacyPolicy).performClick();
		Activity policy = open(map, AboutActivity.class);
		assertEquals("Privacy Policy", text(policy, R.id.txtStatus));
		assertEquals(html(AboutUsText.PrivacyPolicy), text(policy, R.id.txtAbout));
	}
}
