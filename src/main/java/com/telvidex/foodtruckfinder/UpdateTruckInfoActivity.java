/*
 * Shows and edits a food truck's profile: photo, name, description, contact and social fields, and
 * a list of menu rows. The values come from static fields on GetTruckInfoTask. When its truck name
 * is null or empty, a fetch runs and fills the form in its callback; otherwise the cached values
 * are shown at once. Save trims and checks the fields, joins the menu rows into one delimited
 * string, encodes the shown photo through savebitmap, and sends ten values to TruckInfoTask,
 * refreshing the cache on success. The photo is replaced from the camera or gallery through an
 * action sheet and onActivityResult.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import net.iharder.Base64;

import utils.CustomToast;

public class UpdateTruckInfoActivity extends BaseActivity implements ActionSheet.ActionSheetListener {

	private ImageView imgProfilePhoto;
	private EditText edtTruckName, edtTruckDesc, edtPhoneNumber, edtWebsiteURL, edtTruckEmail, edtFacebook, edtTwitter,
			edtInstagram;
	private TextView txtCancel, txtSave, txtTruckName;
	private ListView listView;
	private CustomBaseAdapter adapter;
	private Typeface roboto;
	private String truckImage;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.truck_info_activity);

		roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		truckImage = "";
		imgProfilePhoto = (ImageView) findViewById(R.id.imgProfilePhoto);
		txtTruckName = (TextView) findViewById(R.id.txtTruckName);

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

		// An empty or null cached truck name both lead to a fetch, with identical callbacks. Only
		// a non-empty name takes the last branch, which fills the form from the cache right away
		// and is the only path that loads the photo URL.
		if (GetTruckInfoTask.truck_name != null && GetTruckInfoTask.truck_name.equals("")) {

			new GetTruckInfoTask(UpdateTruckInfoActivity.this, new GetTruckInfoListener() {

				@Override
				public void onGetTruckInfoCompleted(final List<GetTruckInfoModel> list) {

					edtTruckName.setText(GetTruckInfoTask.truck_name);
					edtTruckDesc.setText(GetTruckInfoTask.truck_description);
					edtPhoneNumber.setText(GetTruckInfoTask.phone_number);
					edtWebsiteURL.setText(GetTruckInfoTask.website_url);
					edtTruckEmail.setText(GetTruckInfoTask.truck_email);
					edtFacebook.setText(GetTruckInfoTask.facebook);
					edtTwitter.setText(GetTruckInfoTask.twitter);
					edtInstagram.setText(GetTruckInfoTask.instagram);
					// the rows were built before the menu loaded
					adapter.menuItems = GetTruckInfoTask.list_menu;
					adapter.notifyDataSetChanged();

					// Moves focus off the name field onto the title text, so the form does not
					// open with the name field focused.
					edtTruckName.clearFocus();
					txtTruckName.requestFocus();
				}
			}).execute();
		} else if (GetTruckInfoTask.truck_name == null) {
			new GetTruckInfoTask(UpdateTruckInfoActivity.this, new GetTruckInfoListener() {

				@Override
				public void onGetTruckInfoCompleted(final List<GetTruckInfoModel> list) {

					edtTruckName.setText(GetTruckInfoTask.truck_name);
					edtTruckDesc.setText(GetTruckInfoTask.truck_description);
					edtPhoneNumber.setText(GetTruckInfoTask.phone_number);
					edtWebsiteURL.setText(GetTruckInfoTask.website_url);
					edtTruckEmail.setText(GetTruckInfoTask.truck_email);
					edtFacebook.setText(GetTruckInfoTask.facebook);
					edtTwitter.setText(GetTruckInfoTask.twitter);
					edtInstagram.setText(GetTruckInfoTask.instagram);
					// the rows were built before the menu loaded
					adapter.menuItems = GetTruckInfoTask.list_menu;
					adapter.notifyDataSetChanged();

					edtTruckName.clearFocus();
					txtTruckName.requestFocus();
				}
			}).execute();
		} else {
			// A non-empty URL is handed to the shared ImageLoader; an empty one leaves the
			// layout's default image in place.
			final String image_url = GetTruckInfoTask.truck_image;
			if (image_url.length() > 0) {
				ImageLoader.getInstance().displayImage(image_url, imgProfilePhoto);
			}
			edtTruckName.setText(GetTruckInfoTask.truck_name);
			edtTruckDesc.setText(GetTruckInfoTask.truck_description);
			edtPhoneNumber.setText(GetTruckInfoTask.phone_number);
			edtWebsiteURL.setText(GetTruckInfoTask.website_url);
			edtTruckEmail.setText(GetTruckInfoTask.truck_email);
			edtFacebook.setText(GetTruckInfoTask.facebook);
			edtTwitter.setText(GetTruckInfoTask.twitter);
			edtInstagram.setText(GetTruckInfoTask.instagram);

			edtTruckName.clearFocus();
			txtTruckName.requestFocus();
		}

		imgProfilePhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The action sheet style is put on the activity theme before the sheet is built,
				// so the sheet is drawn with that style.
				UpdateTruckInfoActivity.this.setTheme(R.style.ActionSheetStyleIOS7);
				showActionSheet();
			}
		});

		// Each focus listener below puts the cursor at the end of its field's text whenever the
		// field gains focus, instead of wherever the tap landed.
		edtTruckName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtTruckName.setSelection(edtTruckName.getText().length());
				}
			}
		});

		edtTruckDesc.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtTruckDesc.setSelection(edtTruckDesc.getText().length());
				}
			}
		});

		edtPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtPhoneNumber.setSelection(edtPhoneNumber.getText().length());
				}
			}
		});

		edtWebsiteURL.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtWebsiteURL.setSelection(edtWebsiteURL.getText().length());
				}
			}
		});

		edtTruckEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtTruckEmail.setSelection(edtTruckEmail.getText().length());
				}
			}
		});

		edtFacebook.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtFacebook.setSelection(edtFacebook.getText().length());
				}
			}
		});

		edtTwitter.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtTwitter.setSelection(edtTwitter.getText().length());
				}
			}
		});

		edtInstagram.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {

				if (hasFocus) {
					edtInstagram.setSelection(edtInstagram.getText().length());
				}
			}
		});

		// The adapter wraps the cached menu list, which may still be the pre-fetch list until a
		// fetch callback swaps in the loaded one.
		adapter = new CustomBaseAdapter(GetTruckInfoTask.list_menu);
		listView.setAdapter(adapter);
		// Every row is measured and the list's height is set to the sum, so all rows are laid out
		// at once. For example, three rows of 80 px with a 2 px divider give 240 + 2 × 2 = 244 px.
		int totalHeight = 0;
		final int numberOfItems = adapter.getCount();
		for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
			final View item = adapter.getView(itemPos, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}

		final int totalDividersHeight = listView.getDividerHeight() * (numberOfItems - 1);
		final ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + totalDividersHeight;
		listView.setLayoutParams(params);
		listView.requestLayout();

		txtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				onBackPressed();
			}
		});

		txtSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// Hides the soft keyboard before checks and toasts run.
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtInstagram.getWindowToken(), 0);

				final String truck_name = edtTruckName.getText().toString().trim();
				final String description = edtTruckDesc.getText().toString().trim();
				final String phone_number = edtPhoneNumber.getText().toString().trim();
				// Spaces are stripped from inside the URL, email and social values, but the name,
				// description and phone only lose leading and trailing whitespace.
				String website_url = edtWebsiteURL.getText().toString().trim().replaceAll(" ", "");
				final String email = edtTruckEmail.getText().toString().trim().replaceAll(" ", "");
				final String facebook = edtFacebook.getText().toString().trim().replaceAll(" ", "");
				final String twitter = edtTwitter.getText().toString().trim().replaceAll(" ", "");
				final String instagram = edtInstagram.getText().toString().trim().replaceAll(" ", "");

				final int list_count = listView.getAdapter().getCount();
				String menus = "";
				String menu_name, menu_description;
				View view;
				TextView txtMenuName, txtMenuDescription;
				// A form whose menu was never loaded has no rows.
				if (list_count > 0) {
					// Rows are read through getViewByPosition, so a visible row gives its
					// on-screen view and an off-screen one a view rebuilt from adapter data. Rows
					// with an empty name are skipped. Name and description are joined by "||" and
					// rows by "||||", e.g. ("Taco","Beef"), ("","x"), ("Burrito","") give
					// "Taco||Beef||||Burrito||".
					view = getViewByPosition(0, listView);
					txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
					txtMenuDescription = (TextView) view.findViewById(R.id.txtMenuDescription);
					menu_name = txtMenuName.getText().toString();
					menu_description = txtMenuDescription.getText().toString();
					if (menu_name.length() > 0) {
						menus = menu_name + "||" + menu_description;
					}
				}

				for (int i = 1; i < list_count; i++) {
					view = getViewByPosition(i, listView);
					txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
					txtMenuDescription = (TextView) view.findViewById(R.id.txtMenuDescription);
					menu_name = txtMenuName.getText().toString();
					menu_description = txtMenuDescription.getText().toString();
					if (menu_name.length() > 0) {
						if (menus.length() > 0) {
							menus += "||||" + menu_name + "||"
									+ menu_description;
						} else {
							menus = menu_name + "||" + menu_description;
						}
					}
				}

				// Checks run in order and stop at the first failure, which shows a toast and
				// focuses that field: name, description, phone and email must be non-empty, then a
				// non-empty URL must match, then the email must match.
				if (truck_name.equals("")) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter Truck Name");
					edtTruckName.requestFocus();
				} else if (description.equals("")) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter Truck Description");
					edtTruckDesc.requestFocus();
				} else if (phone_number.equals("")) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter Phone Number");
					edtPhoneNumber.requestFocus();
				} else if (email.equals("")) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter Email");
					edtTruckEmail.requestFocus();
				} else if ((website_url.length() > 0) && !isValidURL(website_url)) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter valid URL");
					edtWebsiteURL.requestFocus();
				} else if (!isValidEmail(email)) {
					CustomToast.toast(UpdateTruckInfoActivity.this, "Please enter valid Email address");
					edtTruckEmail.requestFocus();
				} else {
					if (isConnected()) {
						if (!website_url.startsWith("http://") && !website_url.startsWith("https://")) {
							website_url = "http://" + website_url;
						}
						new TruckInfoTask(UpdateTruckInfoActivity.this, new TruckInfoLitener() {

							@Override
							public void onTruckInfoSubmitted(final boolean success, final String error) {
								if (success) {

									// On success the info is fetched again, so the static fields
									// this screen reads on its next opening hold the saved values.
									new GetTruckInfoTask(UpdateTruckInfoActivity.this).execute(new String[0]);
									CustomToast.toast(UpdateTruckInfoActivity.this, "Submitted successfully");
									onBackPressed();
								} else {
									CustomToast.toast(UpdateTruckInfoActivity.this, error);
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
								savebitmap("foodprofile_temp"),/* saves the profile photo and passes it as Base64 */
								menus });
					} else {
						CustomToast.toast(UpdateTruckInfoActivity.this);
					}
				}
			}
		});
	}

	private class CustomBaseAdapter extends BaseAdapter {

		/**
		 * Entries hold "name||description" strings; the fetch callback replaces this reference
		 * with the loaded list.
		 */
		List<String> menuItems;

		public CustomBaseAdapter(final List<String> list) {
			this.menuItems = list;
		}

		@Override
		public int getCount() {
			return menuItems.size();
		}

		@Override
		public Object getItem(final int pos) {
			return menuItems.get(pos);
		}

		@Override
		public long getItemId(final int pos) {
			return pos;
		}

		@Override
		public View getView(final int pos, final View convertView, final ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each call
			// gives a separate view holding the adapter's text.
			final View view = LayoutInflater.from(UpdateTruckInfoActivity.this).inflate(R.layout.row_menus_view, null);

			TextView txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
			TextView txtMenuDescription = (TextView) view.findViewById(R.id.txtMenuDescription);
			// The regex splits on a literal "||", and Java drops trailing empty strings.
			// "Taco||Beef" gives name Taco and description Beef. "Burrito||" gives only
			// ["Burrito"], so the description stays as the layout's default.
			final String[] menu_values = menuItems.get(pos).split("\\|\\|");
			if (menu_values.length >= 1) {
				txtMenuName.setText(menu_values[0]);
			}

			if (menu_values.length >= 2) {
				txtMenuDescription.setText(menu_values[1]);
			}

			return view;
		}
	}

	/**
	 * Writes the shown image as a PNG in the external storage root, replacing any earlier file of
	 * that name, and returns that PNG as Base64. It returns "" when the image could not be
	 * compressed, because exceptions are only printed.
	 */
	private String savebitmap(final String bitmap_name) {

		// The file always lives in the external storage root. An existing file is deleted first
		// and the File object is rebuilt for the same path.
		final String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(extStorageDirectory, bitmap_name + ".png");
		if (file.exists()) {
			file.delete();
			file = new File(extStorageDirectory, bitmap_name + ".png");
		}

		String encoded = "";
		try {
			// The cast needs the ImageView to hold a BitmapDrawable; any other drawable throws,
			// which is caught, and "" is returned.
			final Bitmap bitmap = ((BitmapDrawable) imgProfilePhoto.getDrawable()).getBitmap();
			final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			// The Base64 string is taken before the file is opened, so a failed file write still
			// returns the encoded image.
			encoded = Base64.encodeBytes(bytes.toByteArray());
			final OutputStream outStream = new FileOutputStream(file);
			bytes.writeTo(outStream);
			outStream.flush();
			outStream.close();
		} catch (final Exception e) {
			e.printStackTrace();
		}

		return encoded;

	}

	public static final boolean isValidEmail(final CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Position pos is an adapter index. Visible positions map to child views by offset from the
	 * first visible one, e.g. first visible 2 with 4 children covers 2..5, and pos 4 is child 2.
	 * Outside that range a detached view is built by the adapter.
	 */
	public static View getViewByPosition(final int pos, final ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	public static final boolean isValidURL(final CharSequence target) {

		if (target.equals("http://")) {
			return true;
		}
		return Patterns.WEB_URL.matcher(target).matches();
	}

	public void showActionSheet() {
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("Cancel")
		.setOtherButtonTitles("Take a picture", "Select from gallery").setCancelableOnTouchOutside(true)
		.setListener(this).show();
	}

	@Override
	public void onOtherButtonClick(final ActionSheet actionSheet, final int index) {

		// Index 0 is the camera and any other index the gallery. Their request codes 1 and 0 are
		// matched in onActivityResult. The camera intent starts only if some app can handle it.
		if (index == 0) {
			final Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (takePictureIntent.resolveActivity(this.getPackageManager()) != null) {
				startActivityForResult(takePictureIntent, 1);
			}
		} else {
			final Intent pickIntent = new Intent();
			pickIntent.setType("image/*");
			pickIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(pickIntent, "Select a Photo"), 0);
		}
	}

	@Override
	public void onDismiss(final ActionSheet actionSheet, final boolean isCancel) {

	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			// Gallery result: the picked URI is decoded at full size. If decoding throws, the
			// bitmap stays null and the image view is cleared.
			case 0:
				if (resultCode == RESULT_OK) {
					final Uri selectedImage = data.getData();
					Bitmap bitmap = null;
					try {
						bitmap = MediaStore.Images.Media.getBitmap(UpdateTruckInfoActivity.this.getContentResolver(),
								selectedImage);
					} catch (final FileNotFoundException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					imgProfilePhoto.setImageBitmap(bitmap);
				}
				break;
			// Camera result: without an output URI the capture intent returns only a small bitmap
			// under the "data" extra, and that becomes the photo.
			case 1:
				if (resultCode == RESULT_OK) {
					final Bundle extras = data.getExtras();
					final Bitmap imageBitmap = (Bitmap) extras.get("data");
					imgProfilePhoto.setImageBitmap(imageBitmap);
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public static int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// For example, a 4000 × 3000 image with a request of 1000 × 750 halves to 2000 × 1500. The
		// step to 2 passes since 1500 > 750 and 2000 > 1000, then 750 > 750 fails, so the result
		// is 2 and the image decodes at 2000 × 1500.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapFromResource(final int reqWidth, final int reqHeight, final String param) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image's size into options and returns no bitmap. The
		// second pass decodes using the computed sample size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(param, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(param, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(final int reqWidth, final int reqHeight, final Context ctx,
			final int resID) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Same two-pass decode as the file version, reading a drawable resource instead of a path.
		BitmapFactory.decodeResource(ctx.getResources(), resID, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(ctx.getResources(), resID, options);
	}

}
