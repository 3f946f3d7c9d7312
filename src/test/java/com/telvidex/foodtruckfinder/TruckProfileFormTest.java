/*
 * Tests the owner's truck-profile forms: the submit form a new owner reaches after logging in, and
 * the update form opened from the owner map's drawer. Each save is checked by reading the truck
 * back through SearchTruckTask, as the finder does. The update form is also checked by building it
 * again once GetTruckInfoTask's static fields hold the new profile. The helpers fill and read
 * fields by view id, reach menu rows as child views of the form's ListView, and walk the photo
 * button's action sheet to the gallery chooser.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

public class TruckProfileFormTest extends OwnerTestBase {

	@Before
	public void emptySearch() {
		// A fresh list rather than whatever an earlier test left in the static field.
		SearchTruckTask.list_model = new ArrayList<TruckInfoModel>();
	}

	private static void type(Activity form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static String field(Activity form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	/**
	 * Rows are the list's attached child views, so the row must be laid out; getChildAt gives null
	 * past the last one.
	 */
	private static View menuRow(Activity form, int row) {
		return ((ListView) form.findViewById(R.id.listView)).getChildAt(row);
	}

	private static void typeMenu(Activity form, int row, String name, String description) {
		((EditText) menuRow(form, row).findViewById(R.id.txtMenuName)).setText(name);
		((EditText) menuRow(form, row).findViewById(R.id.txtMenuDescription)).setText(description);
	}

	private static String menu(Activity form, int row) {
		// Each text in the row ends in a newline, so a row holding Taco and Beef taco reads
		// "Taco\nBeef taco\n" and an empty row reads "\n\n".
		return texts(menuRow(form, row));
	}

	/** Taps the photo and "Select from gallery" on the action sheet; returns the chooser that it starts. */
	private static Intent pickFromGallery(Activity form) {
		form.findViewById(R.id.imgProfilePhoto).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		String choices = texts(sheet.getWindow().getDecorView());
		assertTrue(choices, choices.contains("Take a picture\nSelect from gallery\nCancel"));
		ArrayList<View> gallery = new ArrayList<View>();
		sheet.getWindow().getDecorView().findViewsWithText(gallery, "Select from gallery", View.FIND_VIEWS_WITH_TEXT);
		gallery.get(0).performClick();
		// The caller can answer this Intent through receiveResult with the picked image.
		return nextStarted(form);
	}

	/** The finder's search for the keyword, through the app's task. */
	private TruckInfoModel found(String keyword) throws Exception {
		// Cleared first so the size check counts this search only.
		SearchTruckTask.list_model.clear();
		// A one-element array, since the lambda can only capture an effectively final variable.
		final boolean[] done = new boolean[1];
		// Arguments go as strings: the keyword, "0" and "10", then the same latitude and longitude
		// as the search tests' fix.
		new SearchTruckTask(app, (success, msg) -> done[0] = true).execute(keyword, "0", "10", "40.7128", "-74.0060");
		waitFor(() -> done[0]);
		assertEquals(1, SearchTruckTask.list_model.size());
		return SearchTruckTask.list_model.get(0);
	}

	@Test
	public void newOwnerSubmitsTheProfileAndMenuThatTheFinderShows() throws Exception {
		// Registers the owner with type 1; logIn returns the Intent it starts, which here opens
		// the submit form.
		seed("method=Register&user_name=Ann&user_email=ann@example.com&username=ann&user_password=secret1&purchasetoken=&type=1");
		Intent toForm = logIn("ann", "secret1", false);
		SubmitTruckInfoActivity form = Robolectric.buildActivity(SubmitTruckInfoActivity.class, toForm).setup().get();
		type(form, R.id.edtTruckName, "Taco Ann");
		type(form, R.id.edtTruckDesc, "Street tacos");
		type(form, R.id.edtPhoneNumber, "5551234");
		type(form, R.id.edtWebsiteUrl, "tacoann.example");
		type(form, R.id.edtTruckEmail, "ann@example.com");
		type(form, R.id.edtTwitter, "@tacoann");
		typeMenu(form, 0, "Taco", "Beef taco");
		typeMenu(form, 1, "Burrito", "Bean burrito");
		form.findViewById(R.id.txtSave).performClick();
		waitForToast("Submitted successfully");
		// A successful submit moves on to the owner map.
		assertEquals(OwnerMapActivity.class.getName(), screen(nextStarted(form)));

		TruckInfoModel truck = found("Taco");
		assertEquals("Taco Ann", truck.getTruck_name());
		assertEquals("Street tacos", truck.getTruck_description());
		assertEquals("5551234", truck.getPhone_number());
		assertEquals("http://tacoann.example", truck.getWebsite_url());
		assertEquals("ann@example.com", truck.getTruck_email());
		assertEquals("tacoann", truck.getTwitter());
		// Menus are saved as name||description per row with rows joined by ||||; empty rows add
		// nothing.
		assertEquals("Taco||Beef taco||||Burrito||Bean burrito", truck.getMenus());
	}

	@Test
	public void ownerUpdatesTheProfileFromTheDrawer() throws Exception {
		// The seeded owner logs in with secret1 and has one menu row, Taco with Beef taco, as the
		// checks below show.
		seedOwner("ann", "Taco Ann");
		OwnerMapActivity map = Robolectric.buildActivity(OwnerMapActivity.class, logIn("ann", "secret1", false)).setup().get();
		map.findViewById(R.id.imgSetting).performClick();
		map.findViewById(R.id.txtTruckInfo).performClick();
		Intent toForm = nextStarted(map);
		assertEquals(UpdateTruckInfoActivity.class.getName(), screen(toForm));
		UpdateTruckInfoActivity form = Robolectric.buildActivity(UpdateTruckInfoActivity.class, toForm).setup().get();
		assertEquals("Taco Ann", field(form, R.id.edtTruckName));
		assertEquals("Taco\nBeef taco\n", menu(form, 0));
		type(form, R.id.edtTruckName, "Taco Ann Deluxe");
		// A URL that has its scheme is kept as typed.
		type(form, R.id.edtWebsiteUrl, "https://tacoann.example");
		type(form, R.id.edtFacebook, "facebook.com/tacoann");
		typeMenu(form, 1, "Burrito", "Bean burrito");
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		// Robolectric decodes this URI as a 40 by 30 bitmap, so the uploaded photo's width can be
		// checked afterwards.
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 40, 30);
		shadowOf(form).receiveResult(pickFromGallery(form), Activity.RESULT_OK, new Intent().setData(picked));
		form.findViewById(R.id.txtSave).performClick();
		waitForToast("Submitted successfully");
		assertTrue(form.isFinishing());

		// The reopened form is built with no Intent and reads GetTruckInfoTask's static fields, so
		// the test waits until they hold the saved name.
		waitFor(() -> "Taco Ann Deluxe".equals(GetTruckInfoTask.truck_name));
		UpdateTruckInfoActivity reopened = Robolectric.buildActivity(UpdateTruckInfoActivity.class).setup().get();
		assertEquals("Taco Ann Deluxe", field(reopened, R.id.edtTruckName));
		assertEquals("https://tacoann.example", field(reopened, R.id.edtWebsiteUrl));
		assertEquals("facebook.com/tacoann", field(reopened, R.id.edtFacebook));
		assertEquals("Burrito\nBean burrito\n", menu(reopened, 1));
		// The finder's copy keeps the https URL, stores the Facebook entry as tacoann, and has the
		// picked photo at width 40.
		TruckInfoModel truck = found("Deluxe");
		assertEquals("https://tacoann.example", truck.getWebsite_url());
		assertEquals("tacoann", truck.getFacebook());
		assertEquals("Taco||Beef taco||||Burrito||Bean burrito", truck.getMenus());
		// the finder gets the picked photo
		assertEquals(40, ImageIO.read(new URL(truck.getTruck_image())).getWidth());

		// every menu row emptied and saved: the form opened after the next load shows ten empty rows
		typeMenu(reopened, 0, "", "");
		// With both filled rows emptied, no menu row has text.
		typeMenu(reopened, 1, "", "");
		reopened.findViewById(R.id.txtSave).performClick();
		waitFor(reopened::isFinishing);
		// With nothing in any row, the saved menus string is empty.
		assertEquals("", found("Deluxe").getMenus());
		// Reloads the profile into GetTruckInfoTask's static fields before the next form is built.
		new GetTruckInfoTask(app).execute().get(); // as the owner map does when it opens
		UpdateTruckInfoActivity emptied = Robolectric.buildActivity(UpdateTruckInfoActivity.class).setup().get();
		// An empty menus string still gives the form ten rows, each with two empty texts.
		assertEquals(10, ((ListView) emptied.findViewById(R.id.listView)).getAdapter().getCount());
		assertEquals("\n\n", menu(emptied, 0));
	}

	@Test
	public void formOpenedBeforeTheProfileHasLoadedShowsAndSavesTheLoadedMenu() throws Exception {
		seedOwner("ann", "Taco Ann");
		logIn("ann", "secret1", false);
		forgetOwner(); // as when the owner map's own load has not come back
		// With those fields cleared, the form loads the profile itself, so the test waits until
		// the name field shows it.
		UpdateTruckInfoActivity form = Robolectric.buildActivity(UpdateTruckInfoActivity.class).setup().get();
		waitFor(() -> "Taco Ann".equals(field(form, R.id.edtTruckName)));
		assertEquals("Taco\nBeef taco\n", menu(form, 0));
		form.findViewById(R.id.txtSave).performClick();
		waitForToast("Submitted successfully");
		// Saving the loaded form keeps its one menu row and adds no empty rows.
		assertEquals("Taco||Beef taco", found("Taco").getMenus());

		// a form whose profile cannot be loaded has no menu rows, and Save still checks the fields
		forgetOwner();
		// With the service stopped, the form's own load fails and the form stays empty.
		stopService();
		UpdateTruckInfoActivity offline = Robolectric.buildActivity(UpdateTruckInfoActivity.class).setup().get();
		offline.findViewById(R.id.txtSave).performClick();
		assertEquals("Please enter Truck Name", toastText());
	}

	@Test
	public void bothFormsCheckTheirFieldsAndThePhotoButtonOffersItsChoices() throws Exception {
		seedOwner("ann", "Taco Ann");
		logIn("ann", "secret1", false);
		// Both forms run the same checks and give the same messages.
		for (Class<? extends Activity> kind : new Class[] { SubmitTruckInfoActivity.class, UpdateTruckInfoActivity.class }) {
			Activity form = Robolectric.buildActivity(kind).setup().get();
			// Columns are name, description, phone, URL, email and the expected message. Each row
			// fills every field checked before the failing one, which fixes the order of the
			// checks. An empty URL passes, while an empty email does not.
			String[][] cases = {
					{ "", "Tacos", "555", "", "a@example.com", "Please enter Truck Name" },
					{ "Taco", "", "555", "", "a@example.com", "Please enter Truck Description" },
					{ "Taco", "Tacos", "", "", "a@example.com", "Please enter Phone Number" },
					{ "Taco", "Tacos", "555", "", "", "Please enter Email" },
					{ "Taco", "Tacos", "555", "not a url!", "a@example.com", "Please enter valid URL" },
					{ "Taco", "Tacos", "555", "", "a-at-example", "Please enter valid Email address" } };
			for (String[] c : cases) {
				type(form, R.id.edtTruckName, c[0]);
				type(form, R.id.edtTruckDesc, c[1]);
				type(form, R.id.edtPhoneNumber, c[2]);
				type(form, R.id.edtWebsiteUrl, c[3]);
				type(form, R.id.edtTruckEmail, c[4]);
				form.findViewById(R.id.txtSave).performClick();
				assertEquals(kind.getSimpleName(), c[5], toastText());
			}
		}
		UpdateTruckInfoActivity form = Robolectric.buildActivity(UpdateTruckInfoActivity.class).setup().get();
		// The chooser wraps a GET_CONTENT request for any image type.
		Intent chooser = pickFromGallery(form);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
	}
}
