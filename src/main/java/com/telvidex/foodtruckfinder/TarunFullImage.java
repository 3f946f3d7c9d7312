/*
 * Shows one image full-screen, loaded from the URL passed in the "image" Intent extra.
 * UrlImageViewHelper shows i_icon as a placeholder while the image loads. Tapping the back layout
 * closes the screen.
 */
package com.telvidex.foodtruckfinder;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

public class TarunFullImage extends Activity {

	LinearLayout llLocationDetailsBack;
	ImageView imageView;
	int r;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tarun_fullimage);
		
		
		llLocationDetailsBack=(LinearLayout)findViewById(R.id.llLocationDetailsBack);
		
		// The URL comes only from this extra. The caller must put the image URL under the key
		// "image".
		String url=getIntent().getStringExtra("image");
		
		imageView=(ImageView)findViewById(R.id.imageView1);
		
		UrlImageViewHelper.setUrlDrawable(imageView,url,
				R.drawable.i_icon);
		
		llLocationDetailsBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
}
