/*
 * Shows the reviews held in the shared FoodApplication review list, each with a name, the review
 * text and a thumbnail downloaded from its "custom_image" URL. onCreate copies the URLs into an
 * array in list order and passes it to the adapter. The adapter takes its row count from that
 * array and its text from the review list by the same position. Because both are built from the
 * same list in one pass, row i's image, name and text all come from review i.
 */
package com.telvidex.foodtruckfinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows reviews already held in getReviewList(); nothing is fetched here.
 */
public class TarunFetchReview extends Activity{
	
	FoodApplication globals;
	ManualLazyAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fetchreview);
		 globals = (FoodApplication) getApplicationContext();
		
		 ImageView back = (ImageView) findViewById(R.id.back);
		 back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		ListView list=(ListView)findViewById(R.id.listView1);

			// Collects each row's "custom_image" URL in list order, so data[i] pairs with row i of
			// getReviewList().
			String[] mStrings = new String[globals.getReviewList().size()];
			for (int i = 0; i < globals.getReviewList().size(); i++) {
				String imag=globals.getReviewList().get(i).get("custom_image");
				Log.d("iamgesssssssssssssssss", imag);
				mStrings[i] =imag;	
			}
			 // The adapter is built once. Reviews added to getReviewList() later do not change the
			 // row count, because that count comes from this array.
			 adapter = new ManualLazyAdapter(TarunFetchReview.this,
			mStrings);
		   list.setAdapter(adapter);
	}
	
	
	/**
	 * Row count comes from data. Name and review text come from getReviewList() at the same
	 * position.
	 */
	public class ManualLazyAdapter extends BaseAdapter {

		private Context activity;
		private String[] data;
		private LayoutInflater inflater = null;
		public ImageLoader imageLoader;
		Button wish;
		FoodApplication global;

		public ManualLazyAdapter(Context a, String[] imageUrls) {
			activity = a;
			global = (FoodApplication) a.getApplicationContext();
			data = imageUrls;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			return data.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * The row is inflated only when no recycled view is passed in. Name, text and image are
		 * set on every call, so a reused row is fully replaced.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.fetch_photo_cell, null);
			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView message = (TextView) vi.findViewById(R.id.message);

			final ImageView imageView = (ImageView) vi.findViewById(R.id.image);
			name.setText(global.getReviewList().get(position).get("custom_name"));
			message.setText(global.getReviewList().get(position).get("custom_review"));
			// The URL is taken from data, not from the review list. UrlImageViewHelper shows
			// i_icon as the placeholder while the image at that URL is loaded.
			UrlImageViewHelper.setUrlDrawable(imageView,data[position],
					R.drawable.i_icon);

			if (imageView != null) {

				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});

			}
			return vi;
		}
	}

}
