/*
 * Runs the customer sign-in screen. It checks the entered username and password, then runs the
 * login request on a worker thread (LoginService). The raw response string is handed to
 * LoginHandler on the main thread, which dismisses the progress dialog and either opens the truck
 * list or shows an error. When Local already holds a saved customer username and password,
 * onCreate fills the fields and starts the same login at once. successfulLoginRedirect separately
 * stores credentials in the "foodtrucklocator" preferences and picks an owner screen from cached
 * or freshly fetched truck info.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import utils.CustomToast;

public class CustomerLoginActivity extends BaseActivity {
    private EditText edtUsername;
    private EditText edtPassword;
    private CheckBox chkRemember;
    private TextView txtForgotPassword;
    private SharedPreferences pref;
    private TextView txtNew;
    private Button btnSignIn;
    private ImageView imgTruck;
    private String username;
    private String password;
    private Typeface roboto;
    /**
     * Shown just before each login thread starts and dismissed by LoginHandler, so it must be
     * assigned before that thread can post its result.
     */
    ProgressDialog pd;
    
    /**
     * Static, so it is shared by every instance; only successfulLoginRedirect sets it to true.
     */
    public static boolean isLoggedIn = false;
    /**
     * Screen width in dp, filled by getDpWidth and read only by the padding choice in onCreate.
     */
    private float width;
    
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_login_activity);
		
		ImageView back = (ImageView)findViewById(R.id.backk);
		back.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				CustomerLoginActivity.this.finish();
				
			}
		});
		
		pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
	    roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
	    edtUsername = (EditText)findViewById(R.id.edtUsername);
	    edtPassword = (EditText)findViewById(R.id.edtPassword);
	    chkRemember = (CheckBox)findViewById(R.id.chkRemember);
	    btnSignIn = (Button)findViewById(R.id.btnSignIn);
	    txtForgotPassword = (TextView)findViewById(R.id.txtForgot);
	    txtNew = (TextView)findViewById(R.id.txtNew);
	    imgTruck = (ImageView)findViewById(R.id.imgTruck);
	    edtUsername.setTypeface(roboto);
	    edtPassword.setTypeface(roboto);
	    chkRemember.setTypeface(roboto);
	    
	    // Must run before the width checks below, because width starts at 0, which would always
	    // select the smallest padding branch.
	    getDpWidth();
	    
	    // Picks extra left padding in pixels from the dp width. For example, 411 dp falls in the
	    // 320–480 range and adds 10. The extra is added to the checkbox's current padding.
	    if(width >= 768){
	    	chkRemember.setPadding(chkRemember.getPaddingLeft() +25, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}else if(width >= 600 && width < 768){
		
			chkRemember.setPadding(chkRemember.getPaddingLeft() +20, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}else if(width >= 480 && width < 600){
		
			chkRemember.setPadding(chkRemember.getPaddingLeft() +15, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}else if(width >= 320 && width < 480){
		
			chkRemember.setPadding(chkRemember.getPaddingLeft() +10, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
		else
		
		{
			chkRemember.setPadding(chkRemember.getPaddingLeft() +5, chkRemember.getPaddingTop(), chkRemember.getPaddingRight(), chkRemember.getPaddingBottom());
		}
	    
	    // Restores the checkbox from "foodtrucklocator.remember", which only
	    // successfulLoginRedirect writes as true.
	    chkRemember.setChecked(this.pref.getBoolean("foodtrucklocator.remember", false));

	    imgTruck.requestFocus();
	    
	    // Both saved values must be non-empty for auto-login. Unlike the button path, this does
	    // not call isConnected, so being offline ends in LoginHandler's empty-result branch.
	    if((Local.fetch(CustomerLoginActivity.this, "customer_username").length() > 0) && (Local.fetch(CustomerLoginActivity.this, "customer_password").length() > 0))
	    {
	    	edtUsername.setText(Local.fetch(CustomerLoginActivity.this, "customer_username"));
	    	edtPassword.setText(Local.fetch(CustomerLoginActivity.this, "customer_password"));
	    	// Copied into the fields so that LoginHandler saves the same values again on success.
	    	username = Local.fetch(CustomerLoginActivity.this, "customer_username");
	    	password = Local.fetch(CustomerLoginActivity.this, "customer_password");
	    	pd = ProgressDialog.show(CustomerLoginActivity.this, null, "Loading........", true, false);
			Thread loginThread = new Thread(null, LoginService, "");
			loginThread.start();
	    }
	    
	    btnSignIn.setOnClickListener(new View.OnClickListener() {
	    

                 public void onClick(View view) {


                                 // Only the username is trimmed. LoginService sends the raw field
                                 // text, so this value serves the empty check and the later save.
                                 username = edtUsername.getText().toString().trim();

                                 password = edtPassword.getText().toString();
                                 if (username.equals("")) {
                                	 CustomToast.toast(CustomerLoginActivity.this, "Please enter Username");
                                                 edtUsername.requestFocus();
                                 }  else if (password.equals("")) {
                                	 CustomToast.toast(CustomerLoginActivity.this, "Please enter Password");
                                                 edtPassword.requestFocus();
                                 } else {

                                	 // Hides the keyboard before the modal progress dialog
                                	 // appears.
                                	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                	    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);

                                                 // With no connection, no thread starts and only the
                                                 // default CustomToast is shown.
                                                 if (isConnected()) {
                                                	 pd = ProgressDialog.show(CustomerLoginActivity.this, null, "Loading........", true, false);
                                 			 		Thread loginThread = new Thread(null, LoginService, "");
                                 			 		loginThread.start();

                                                 } else {
                                                         CustomToast.toast(CustomerLoginActivity.this);
                                                 }
                                 }
                }
        });
	    
	    txtForgotPassword.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				Intent intent = new Intent(CustomerLoginActivity.this, ForgotPasswordActivity.class);
				startActivity(intent);
			}
		});
	    
	    txtNew.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				Intent intent = new Intent(CustomerLoginActivity.this, CustomerSignUpActivity.class);
				startActivity(intent);
			}
		});
	    
	    String truck = pref.getString("foodtrucktype", "");
	    
	    if(truck.equals("")){
	    }
	}
	
	/**
	 * Converts the display's pixel width to dp by dividing by the density. For example, 1080 px at
	 * density 3.0 gives 360 dp.
	 */
	public void getDpWidth() {
		
		   Display display = getWindowManager().getDefaultDisplay();
		   
		   DisplayMetrics outMetrics = new DisplayMetrics();
		   display.getMetrics(outMetrics);
		   float density  = getResources().getDisplayMetrics().density;
		   float dpWidth  = outMetrics.widthPixels / density;
		 
		   width = dpWidth;
	 }
	
	
	  /**
	   * Runs off the UI thread and always posts exactly one message. Any exception leaves
	   * outputResult as "", which LoginHandler treats as a failed request.
	   */
	  Runnable LoginService=new Runnable(){
			   @Override
			 public void run(){
			
			 String outputResult="";
			 try{
		
				  outputResult = WebServiceHandler.loginservice(CustomerLoginActivity.this, edtUsername.getText().toString(), edtPassword.getText().toString());
				 }
				 catch(Exception e){
					
					 e.printStackTrace();
				 }
			 
			 // LoginHandler was created with the activity on the main thread, so handleMessage
			 // runs there and can touch views.
			 Message message=new Message();
			 message.obj=outputResult;
			 LoginHandler.sendMessage(message);  
			 
		 }

		};
		
		@SuppressLint("HandlerLeak")
		Handler LoginHandler=new Handler() {

			   @Override

			   public void handleMessage(Message msg) {

				   //to do operations on UI including intent and stop progress dailog
				   pd.dismiss();
				   
				   // The substring test comes first, so any response containing "true" anywhere
				   // counts as success. Only a non-empty response without it reaches "Invalid
				   // Details".
				   if(msg.obj.toString().contains("true")){
				
					   // kept for the automatic login only when the user asked to be remembered
					   if(chkRemember.isChecked()){
						   Local.save(CustomerLoginActivity.this, "customer_username", username);
						   Local.save(CustomerLoginActivity.this, "customer_password", password);
					   }
					   
					   // This activity is not finished, so it stays below the truck list in the
					   // back stack.
					   Intent intent = new Intent(CustomerLoginActivity.this, TruckListActivity.class);
					   startActivity(intent);
				   }else if(msg.obj.toString().length() == 0){
					   // the request failed, so the details were never checked
					   CustomToast.toast(CustomerLoginActivity.this);
				   }else {
					   
					   Toast.makeText(CustomerLoginActivity.this, "Invalid Details", Toast.LENGTH_LONG).show();
				   }
				   
			   }

			};
		
	/**
	 * Marks the session as logged in and saves credentials and flags when remember is checked. It
	 * then opens OwnerMapActivity directly if truck info was cached as complete, or otherwise
	 * fetches it to decide.
	 */
	private void successfulLoginRedirect() {
		
		isLoggedIn = true;
		
		if(chkRemember.isChecked()){
			
			Editor edit = pref.edit();
			edit.putString("foodtrucklocator.username", username);
			edit.putString("foodtrucklocator.password", password);
			edit.putBoolean("foodtrucklocator.remember", true);
			edit.putBoolean("foodtrucklocator.isloggedin", true);
			// commit writes synchronously, so the flags are stored before the fields are cleared
			// and any screen opens.
			edit.commit(); 
		}
		
		edtUsername.setText("");
		edtPassword.setText("");
		
		// This flag is only set below after a complete truck-info response, so later logins skip
		// the network fetch.
		if(pref.getBoolean("foodtrucklocator.truckinfoexists", false)){
			
			Intent intent = new Intent(this, OwnerMapActivity.class);
			startActivity(intent);
		}else{
				
			if(isConnected())
			{
				// The listener is called once GetTruckInfoTask completes with a list of results.
				GetTruckInfoTask getTruckInfo = new GetTruckInfoTask(CustomerLoginActivity.this, new GetTruckInfoListener()
				{
	
					public void onGetTruckInfoCompleted(
							List<GetTruckInfoModel> getTruckInfoResponses) {
						
						
						// an empty list means the truck info could not be loaded
						if(getTruckInfoResponses.isEmpty())
						{
							CustomToast.toast(CustomerLoginActivity.this, "Error getting truck info from server");
						}
						else if(	getTruckInfoResponses.get(0).getTruck_name().length() > 0
							&& getTruckInfoResponses.get(0).getTruck_description().length() > 0 
							&& getTruckInfoResponses.get(0).getTruck_email().length() > 0
							&& getTruckInfoResponses.get(0).getWebsite_url().length() > 0)
						{
							Editor edit = pref.edit();
							edit.putBoolean("foodtrucklocator.truckinfoexists", true);
							edit.commit();
							
							Intent intent = new Intent(CustomerLoginActivity.this, OwnerMapActivity.class);
							startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(CustomerLoginActivity.this, SubmitTruckInfoActivity.class);
							startActivity(intent);
						}
						
	
					}
				}
				);
		
				getTruckInfo.execute();
			}
			else
			{
				// When offline, no screen is opened.
				CustomToast.toast(CustomerLoginActivity.this);
			}
		}
	}
	
	

}
