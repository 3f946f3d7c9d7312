/*
 * Collects an email address, sends a password reset request for it, and shows the outcome as a
 * toast. On submit it first checks connectivity. It then rejects an empty or malformed address
 * before running ForgotPasswordTask with the trimmed email. Both the cancel link and the back key
 * return to LoginActivity.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import utils.CustomToast;

public class ForgotPasswordActivity extends BaseActivity{
	
	private TextView txtCancel;
	private EditText edtEmail;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);
		
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		edtEmail = (EditText) findViewById(R.id.edtEmail);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		txtCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				// The keyboard is hidden on every submit, before any check runs.
				inputManager.hideSoftInputFromWindow(edtEmail.getWindowToken(), 0);
				
				if(isConnected()){
					String email = edtEmail.getText().toString().trim();
					if(email == null || email.length() == 0){
						CustomToast.toast(getContext(), "Please enter email address");
						return;
					}
					if(!isValidEmail(email)){
						CustomToast.toast(getContext(), "Please enter valid email address");
						return;
					}
					
					// On success a fixed confirmation is shown. On failure the message from the
					// task is shown as it is.
					new ForgotPasswordTask(getContext(), new ForgotPasswordListener() {
						
						@Override
						public void onForgotPasswordCompleted(boolean success, String msg) {
							if(success){
								CustomToast.toast(getContext(), "Your request is submitted successfully");
							}else{
								CustomToast.toast(getContext(), msg);
							}
						}
					}).execute(email);
					
				}else{
					// When offline, nothing is validated or sent.
					CustomToast.toast(getContext());
				}
			}
		});
	}
	
	public final static boolean isValidEmail(CharSequence target) {
	      return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
		
	/**
	 * Lets the anonymous listeners reach the activity, since inside them "this" refers to the
	 * listener.
	 */
	private Context getContext(){
		return this;
	}
	
	@Override
	public void onBackPressed() {
		Intent i=new Intent(getContext(),LoginActivity.class);
		// CLEAR_TOP brings back an existing LoginActivity and closes the screens above it. finish
		// also closes this screen when no LoginActivity is in the stack.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}
}
