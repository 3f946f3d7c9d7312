/*
 * Lets a logged-in customer post a written review of one truck, following the same flow as the
 * message screen. onCreate reads the truck details from the Intent and sets up the back and send
 * buttons. Send requires a stored UserId and non-empty text, then runs SendReviewService on a new
 * thread. The server reply reaches SendReviewHandler on the main thread, which closes the screen
 * on success or shows a toast.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class TarunReview extends Activity {
		
		/**
		 * Copied from the Intent extras of the same names, with a missing extra read as null; only
		 * truck_id goes into the upload.
		 */
		String menu,phone,facebook,twitter,instagram,name,image,like,desc,rate_no,lat,longi,getrate,truck_id,email;
		ProgressDialog pd;
		EditText editText1;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.review);
			
			editText1=(EditText)findViewById(R.id.editText1);
			
			Intent intent=getIntent();
			
			image=intent.getStringExtra("image");
			name=intent.getStringExtra("name");
			like=intent.getStringExtra("like");
			desc=intent.getStringExtra("desc");
			rate_no=intent.getStringExtra("rate_no");
			lat=intent.getStringExtra("lat");
			longi=intent.getStringExtra("longi");
			facebook=intent.getStringExtra("facebook");
			twitter=intent.getStringExtra("twitter");
			instagram=intent.getStringExtra("instagram");
			truck_id=intent.getStringExtra("truck_id");
			getrate=intent.getStringExtra("getrate");
			phone=intent.getStringExtra("phone");
			menu=intent.getStringExtra("menu");
			email=intent.getStringExtra("email");
			
			ImageView back=(ImageView)findViewById(R.id.back);
			back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			TextView send=(TextView)findViewById(R.id.done);
				
			send.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Being logged in means a non-empty stored UserId; without one, the customer
					// login screen is opened and this screen remains behind it.
					if(Local.fetch(TarunReview.this, "UserId").length()>0){
						
						if(editText1.getText().toString().length()>0){
							
							// The dialog is not cancelable, so it stays up until SendReviewHandler
							// dismisses it.
							pd=ProgressDialog.show(TarunReview.this, null, "Loading........", true, false);
							new Thread(null, SendReviewService, "").start();  	
							}
						
						else {
							
							Toast.makeText(TarunReview.this, "Please enter message", Toast.LENGTH_LONG).show();
						
							}
					}
					
					else {
						 
						Toast.makeText(TarunReview.this, "Please Login as Customer first", Toast.LENGTH_LONG).show();
						
						Intent intent=new Intent(TarunReview.this,CustomerLoginActivity.class);
						startActivity(intent);
					}
				}
			});
			
		}

	
		
		/**
		 * Runs off the main thread, and it reports back through SendReviewHandler whether the
		 * upload succeeded or threw.
		 */
		Runnable SendReviewService = new Runnable() {
			public void run() {
				String reply = "";
	
				try {
					String userid=Local.fetch(TarunReview.this, "UserId");
					
					// The review text goes in the second argument, the fourth is empty, and the
					// last argument is "1", unlike the message screen's "2".
					reply = WebServiceHandler.upload(TarunReview.this,truck_id,editText1.getText().toString(),userid,"","","","1");
				} catch (Exception e) {
					// An exception leaves reply as "", so the handler shows the error toast.
					e.printStackTrace();
				}
		
				Message msg = new Message();
				msg.obj = reply;
				SendReviewHandler.sendMessage(msg);
				
			}
		};


		/**
		 * Bound to the main thread because the field is created while the activity is constructed,
		 * so it can safely dismiss pd and show a toast.
		 */
		@SuppressLint("HandlerLeak")
		Handler SendReviewHandler = new Handler() {
			public void handleMessage(Message msg) {
				pd.dismiss();
				// Finishes only when the reply contains "sucess"; any other text, including an
				// empty reply, shows "Invalid Details".
				if(msg.obj.toString().contains("sucess")){
					finish();
				}
				else{
					Toast.makeText(TarunReview.this, "Invalid Details", Toast.LENGTH_LONG).show();
					
				}
					
			  }
			};

	}
