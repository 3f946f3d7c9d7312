/*
 * Checks the support form on submit in a fixed order, so an empty field is reported before a badly
 * formed email. Each failure shows a toast and moves focus to that field. Only when the device is
 * connected does the form go out. The screen closes only when the server reports success;
 * otherwise the filled form stays for another try.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import utils.CustomToast;

/**
 * Support form opened from the drawers. Name, email and description are sent with SupportTask,
 * and the server's message is toasted.
 */
public class SupportActivity extends BaseActivity {

	private TextView txtBack;
	private EditText edtYourName, edtEmail, edtDescription;
	private Button btnSubmit;
	private Typeface roboto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since the platform refuses window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.support_activity);

		// The font is applied only to the three input fields below, not to the button or the back
		// label.
		roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");

		txtBack = (TextView) findViewById(R.id.txtBack);
		edtYourName = (EditText) findViewById(R.id.edtYourName);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		edtDescription = (EditText) findViewById(R.id.edtDescription);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);

		edtYourName.setTypeface(roboto);
		edtEmail.setTypeface(roboto);
		edtDescription.setTypeface(roboto);

		txtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty: "  " fails the Name check.
				String name = edtYourName.getText().toString().trim();
				String email = edtEmail.getText().toString().trim();
				String description = edtDescription.getText().toString().trim();

				if (name.equals("")) {
					CustomToast.toast(getContext(), "Please enter your Name");
					edtYourName.requestFocus();
				} else if (email.equals("")) {
					CustomToast.toast(getContext(), "Please enter your Email");
					edtEmail.requestFocus();
				} else if (description.equals("")) {
					CustomToast.toast(getContext(), "Please enter Description");
					edtDescription.requestFocus();
				} else if (!isValidEmail(email)) {
					CustomToast.toast(getContext(), "Please enter valid Email Address");
					edtEmail.requestFocus();
				} else {
					// Any of the fields can supply the window token, because all three sit in this
					// one window.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtDescription.getWindowToken(), 0);

					// When offline, nothing is sent and the no-argument toast is shown instead.
					if (isConnected()) {
						new SupportTask(getContext(), new ReportErrorListener() {

							@Override
							public void onErrorReported(boolean success, String msg) {
								// The message is shown for both outcomes; on failure the activity
								// stays open with the entered text.
								CustomToast.toast(getContext(), msg);
								if (success) {
									finish();
								}
							}
						}).execute(name, email, description);
					} else {
						CustomToast.toast(getContext());
					}
				}
			}
		});
	}

	/**
	 * The platform's EMAIL_ADDRESS pattern must match the whole input, so "cy.example.com" fails
	 * for lack of an @.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Gives the anonymous listeners a Context without writing SupportActivity.this.
	 */
	private Context getContext() {
		return this;
	}
}
