/*
 * Shows the signed-in user's account details, lets the user edit them, and offers subscription
 * cancellation. On create it fills the four fields from the static fields of GetAccountInfoTask,
 * fetching them first when the cached name is null or empty. The edit action validates the fields,
 * checks connectivity, sends them through EditProfileTask and, on success, stores the new username
 * and password in shared preferences, refreshes the cached account data and closes. The cancel
 * button asks for confirmation in a dialog, then runs CancelSubscriptionTask for the username
 * stored in preferences.
 */
package com.telvidex.foodtruckfinder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import utils.CustomToast;

public class AccountInfoActivity extends BaseActivity {
	private TextView txtYourName, txtBack, txtEdit;
	private EditText edtName, edtEmail, edtUsername, edtPassword;
	private Button btnCancelSubs;
	private Typeface roboto;
	private SharedPreferences pref;
	/**
	 * Values read by the edit action; the success callback later reads username and password from
	 * here to store them in preferences.
	 */
	String name, email, username, password;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.account_info_activity);
		
		// The save and cancel paths below read and write the stored credentials in this preference
		// file under the foodtrucklocator key prefix.
		pref = getSharedPreferences("foodtrucklocator", MODE_PRIVATE);
		roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		txtYourName = (TextView) findViewById(R.id.txtYourName);
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtEdit = (TextView) findViewById(R.id.txtEdit);
		edtName = (EditText) findViewById(R.id.edtName);
		edtEmail = (EditText) findViewById(R.id.edtEmailAddress);
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		btnCancelSubs = (Button) findViewById(R.id.btnCancelSubs);
		
		// The cached account data lives in static fields of GetAccountInfoTask; a null or empty
		// name means nothing is cached, so it is fetched and the fields are filled in the
		// callback, otherwise they are filled at once.
		if (GetAccountInfoTask.user_name != null && GetAccountInfoTask.user_name.equals("")) {
			new GetAccountInfoTask(this, new GetAccountInfoListener() {					
					@Override
					public void onAccountInfoCompleted(boolean success) {		
						edtName.setText(GetAccountInfoTask.user_name);						
						edtEmail.setText(GetAccountInfoTask.user_email);
						edtUsername.setText(GetAccountInfoTask.username);
						edtPassword.setText(GetAccountInfoTask.user_password);
						edtName.setSelection(edtName.getText().length());
					}
				}).execute();
			
		}else if (GetAccountInfoTask.user_name == null) {
			new GetAccountInfoTask(this, new GetAccountInfoListener() {					
					@Override
					public void onAccountInfoCompleted(boolean success) {		
						edtName.setText(GetAccountInfoTask.user_name);						
						edtEmail.setText(GetAccountInfoTask.user_email);
						edtUsername.setText(GetAccountInfoTask.username);
						edtPassword.setText(GetAccountInfoTask.user_password);
						edtName.setSelection(edtName.getText().length());
					}
				}).execute();
			
		}else{		
			edtName.setText(GetAccountInfoTask.user_name);
			edtEmail.setText(GetAccountInfoTask.user_email);
			edtUsername.setText(GetAccountInfoTask.username);
			edtPassword.setText(GetAccountInfoTask.user_password);
			edtName.setSelection(edtName.getText().length());
		}
		
		edtName.setTypeface(roboto);
		edtEmail.setTypeface(roboto);
		edtUsername.setTypeface(roboto);
		edtPassword.setTypeface(roboto);
		
		 // Moves the initial focus off the name field onto the label, so the screen does not open
		 // with the name field focused.
		 edtName.clearFocus();
		 txtYourName.requestFocus();
		 
		 // Removing the key listener stops typing into the email field, though its text is still
		 // validated and sent on save.
		 edtEmail.setKeyListener(null);
		 
		
		// Each focus listener below moves the cursor to the end of its field's text whenever that
		// field gains focus.
		edtName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtName.setSelection(edtName.getText().length());					
				}
			}
		});
		
		edtEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {					
					edtEmail.setSelection(edtEmail.getText().length());					
				}
			}
		});
		edtUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtUsername.setSelection(edtUsername.getText().length());					
				}
			}
		});
		
		edtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edtPassword.setSelection(edtPassword.getText().length());					
				}
			}
		});
		
		txtEdit.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				name = edtName.getText().toString().trim();
				email = edtEmail.getText().toString().trim();
				username = edtUsername.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces are kept and a
				// password of only spaces passes the empty check below.
				password = edtPassword.getText().toString();
				
				// Checks run in field order and only the first empty field is reported; the
				// request is sent only when all four are non-empty and a connection exists.
				if (name.equals("")) {
					CustomToast.toast(AccountInfoActivity.this, "Please enter Name");
				}else if (email.equals("")) {
					CustomToast.toast(AccountInfoActivity.this, "Please enter Email");
				}else if (username.equals("")) {
					CustomToast.toast(AccountInfoActivity.this, "Please enter Username");
				}else if (password.equals("")) {
					CustomToast.toast(AccountInfoActivity.this, "Please enter Password");
				}else if (isConnected()) {
					new EditProfileTask(AccountInfoActivity.this, new EditProfileListener() {						
						@Override
						public void onEditProfileCompleted(boolean success, String msg) {
							if (success) {	
								CustomToast.toast(AccountInfoActivity.this, "Profile successfully updated!");
								edtName.requestFocus();
								// Saves the new credentials and marks the user as remembered and
								// logged in; commit writes synchronously before the screen closes.
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("foodtrucklocator.username", username);
								editor.putString("foodtrucklocator.password", password);
								editor.putBoolean("foodtrucklocator.remember", true);
								editor.putBoolean("foodtrucklocator.isloggedin", true);
								editor.commit();
								
								// Refetches the account data without a listener so the static
								// fields held by GetAccountInfoTask are refreshed after the edit.
								new GetAccountInfoTask(AccountInfoActivity.this).execute();
								onBackPressed();
							}else {
								// On failure the server's message is shown and the screen stays
								// open so the user can correct the fields.
								CustomToast.toast(AccountInfoActivity.this, msg);
							}
						}
					}).execute(name, email, username, password);
				}else{
					// Offline path: the one-argument toast is used instead of a field-specific
					// message.
					CustomToast.toast(AccountInfoActivity.this);
				}
				
			}
		});
		
		txtBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btnCancelSubs.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Cancellation needs confirmation: only the OK button starts the request, and the
				// Cancel button just dismisses the dialog.
				new AlertDialog.Builder(AccountInfoActivity.this).setMessage("If you cancel subscription then you will not be charged from next billing cycle.").setPositiveButton("OK", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Sends the username saved in preferences, or an empty string if none is
						// stored; the server's message is shown either way and the screen closes
						// only on success.
						new CancelSubscriptionTask(AccountInfoActivity.this, new CancelSubscriptionListener() {							
							@Override
							public void onCancelSubscriptionCompleted(boolean success, String msg) {
								CustomToast.toast(AccountInfoActivity.this, msg);
								if (success) {									
									onBackPressed();
								}
								
							}
						}).execute(pref.getString("foodtrucklocator.username", ""));						
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create().show();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Every close path here goes through this method: the back label, a successful save and a
		// successful cancellation.
		super.onBackPressed();
		finish();
	}
	
}
