/*
 * Shows one row per reply from the application-wide reply list, with the sender's name above the
 * message. The list is read once in onCreate, so it must already be filled when the screen opens.
 * When it is empty, a long toast appears over an empty ListView.
 */
package com.telvidex.foodtruckfinder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows the owner's replies to one customer message, as WebServiceHandler.fetchCon left them in
 * getReplyList() (user_name, message).
 */
public class TarunCustomerFetchMesssageCon extends Activity {

	ListView list;
	FoodApplication globals;
	ManualLazyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fetchmessage);
		// The cast requires the manifest's application class to be FoodApplication.
		globals = (FoodApplication) getApplicationContext();

		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.listView1);

		// The size check dereferences the result, so getReplyList must not return null; the
		// adapter keeps this same list object.
		ArrayList<HashMap<String, String>> replies = globals.getReplyList();
		if (replies.size() == 0) {
			Toast.makeText(TarunCustomerFetchMesssageCon.this, "No reply yet", Toast.LENGTH_LONG).show();
		}
		adapter = new ManualLazyAdapter(TarunCustomerFetchMesssageCon.this, replies);
		list.setAdapter(adapter);
	}

	public class ManualLazyAdapter extends BaseAdapter {

		private Context activity;
		private ArrayList<HashMap<String, String>> data;
		private LayoutInflater inflater = null;

		public ManualLazyAdapter(Context a, ArrayList<HashMap<String, String>> list) {
			activity = a;
			data = list;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * One row per map in the list.
		 */
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns the position itself rather than the row's map, so code that needs the data
		 * indexes the list directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Recycled rows are reused as they are, so both texts are set again on every call. New
			// rows are inflated with no parent, so the cell's root layout parameters are not
			// applied.
			if (convertView == null)
				vi = inflater.inflate(R.layout.fetch_photo_cell, null);
			TextView name = (TextView) vi.findViewById(R.id.name);
			TextView message = (TextView) vi.findViewById(R.id.message);

			// A map without the key yields null, which TextView shows as empty text.
			name.setText(data.get(position).get("user_name"));
			message.setText(data.get(position).get("message"));
			return vi;
		}
	}

}
