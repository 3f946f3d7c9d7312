/*
 * Registers a new customer. The form's name, email, username and password are validated in a fixed
 * order, and an optional profile photo can be chosen from the camera or gallery. The photo path
 * runs from selectImage through onActivityResult into the shared bitmap field. On submit, the
 * field values are captured on the UI thread, then SignupService sends them with the photo as a
 * Base64 JPEG on a worker thread. SignupHandler then shows the outcome on the main thread and
 * closes the screen on success.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.iharder.Base64;

import utils.CustomToast;

public class CustomerSignUpActivity extends BlundellActivity {
    private EditText edtYourName;
    private EditText edtEmail;
    private EditText edtUsername;
    private EditText edtPassword;
    private TextView txtCancel;
    private Button btnSubscribe;
    private ImageView mImageView;
    private static final int CROP_FROM_CAMERA = 2;
    private Uri mImageCaptureUri;
    private static final int PICK_FROM_CAMERA = 1;
    private Typeface roboto;
    private Typeface arialBlack;
    private TextView txtTitle;
    private TextView txtDollar;
    private TextView txtAmount;
    private TextView txtCents;
    private String name;
    private String email;
    private String password;
    private String username;
    private SharedPreferences pref;
    public static final int REQUEST_PASSPORT_PURCHASE = 2012;
    String imageString;
    String img;
    /**
     * Holds the last photo picked, either a camera thumbnail or a downsampled gallery image. It
     * stays null until a photo is chosen, and then signup sends an empty image string.
     */
    Bitmap bitmap;
    ProgressDialog pd;
    ImageView profile_pic;
    Bitmap photo;
    /**
     * Request codes that onActivityResult uses to tell a camera result (0) from a gallery result
     * (1).
     */
    int REQUEST_CAMERA = 0;
    int SELECT_FILE = 1;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_signup_activity);
		
		pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
		roboto = Typeface.createFromAsset(getAssets(), "roboto_light.ttf");
		arialBlack = Typeface.createFromAsset(getAssets(), "arial_black.ttf");
		profile_pic = (ImageView)findViewById(R.id.imageView1);
		profile_pic.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				selectImage();
			}
		});
		
		
		edtYourName = (EditText)findViewById(R.id.edtYourName);
		edtEmail = (EditText)findViewById(R.id.edtEmailAddress);
		edtUsername = (EditText)findViewById(R.id.edtUsername);
		edtPassword = (EditText)findViewById(R.id.edtPassword);
		txtCancel = (TextView)findViewById(R.id.txtCancel);
		btnSubscribe = (Button)findViewById(R.id.btnSubscribe);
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
		
		btnSubscribe.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				
				 
                        // Name, email and username are trimmed; the password is taken as typed.
                        name = edtYourName.getText().toString().trim();
            
                        email = edtEmail.getText().toString().trim();
                        username = edtUsername.getText().toString().trim();
            
                        password = edtPassword.getText().toString();
            
                        // The first failing check shows its message and focuses that field. The
                        // password-length check comes before the email-format check, so a
                        // 3-character password with the email "foo" reports only the password.
                        if (name.equals("")) {
                        	CustomToast.toast(CustomerSignUpActivity.this, "Please enter your Name");
                                        edtYourName.requestFocus();
                        } else if (email.equals("")) {
                        	CustomToast.toast(CustomerSignUpActivity.this, "Please enter your Email");
                                        edtEmail.requestFocus();
                        } else if (username.equals("")) {
                        	CustomToast.toast(CustomerSignUpActivity.this, "Please enter Username");
                                        edtUsername.requestFocus();
                        } else if (password.equals("")) {
                        	CustomToast.toast(CustomerSignUpActivity.this, "Please enter Password");
                                        edtPassword.requestFocus();
                        } else if (password.length()<6) {
                        	CustomToast.toast(CustomerSignUpActivity.this, "Password should be atleast 6 chars long");
                                        edtPassword.requestFocus();
                        } else if (!isValidEmail(email)){
                        	CustomToast.toast(CustomerSignUpActivity.this, "Please enter valid Email Address");
                                        edtEmail.requestFocus();
                        }  else {
                        	
                        	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    	    imm.hideSoftInputFromWindow(edtPassword.getWindowToken(), 0);
                    	    
                                        if (isConnected()) {
                                        	
                                        	// Removes every key in the shared "foodtrucklocator"
                                        	// file before the request is sent, including the
                                        	// remember and login flags the login screen reads.
                                        	// This happens whether or not signup later succeeds.
                                        	pref.edit().clear().commit();
                                        	
                                        	try {


                                        		// The dialog must exist before the thread starts,
                                        		// because SignupHandler dismisses it.
                                        		pd = ProgressDialog.show(CustomerSignUpActivity.this, null, "Loading........", true, false);
       	                			 		Thread signupthread = new Thread(null, SignupService, "");
       	                			 		signupthread.start();
												
												
											} catch (Exception e) {
												e.printStackTrace();
											}
											
                                        	

                                        } else {
                                        	CustomToast.toast(CustomerSignUpActivity.this);
                                        }
                        }
				
			}
		});
		
		txtCancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
			
				finish();
			}
		});
		
	}
	
	

	  private void selectImage() {

		  // Choices are matched by their label text in the listener below, so the labels and the
		  // comparisons must stay identical.
		  final CharSequence[] items={"Take Photo", "Choose from Library", "Cancel"};

		  AlertDialog.Builder builder=new AlertDialog.Builder(this);
		  builder.setTitle("Add Photo!");
		  builder.setItems(items, new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int item) {
		    if (items[item].equals("Take Photo")) {

		     Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		     // No output location is passed, so the camera app returns only a small bitmap in the
		     // "data" extra, which onCaptureImageResult reads.
		     startActivityForResult(takePicture, REQUEST_CAMERA);

		    } else if (items[item].equals("Choose from Library")) {

		     Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		     pickPhoto.setType("image/*");

		     startActivityForResult(Intent.createChooser(pickPhoto, "Select File"), SELECT_FILE);

		    } else if (items[item].equals("Cancel")) {

		     dialog.dismiss();

		    }
		   }

		  });

		  builder.show();

		 }

		 @Override
		 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		  super.onActivityResult(requestCode, resultCode, data);

		  // Cancelled or failed picks leave the current bitmap and preview unchanged.
		  if (resultCode == RESULT_OK) {

		   if (requestCode == SELECT_FILE) {

		    onSelectFromGalleryResult(data);

		   } else if (requestCode == REQUEST_CAMERA) {

		    onCaptureImageResult(data);

		   }

		  }

		 }

		 private void onCaptureImageResult(Intent data) {

		  // The thumbnail is also saved as a quality-90 JPEG named by the current time in
		  // milliseconds on external storage. Write errors are only printed, and the preview is
		  // set regardless.
		  bitmap = (Bitmap)data.getExtras().get("data");
		  ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		  bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);

		  File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

		  FileOutputStream fo;

		  try {

		   destination.createNewFile();
		   fo = new FileOutputStream(destination);
		   fo.write(bytes.toByteArray());
		   fo.close();

		  } catch (FileNotFoundException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  }

		  profile_pic.setImageBitmap(bitmap);
		 }

		 @SuppressWarnings("deprecation")
		 private void onSelectFromGalleryResult(Intent data) {

		  Uri selectedImageUri = data.getData();

		  String[] projection = { MediaColumns.DATA };
		  // Resolves the gallery content Uri to a file path through the DATA column, reading the
		  // first row.
		  Cursor cursor = managedQuery(selectedImageUri, projection, null, null, null);
		  int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
		  cursor.moveToFirst();

		  String selectedImagePath = cursor.getString(column_index);
		  
		  BitmapFactory.Options options = new BitmapFactory.Options();
		  // The first decode reads only the image dimensions, without allocating pixels.
		  options.inJustDecodeBounds = true;
		  BitmapFactory.decodeFile(selectedImagePath, options);
		  final int REQUIRED_SIZE = 200;
		  int scale = 1;
		  // Doubles the sample size while both halved dimensions stay at or above 200. For
		  // 1600x1200, scale becomes 2, then 4, then stops because 1200/4/2 is 150, so the image
		  // decodes at about 400x300.
		  while (options.outWidth / scale / 2 >= REQUIRED_SIZE && options.outHeight / scale / 2 >= REQUIRED_SIZE) {
		   scale *= 2;
		  }
		  options.inSampleSize = scale;
		  options.inJustDecodeBounds = false;
		  bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
		  
		  profile_pic.setImageBitmap(bitmap);
		 }
	 
	 @Override
	 public void onBackPressed() {
		
		 // Back simply closes the screen without any confirmation.
		 finish();
	}
	 
	 Runnable SignupService=new Runnable(){
		   @Override
		 public void run(){
		
		 String outputResult="";
		 try{
			 
			 img = Local.fetch(CustomerSignUpActivity.this, "image");
			 // The image sent depends only on bitmap: a Base64 JPEG when a photo was picked,
			 // otherwise an empty string.
			 if(bitmap!=null)
			 {
				 img = convertImageToString(bitmap);
			 }
			 else
			 {
				 img = "";
			 }

			  // If anything throws, outputResult stays "", which SignupHandler treats as a failed
			  // request.
			  outputResult = WebServiceHandler.signupservice(CustomerSignUpActivity.this, name, email, username, password, img);

			 }
			 catch(Exception e){
				 e.printStackTrace();
			 }
		 
		 Message message=new Message();
		 message.obj=outputResult;
		 SignupHandler.sendMessage(message);  
		 
	 }

	};
	
	@SuppressLint("HandlerLeak")
	Handler SignupHandler=new Handler() {

		   @Override

		   public void handleMessage(Message msg) {

			   //to do operations on UI including intent and stop progress dailog
			   pd.dismiss();
			   
			   // A response containing "error" is reported as an existing user, and an empty one
			   // as a failed request. Any other non-empty response counts as success, and finish
			   // returns to the screen below.
			   if(msg.obj.toString().contains("error")){
			
				   Toast.makeText(CustomerSignUpActivity.this, "User already registered", Toast.LENGTH_LONG).show();
				   
			   }else if(msg.obj.toString().length() == 0){
				   // the request failed, so nothing was registered
				   CustomToast.toast(CustomerSignUpActivity.this);
			   }else {
				   
				   Toast.makeText(CustomerSignUpActivity.this, "Congratulations, you have successfully registered", Toast.LENGTH_LONG).show();
				   finish();
			   }
			   
		   }

		};
	
	 /**
	  * Called from SignupService on the worker thread. It compresses to JPEG at quality 70,
	  * Base64-encodes the bytes and logs the encoded length.
	  */
	 public String convertImageToString(Bitmap bit)
		{
		    ByteArrayOutputStream bout = new ByteArrayOutputStream();
		 
		    bit.compress(CompressFormat.JPEG, 70, bout);
		   
		    byte [] imagearray = bout.toByteArray();//this is finally the image byte array
		    
		  String s = Base64.encodeBytes(imagearray);
		    
		    Log.i("encoded image ","length is : "+s.length());
		    
		    return s;
		}
	 
	 /**
	  * matches() requires the whole string to fit Patterns.EMAIL_ADDRESS. The caller passes an
	  * already-trimmed value.
	  */
	 public static final boolean isValidEmail(CharSequence target) {
		 
		    return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
	 }
}
