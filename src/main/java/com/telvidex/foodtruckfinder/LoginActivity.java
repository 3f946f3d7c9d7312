/*
 * Shows the login screen, fills it from credentials saved in the "foodtrucklocator" preferences,
 * and checks the input before starting a LoginTask. LoginTask reports back through
 * onLoginCompleted. On success, successfulLoginRedirect records the login and saves the
 * credentials only when Remember is checked. It then opens OwnerMapActivity if truck info is
 * already known; otherwise it fetches truck info and picks OwnerMapActivity or
 * SubmitTruckInfoActivity from the answer. When the truckinfoexists flag is already set at
 * creation, the login starts at once with the restored fields. The username and password fields
 * carry the checked input from validation through to the redirect, where they are saved.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import utils.CustomToast;

public class LoginActivity extends BaseActivity implements LoginListener
{
	private EditText edtUsername,edtPassword;
	private CheckBox chkRemember;
	private Button btnSignIn;
	private TextView txtForgotPassword,txtNew;
	private SharedPreferences pref;
	private Typeface roboto;
	private float width;
	private ImageView imgTruck;
	
	private String username,password;
	/**
	 * Static, so every class in the process sees it; it is set to true on a successful login and
	 * is never set back to false here.
	 */
	public static boolean isLoggedIn = false;
	
	AsyncTask<Void, Void, Void> mRegisterTask;
	String regId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_activity);
		
		// The same private preference file holds the remembered credentials, the remember flag,
		// the logged-in flag and the truckinfoexists flag written below.
		pref=getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
		
		roboto = Typeface.createFromAsset(getAssets(),"roboto_light.ttf");
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		chkRemember = (CheckBox) findViewById(R.id.chkRemember);
		btnSignIn = (Button) findViewById(R.id.btnSignIn);
		txtForgotPassword = (TextView) findViewById(R.id.txtForgot);
		txtNew = (TextView) findViewById(R.id.txtNew);
		imgTruck = (ImageView) findViewById(R.id.imgTruck);
		
		ImageView back = (ImageView) findViewById(R.id.backkk);
		back.setOnClickListener(new View.OnClickListener() {
			
			
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		TextView txtLookingFor = (TextView) findViewById(R.id.txtLookingFor);
		txtLookingFor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(LoginActivity.this,TruckListActivity.class);
				startActivity(i);
			}
		});
		
		edtUsername.setTypeface(roboto);
		edtPassword.setTypeface(roboto);
		chkRemember.setTypeface(roboto);
		
		// width starts at 0, so getDpWidth must run before this padding chain; otherwise the last
		// branch is always taken. Example: 1080 px wide at density 3.0 gives 360 dp, which falls
		// in the 320–480 band and adds 10 to the left padding.
		getDpWidth();
		if(width>=768)
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft()+25, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		else if(width >=600 && width <768)
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft()+20, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		else if(width >=480 && width <600)
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft()+15, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		else if(width >=320 && width <480)
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft()+10, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		else
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft()+5, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		
		// The saved values exist only if an earlier login had Remember checked; otherwise both
		// fields start as empty strings.
		edtUsername.setText(pref.getString("foodtrucklocator.username", ""));
		edtPassword.setText(pref.getString("foodtrucklocator.password", ""));
		chkRemember.setChecked(pref.getBoolean("foodtrucklocator.remember", false));
		// Places the cursor after the restored text instead of at its start.
		edtUsername.setSelection(edtUsername.getText().length());
		edtPassword.setSelection(edtPassword.getText().length());
		
		
		imgTruck.requestFocus();
		
		
	
		// Auto-login repeats the Sign In button's checks on the restored fields. If truck info is
		// flagged but nothing was remembered, the username field is empty, so the user only sees
		// the "Please enter Username" toast.
		if(pref.getBoolean("foodtrucklocator.truckinfoexists", false) == true)
		{
			// Only the username is trimmed; spaces in the password are kept and sent as typed.
			username = edtUsername.getText().toString().trim();
			password = edtPassword.getText().toString();
			if(username.equals(""))
			{
				CustomToast.toast(LoginActivity.this,"Please enter Username");
				edtUsername.requestFocus();
			}
			else if(password.equals(""))
			{
				CustomToast.toast(LoginActivity.this,"Please enter Password");
				edtPassword.requestFocus();
			}
			else
			{
				InputMethodManager imm = (InputMethodManager)getSystemService(
					      Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
				if(isConnected())
				{
					// The activity passes itself as the listener, so the result arrives in
					// onLoginCompleted.
					new LoginTask(LoginActivity.this).execute(username,password);
				}
				else
				{
					CustomToast.toast(LoginActivity.this);
				}
			}
			
		}
		
		// Runs the same checks and login as the auto-login block, but on the fields as the user
		// has edited them.
		btnSignIn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				username = edtUsername.getText().toString().trim();
				password = edtPassword.getText().toString();
				
				if(username.equals(""))
				{
					CustomToast.toast(LoginActivity.this,"Please enter Username");
					edtUsername.requestFocus();
				}
				else if(password.equals(""))
				{
					CustomToast.toast(LoginActivity.this,"Please enter Password");
					edtPassword.requestFocus();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(
						      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
					if(isConnected())
					{
						new LoginTask(LoginActivity.this).execute(username,password);
					}
					else
					{
						CustomToast.toast(LoginActivity.this);
					}
					
				}
				
			}
		});
		
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,ForgotPasswordActivity.class);
				startActivity(intent);
				
			}
		});
		
		txtNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,SignUpActivity.class);
				startActivity(intent);
				
			}
		});
		
		pref.getString("foodtrucktype", "").equals("");
	}
	
	/**
	 * Converts the raw pixel width to density-independent pixels by dividing widthPixels by the
	 * display density, and stores the result in width for the padding chain in onCreate.
	 */
	public void getDpWidth() //gets and assigns the width of the device
	{
		Display display = getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics ();
	    display.getMetrics(outMetrics);

	    float density  = getResources().getDisplayMetrics().density;
	    float dpWidth  = outMetrics.widthPixels / density;
	    width = dpWidth;
	}
	
	@Override
	public void onLoginCompleted(boolean success, String msg) {
		
		if(success)
		{
			successfulLoginRedirect();
		}
		else
		{
			CustomToast.toast(LoginActivity.this,msg);
		}
		
	}
	
	/**
	 * When Remember is unchecked, nothing is written, so credentials saved by an earlier login
	 * stay in preferences.
	 */
	public void successfulLoginRedirect() {
		
		isLoggedIn = true;
		if(chkRemember.isChecked())
		{
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("foodtrucklocator.username", username);
			editor.putString("foodtrucklocator.password", password);
			editor.putBoolean("foodtrucklocator.remember", true);
			editor.putBoolean("foodtrucklocator.isloggedin", true);
			editor.commit();
			
		}
		
		// Clears the fields so that returning to this screen shows empty inputs.
		edtUsername.setText("");
		edtPassword.setText("");
		
		
		// The flag is set only after a fetched record has shown complete truck info, so later
		// logins skip the network fetch.
		if(pref.getBoolean("foodtrucklocator.truckinfoexists", false) == true)
		{
			
			Intent intent = new Intent(LoginActivity.this,OwnerMapActivity.class);
			startActivity(intent);
		}
		else
		{
			if(isConnected())
			{
				new GetTruckInfoTask(LoginActivity.this, new GetTruckInfoListener() {
					
					@Override
					public void onGetTruckInfoCompleted(
							List<GetTruckInfoModel> getTruckInfoModel) {
						
						// an empty list means the truck info could not be loaded
						if(getTruckInfoModel.isEmpty())
						{
							CustomToast.toast(LoginActivity.this, "Error getting truck info from server");
						}
						else if(getTruckInfoModel.get(0).getTruck_name().length()>0 && getTruckInfoModel.get(0).getTruck_description().length()>0 && getTruckInfoModel.get(0).getTruck_email().length()>0 && getTruckInfoModel.get(0).getWebsite_url().length()>0)
						{
							// Only the first record is checked. Name, description, email and
							// website must all be non-empty; if any one is empty the owner is sent
							// to SubmitTruckInfoActivity and the flag stays unset.
							SharedPreferences.Editor editor = pref.edit();
							editor.putBoolean("foodtrucklocator.truckinfoexists", true);
							editor.commit();
							Intent intent = new Intent(LoginActivity.this,OwnerMapActivity.class);
							startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(LoginActivity.this,SubmitTruckInfoActivity.class);
							startActivity(intent);
						}
						
					}
				}).execute();
			}
			else
			{
				CustomToast.toast(LoginActivity.this);
			}
			
		}
			
	}

}
