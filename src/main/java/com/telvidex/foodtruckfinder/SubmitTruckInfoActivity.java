package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import utils.CustomToast;
import utils.Selector;

/**
 * The owner's first truck profile. Save posts the ten values to TruckInfoTask as
 * UpdateTruckInfoActivity does; on success the profile is marked as existing and the owner map
 * opens.
 */
public class SubmitTruckInfoActivity extends BaseActivity {

	private EditText edtTruckName, edtTruckDesc, edtPhoneNumber, edtWebsiteURL, edtTruckEmail, edtFacebook, edtTwitter,
			edtInstagram;
	private TextView txtCancel, txtSave;
	private ListView listView;
	private CustomBaseAdapter adapter;
	private Typeface roboto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.truck_info_activity);

		// The font is loaded from assets on each create and applied to the eight inputs.
		roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		edtTruckName = (EditText) findViewById(R.id.edtTruckName);
		edtTruckDesc = (EditText) findViewById(R.id.edtTruckDesc);
		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
		edtWebsiteURL = (EditText) findViewById(R.id.edtWebsiteUrl);
		edtTruckEmail = (EditText) findViewById(R.id.edtTruckEmail);
		edtFacebook = (EditText) findViewById(R.id.edtFacebook);
		edtTwitter = (EditText) findViewById(R.id.edtTwitter);
		edtInstagram = (EditText) findViewById(R.id.edtInstagram);
		listView = (ListView) findViewById(R.id.listView);

		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtSave = (TextView) findViewById(R.id.txtSave);

		edtTruckName.setTypeface(roboto);
		edtTruckDesc.setTypeface(roboto);
		edtPhoneNumber.setTypeface(roboto);
		edtWebsiteURL.setTypeface(roboto);
		edtTruckEmail.setTypeface(roboto);
		edtFacebook.setTypeface(roboto);
		edtTwitter.setTypeface(roboto);
		edtInstagram.setTypeface(roboto);

		// Ten empty menu rows, as GetTruckInfoTask pads an existing profile.
		adapter = new CustomBaseAdapter(10);
		listView.setAdapter(adapter);
		// The list sits in a scroll view, so it is sized to show every row at once.
		int totalHeight = 0;
		// Example: ten rows of 48 px with a 2 px divider give 10 * 48 + 2 * 9 = 498 px.
		int numberOfItems = adapter.getCount();
		for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
			View item = adapter.getView(itemPos, null, listView);
			// measure(0, 0) passes unspecified specs, so each row reports its natural height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them.
		params.height = totalHeight + listView.getDividerHeight() * (numberOfItems - 1);
		listView.setLayoutParams(params);
		listView.requestLayout();

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard before any toast or the task runs.
				imm.hideSoftInputFromWindow(edtInstagram.getWindowToken(), 0);

				String truck_name = edtTruckName.getText().toString().trim();
				String description = edtTruckDesc.getText().toString().trim();
				String phone_number = edtPhoneNumber.getText().toString().trim();
				String website_url = edtWebsiteURL.getText().toString().trim().replaceAll(" ", "");
				String email = edtTruckEmail.getText().toString().trim().replaceAll(" ", "");
				String facebook = edtFacebook.getText().toString().trim().replaceAll(" ", "");
				String twitter = edtTwitter.getText().toString().trim().replaceAll(" ", "");
				String instagram = edtInstagram.getText().toString().trim().replaceAll(" ", "");

				// Menu rows are "name||description", joined by "||||"; rows without a name are
				// skipped.
				String menus = "";
				// Example: rows "Tacos"/"Beef", ""/"x", "Soda"/"" give "Tacos||Beef||||Soda||";
				// the middle row is dropped because its name is empty.
				for (int i = 0; i < listView.getAdapter().getCount(); i++) {
					View view = UpdateTruckInfoActivity.getViewByPosition(i, listView);
					// The name is taken untrimmed, so a name made only of spaces still counts as
					// present.
					String menu_name = ((TextView) view.findViewById(R.id.txtMenuName)).getText().toString();
					String menu_description = ((TextView) view.findViewById(R.id.txtMenuDescription)).getText()
							.toString();
					if (menu_name.length() > 0) {
						if (menus.length() > 0) {
							menus += "||||" + menu_name + "||" + menu_description;
						} else {
							menus = menu_name + "||" + menu_description;
						}
					}
				}

				// Only the first failing check shows a toast and moves focus; the later checks are
				// not reached.
				if (truck_name.equals("")) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter Truck Name");
					edtTruckName.requestFocus();
				} else if (description.equals("")) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter Truck Description");
					edtTruckDesc.requestFocus();
				} else if (phone_number.equals("")) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter Phone Number");
					edtPhoneNumber.requestFocus();
				} else if (email.equals("")) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter Email");
					edtTruckEmail.requestFocus();
				} else if ((website_url.length() > 0) && !UpdateTruckInfoActivity.isValidURL(website_url)) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter valid URL");
					edtWebsiteURL.requestFocus();
				} else if (!UpdateTruckInfoActivity.isValidEmail(email)) {
					CustomToast.toast(SubmitTruckInfoActivity.this, "Please enter valid Email address");
					edtTruckEmail.requestFocus();
				} else {
					if (isConnected()) {
						if (!website_url.startsWith("http://") && !website_url.startsWith("https://")) {
							website_url = "http://" + website_url;
						}
						new TruckInfoTask(SubmitTruckInfoActivity.this, new TruckInfoLitener() {

							@Override
							public void onTruckInfoSubmitted(boolean success, String error) {
								if (success) {
									SharedPreferences pref = getSharedPreferences(Selector.USER_PREF,
											Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = pref.edit();
									// commit() writes synchronously, so the flag is stored before
									// the owner map opens.
									editor.putBoolean(Selector.TRUCK_INFO_EXISTS, true);
									editor.commit();
									CustomToast.toast(SubmitTruckInfoActivity.this, "Submitted successfully");
									Intent intent = new Intent(SubmitTruckInfoActivity.this, OwnerMapActivity.class);
									startActivity(intent);
									// Finishing removes the form, so going back from the map does
									// not return to it.
									finish();
								} else {
									CustomToast.toast(SubmitTruckInfoActivity.this, error);
								}
							}
						}).execute(new String[] {
								truck_name,
								description,
								phone_number,
								website_url,
								email,
								facebook,
								twitter,
								instagram,
								"",/* no profile photo on the first submit */
								menus });
					} else {
						// When not connected, the toast overload with no message runs and nothing
						// is sent.
						CustomToast.toast(SubmitTruckInfoActivity.this);
					}
				}
			}
		});
	}

	/**
	 * Empty menu rows; a fresh row is inflated on every call.
	 */
	private class CustomBaseAdapter extends BaseAdapter {

		/**
		 * The row count is fixed when the adapter is constructed.
		 */
		int rows;

		public CustomBaseAdapter(int rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows;
		}

		@Override
		public Object getItem(int pos) {
			// The position itself serves as both the item and its id.
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call inflates a new empty row; the rows measured in
			// onCreate are separate from those the list displays.
			return LayoutInflater.from(SubmitTruckInfoActivity.this).inflate(R.layout.row_menus_view, null);
		}
	}
}
