/*
 * Lists the messages for the stored UserId and opens a detail screen for the message that is
 * tapped. onCreate starts FetchMessagesService on a plain thread only when UserId is set. Its
 * handler builds the adapter from the shared FoodApplication message list. Tapping a row copies
 * that row's "id" into messageId and runs Fetch, whose handler opens TarunCustomerFetchMesssageCon
 * when the reply contains "sucess". Both loads share the pd field, and each handler dismisses
 * whichever dialog was assigned to it last.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

public class TarunCustomerFetchMesssage extends Activity{
	
	ListView list;
	FoodApplication globals;
	ProgressDialog pd;
	ManualLazyAdapter adapter;
	/**
	 * Written on the UI thread just before Fetch starts, and read by Fetch on the worker thread.
	 */
	String messageId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fetchmessage);
		 globals = (FoodApplication) getApplicationContext();
		
		 ImageView back = (ImageView) findViewById(R.id.back);
		 back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		list = (ListView) findViewById(R.id.listView1);
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The position maps straight to getMessageList() because the adapter's row count
				// was taken from that list's size when it was built.
				messageId = globals.getMessageList().get(position).get("id");
				pd = ProgressDialog.show(TarunCustomerFetchMesssage.this, null, "Loading........", true,
						false);
				// messageId is set before the thread starts, so Fetch reads the id of the row just
				// tapped.
				new Thread(null, Fetch, "").start();
				
				
			}
		});
	

		// With no stored UserId, no dialog is shown, nothing is fetched and the list stays without
		// an adapter.
		if (Local.fetch(this, "UserId").length() > 0) {
			pd = ProgressDialog.show(this, null, "Loading........", true,
					false);
			new Thread(null, FetchMessagesService, "").start();
		}
		
		
	}
	
	/**
	 * Runs on a plain thread and posts the result string to FetchMessagesHandler, which runs on the main
	 * thread where the dialog and list may be touched. An exception leaves result empty, which
	 * the handler shows as a failure.
	 */
	Runnable FetchMessagesService = new Runnable() {
		public void run() {
			String result = "";
			Context ctx = TarunCustomerFetchMesssage.this;
			try {
				String userId = Local.fetch(ctx, "UserId");
				result = WebServiceHandler.fetchcutomermessage(ctx, userId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.obj = result;
			FetchMessagesHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler FetchMessagesHandler = new Handler() {
		public void handleMessage(Message msg) {

			pd.dismiss();
			// Success is judged by the reply holding "sucess"; a failed request leaves it empty.
			// The rows themselves are read from getMessageList(), not from the reply.
			if (msg.obj.toString().contains("sucess")) {
				// The array has one entry per message, so the adapter's getCount matches the list.
				// For example, 3 messages give mStrings of length 3 and rows 0 to 2.
				String[] mStrings = new String[globals.getMessageList().size()];
			for (int i = 0; i < globals.getMessageList().size(); i++) {
				
				String imag=globals.getMessageList().get(i).get("custom_image");
				Log.d("iamgesssssssssssssssss", imag);
				mStrings[i] =imag;
				
			}

			
				adapter = new ManualLazyAdapter(TarunCustomerFetchMesssage.this,
						mStrings);
				list.setAdapter(adapter);

			} else {
				Toast.makeText(TarunCustomerFetchMesssage.this,
						"Couldn't fetch Messages", Toast.LENGTH_LONG)
						.show();
			}

		}
	};
	
	
	
	/**
	 * Sends the id of the tapped message, taken from messageId, and posts the raw reply to
	 * FetchHandler. An exception leaves the reply empty, which FetchHandler treats as a failure.
	 */
	Runnable Fetch = new Runnable() {
		public void run() {
			String result = "";
			Context ctx = TarunCustomerFetchMesssage.this;
			try {
				result = WebServiceHandler.fetchCon(ctx, messageId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.obj = result;
			FetchHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	Handler FetchHandler = new Handler() {
		public void handleMessage(Message msg) {

			pd.dismiss();
			// The Intent carries no extras, so the detail screen gets nothing about the chosen
			// message from this Intent.
			if (msg.obj.toString().contains("sucess")) {

				
				Intent i=new Intent(TarunCustomerFetchMesssage.this,TarunCustomerFetchMesssageCon.class);
				startActivity(i);

			} else {
				Toast.makeText(TarunCustomerFetchMesssage.this,
						"Couldn't fetch Messages", Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	/**
	 * data only sets the row count. Each row's text is read from getMessageList() at the same
	 * position, so both must have the same length.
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
		 * A recycled convertView is reused, and a row is inflated only when none is given. Every
		 * call sets all three text fields again, so a reused row never keeps text from its
		 * previous position.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.fetch_photo_cell, null);
			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView message = (TextView) vi.findViewById(R.id.message);
			TextView date = (TextView) vi.findViewById(R.id.date);

			final ImageView imageView = (ImageView) vi.findViewById(R.id.image);
			name.setText(global.getMessageList().get(position).get("custom_name"));
			message.setText(global.getMessageList().get(position).get("custom_msg"));
			date.setText(global.getMessageList().get(position).get("created"));
			
			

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
