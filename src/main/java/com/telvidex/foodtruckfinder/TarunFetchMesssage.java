/*
 * Truck owner's inbox, which loads the owner's messages, lists them and lets the owner reply to
 * one through a dialog. onCreate starts FetchMessagesService on a plain thread, and its handler
 * builds the adapter from getMessageList(). Tapping a row opens a dialog showing that row's
 * custom_msg and records its id in idString. Send starts Reply, which reads the reply text and
 * idString from fields, and ReplyHandler closes the dialog and the activity on success. pd,
 * dialog, reply and idString always hold the values from the most recent tap.
 */
package com.telvidex.foodtruckfinder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import utils.CustomToast;

public class TarunFetchMesssage extends Activity{
	
	ListView list;
	FoodApplication globals;
	ProgressDialog pd;
	ManualLazyAdapter adapter;
	/**
	 * Replaced on every row tap. ReplyHandler and the cancel button act on whichever dialog was
	 * created last.
	 */
	Dialog dialog;
	EditText reply;
	/**
	 * The id of the message being answered, set on tap and read by Reply on the worker thread.
	 */
	String idString;
	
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
				// A new dialog is built on each tap, so reply and the send and cancel listeners
				// always belong to the row just chosen.
				dialog = new Dialog(TarunFetchMesssage.this,
						android.R.style.Theme_Translucent_NoTitleBar);

				dialog.setContentView(R.layout.messagedialog);
				reply=(EditText)dialog.findViewById(R.id.editText1);
				TextView text=(TextView)dialog.findViewById(R.id.textView1);
				String messageString=globals.getMessageList().get(position).get("custom_msg");
				 // Stored in a field rather than a local because Reply runs later on another
				 // thread and needs it.
				 idString=globals.getMessageList().get(position).get("id");
				text.setText(messageString);
				
				Button send_btn = (Button) dialog.findViewById(R.id.button2);
				send_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						String userid = Local.fetch(TarunFetchMesssage.this,
								"TruckUserId");
						// A reply needs non-empty text and a stored TruckUserId. Otherwise only a
						// toast is shown and nothing is sent.
						if (reply
								.getText().length() > 0) {

							if (userid.length() > 0) {
								pd = ProgressDialog.show(TarunFetchMesssage.this, null,
										"Loading........", true, false);
								// The progress dialog is opened over the reply dialog, which stays
								// open until ReplyHandler succeeds.
								new Thread(null, Reply, "").start();
							} else {
								Toast.makeText(TarunFetchMesssage.this, "Please login as Truck Owner first",
										Toast.LENGTH_LONG).show();
							}

						} else {
							Toast.makeText(TarunFetchMesssage.this, "Please add comment first",
									Toast.LENGTH_LONG).show();
						}

					}
				});
				
				
				
				Button cancel_btn = (Button) dialog.findViewById(R.id.button1);
				cancel_btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling only closes the dialog. idString and reply keep their values
						// until the next tap replaces them.
						dialog.dismiss();
					}
				});
				dialog.show();
				
			}
		});
		
		
		
		// Loading is gated on "UserId" being stored, while FetchMessagesService sends "TruckUserId" to
		// the server.
		if (Local.fetch(this, "UserId").length() > 0) {
			pd = ProgressDialog.show(this, null, "Loading........", true,
					false);
			new Thread(null, FetchMessagesService, "").start();
		}
		
		
	}
	
	/**
	 * Worker-thread fetch. An exception leaves result empty, which the handler shows as a failed
	 * connection.
	 */
	Runnable FetchMessagesService = new Runnable() {
		public void run() {
			String result = "";
			Context ctx = TarunFetchMesssage.this;
			try {
				String truck_id = Local.fetch(ctx, "TruckUserId");
				// The reply string is only inspected by the handler. The list rows come from the
				// shared message list.
				result = WebServiceHandler.fetchdata(ctx, truck_id);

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
			// Rows come from getMessageList(). An empty reply means the request failed; otherwise
			// it is only checked for the "error" substring.
			if (msg.obj.toString().length() == 0) {
				CustomToast.toast(TarunFetchMesssage.this);
			} else if (!msg.obj.toString().contains("error")) {
				// Sized to the shared message list, so the adapter's row count equals that list's
				// length. For example, 4 messages give 4 rows.
				String[] mStrings = new String[globals.getMessageList().size()];
			for (int i = 0; i < globals.getMessageList().size(); i++) {
				
				String imag=globals.getMessageList().get(i).get("custom_image");
				Log.d("iamgesssssssssssssssss", imag);
				mStrings[i] =imag;
				
			}

			
				adapter = new ManualLazyAdapter(TarunFetchMesssage.this,
						mStrings);
				list.setAdapter(adapter);

			} else {
				// A non-empty reply containing "error" is taken to mean that the owner has no
				// messages, not that the request failed.
				Toast.makeText(TarunFetchMesssage.this,
						"No Messages yet", Toast.LENGTH_LONG)
						.show();
			}

		}
	};
	
	
	
	/**
	 * Sends the reply text together with idString and the stored TruckUserId, then posts the raw
	 * server reply to ReplyHandler.
	 */
	Runnable Reply = new Runnable() {
		public void run() {
			String result = "";
			Context ctx = TarunFetchMesssage.this;
			try {
				// TruckUserId is read again here rather than passed in from the send button's
				// check.
				String userid = Local.fetch(ctx, "TruckUserId");

				result = WebServiceHandler
						.replyTo(ctx, userid, reply.getText().toString(),idString);

			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			msg.obj = result;
			ReplyHandler.sendMessage(msg);

		}
	};

	@SuppressLint("HandlerLeak")
	Handler ReplyHandler = new Handler() {
		public void handleMessage(Message msg) {
			pd.dismiss();
			// Only a reply containing "sucess", spelled as here, counts as sent, and the activity
			// then finishes. An empty reply means the request failed; any other shows
			// "Invalid Details".
			if (msg.obj.toString().contains("sucess")) {
				
				// The dialog is dismissed before finish so that it does not outlive the activity
				// that owns it.
				dialog.dismiss();
				finish();
			} else if (msg.obj.toString().length() == 0) {
				CustomToast.toast(TarunFetchMesssage.this);
			} else {
				Toast.makeText(TarunFetchMesssage.this, "Invalid Details",
						Toast.LENGTH_LONG).show();

			}
		}
	};

	/**
	 * data only fixes the row count. Text for each row comes from getMessageList() by position, so
	 * both must match in length.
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
		 * Reuses convertView when one is given. Every field is set again on each call, so a
		 * recycled row shows only the current position's name, date and message.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.fetch_photo_cell, null);
			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView date = (TextView) vi.findViewById(R.id.date);
			TextView message = (TextView) vi.findViewById(R.id.message);

			final ImageView imageView = (ImageView) vi.findViewById(R.id.image);
			name.setText(global.getMessageList().get(position).get("custom_name"));
			date.setText(global.getMessageList().get(position).get("created"));
			message.setText(global.getMessageList().get(position).get("custom_msg"));
			
			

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
