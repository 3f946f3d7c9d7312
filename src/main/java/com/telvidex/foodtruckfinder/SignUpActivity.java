/*
 * Collects name, email, username and password, checks them in order, and registers the account
 * through SignUpTask together with the stored purchase token; a successful registration opens
 * LoginActivity. Registration also starts from onActivityResult when a purchase returns RESULT_OK.
 * A login path lives here too: the Login runnable calls WebServiceHandler.truck_owner_login and
 * posts its result to LoginHandler, and onLoginCompleted saves the credentials to
 * SharedPreferences and opens SubmitTruckInfoActivity. Back and Cancel both return to
 * LoginActivity and close this screen.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import utils.CustomToast;
import utils.Purchase;

public class SignUpActivity extends BlundellActivity implements LoginListener, MainMenu
{
	private Typeface roboto, arialBlack;
	private SharedPreferences pref;
	private EditText edtYourName, edtEmail, edtUsername, edtPassword;
	private TextView txtCancel, txtTitle, txtDollar, txtAmount, txtCents;
	private Button btnSubscribe;
	ProgressDialog pd;
	
	private String name, email, username, password;
	
	/**
	 * Created on the thread that builds the activity, so handleMessage runs there and may touch
	 * views. It dismisses pd first, so pd must be set before a message arrives. Any reply
	 * containing "true" counts as success.
	 */
	@SuppressLint("HandlerLeak")
	Handler LoginHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	pd.dismiss();
        	if (msg.obj.toString().contains("true"))
        	{
				Intent intent = new Intent(SignUpActivity.this, TruckListActivity.class);
				startActivity(intent);
        	}
        	else
        	{
        		Toast.makeText(SignUpActivity.this, "Invalid Details", Toast.LENGTH_LONG).show();
        	}
        	
        }
    };

	Runnable Login = new Runnable()
	{
		@Override
		public void run() 
		{
			// Stays empty if the call throws, so the handler still gets a message and shows
			// "Invalid Details".
			String result = "";
			try
			{
				result = WebServiceHandler.truck_owner_login(SignUpActivity.this, username, password);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			Message msg = new Message();
			msg.obj = result;
			LoginHandler.sendMessage(msg);
		}
	};

	
	/**
	 * Request code that onActivityResult matches to run registration after a purchase.
	 */
	public static final int REQUEST_PASSPORT_PURCHASE = 2012;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.signup_activity);
		
		// Same preferences file that onLoginCompleted writes the saved credentials and login flags
		// to.
		pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
		
		roboto = Typeface.createFromAsset(this.getAssets(), "roboto_light.ttf");
		arialBlack = Typeface.createFromAsset(this.getAssets(), "arial_black.ttf");
		
		edtYourName = (EditText)findViewById(R.id.edtYourName);
		edtEmail = (EditText)findViewById(R.id.edtEmailAddress);
		edtUsername = (EditText)findViewById(R.id.edtUsername);
		edtPassword = (EditText)findViewById(R.id.edtPassword);
		txtCancel = (TextView)findViewById(R.id.txtCancel);
		btnSubscribe= (Button)findViewById(R.id.btnSubscribe);
		txtTitle = (TextView)findViewById(R.id.txtTitle);
		txtDollar = (TextView)findViewById(R.id.txtDollar);
		txtAmount = (TextView)findViewById(R.id.txtAmount); 
		txtCents = (TextView)findViewById(R.id.txtCents);
		
		edtYourName.setTypeface(roboto);
		edtEmail.setTypeface(roboto);
		edtUsername.setTypeface(roboto);
		edtPassword.setTypeface(roboto);
		txtDollar.setTypeface(arialBlack);
		txtAmount.setTypeface(arialBlack);
		txtCents.setTypeface(arialBlack);
		
		txtTitle.requestFocus();
		btnSubscribe.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v)
			{
				name = edtYourName.getText().toString().trim();
				email = edtEmail.getText().toString().trim();
				username = edtUsername.getText().toString().trim();
				// The password is not trimmed, so leading or trailing spaces count toward its
				// length.
				password = edtPassword.getText().toString();
				// Checks run in this order and only the first failure is reported, with focus
				// moved to that field. For example, a 5-character password is rejected before the
				// email format is ever checked.
				if (name.equals(""))
				{
					CustomToast.toast(SignUpActivity.this, "Please enter your Name");
					edtYourName.requestFocus();
				}
				else if (email.equals(""))
				{
					CustomToast.toast(SignUpActivity.this, "Please enter your Email");
					edtEmail.requestFocus();
				}
				else if (username.equals(""))
				{
					CustomToast.toast(SignUpActivity.this, "Please enter Username");
					edtUsername.requestFocus();
				}
				else if (password.equals(""))
				{
					CustomToast.toast(SignUpActivity.this, "Please enter Password");
					edtPassword.requestFocus();
				}
				else if (password.length() < 6)
				{
					CustomToast.toast(SignUpActivity.this, "Password should be atleast 6 chars long");
					edtPassword.requestFocus();					
				}
				else if (!isValidEmail(email))
				{
					CustomToast.toast(SignUpActivity.this, "Please enter valid Email Address");
					edtEmail.requestFocus();
				}
				else
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
					
					if (isConnected())
					{
						// Wipes every key in the preferences file, including any remembered login,
						// before registering.
						pref.edit().clear().commit();
						try
						{
							doSignUp();
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						CustomToast.toast(SignUpActivity.this);
					}
				}				
			}
		});
		
		txtCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

	}
	
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(SignUpActivity.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only the purchase request is handled here. doSignUp sends the name, email, username and
		// password fields, which only the Subscribe click handler sets.
		if (requestCode == REQUEST_PASSPORT_PURCHASE)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				CustomToast.toast(this, "Subscription successful !");
				try
				{
					doSignUp();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				CustomToast.toast(this, "Subscription failed");
			}
		}
		
	}

	@Override
	public void onLoginCompleted(boolean success, String msg)
	{
		if (success)
		{
			// Sets the static LoginActivity flag and closes LoginTask's shared dialog if it is
			// showing; any failure there is only logged.
			LoginActivity.isLoggedIn = true;
			try
			{
				if (LoginTask.pd != null)
					if (LoginTask.pd.isShowing())
						LoginTask.pd.dismiss();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Stores the entered credentials along with the remember and logged-in flags. commit
			// writes them synchronously before the next screen starts.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("foodtrucklocator.username", username);
			editor.putString("foodtrucklocator.password", password);
			editor.putBoolean("foodtrucklocator.remember", true);
			editor.putBoolean("foodtrucklocator.isloggedin", true);
			editor.commit();
			
			edtYourName.setText("");
			edtEmail.setText("");
			edtUsername.setText("");
			edtPassword.setText("");
			
			Intent intent = new Intent(this, SubmitTruckInfoActivity.class);
			startActivity(intent);
			finish();			
		}
		else
		{
			CustomToast.toast(this, msg);
		}
	}
	
	private void doSignUp() throws Exception
	{
		if (isConnected())
		{
			
			// Arguments follow SignUpTask's expected order: name, email, username, password,
			// purchase token.
			new SignUpTask(this, new SignUpListener()
			{
				
				@Override
				public void onSignUpCompleted(boolean success, String msg)
				{
					if (success)
					{
						CustomToast.toast(SignUpActivity.this, "Registration successful");
						// LoginActivity starts without this activity finishing, so this screen
						// stays on the back stack.
						Intent i = new Intent(SignUpActivity.this, LoginActivity.class);
						startActivity(i);
					}
					else
					{
						CustomToast.toast(SignUpActivity.this, msg);
					}
					
				}
			}).execute(name, email, username, password, Purchase.purchase_token);
		}
		else
		{
			CustomToast.toast(this);
		}
	}
	
	/**
	 * Uses the platform email pattern and requires the whole text to match, so surrounding spaces
	 * fail; the caller trims the text first.
	 */
	public final static boolean isValidEmail(CharSequence target)
	{
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}
}
