package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

/**
 * Sets the logged-in owner's truck location and end time, or clears them when all three values
 * are empty. Runs in the owner's session (LoginTask.localContext). As for TruckInfoTask, msg
 * stays null unless the server returned an "error" field.
 */
public class SubmitTruckLocationTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private TruckInfoLitener listener;
	private ProgressDialog pd;
	private boolean success = false;
	private String msg;
	private ServerResponse.ResponseModel model;

	public SubmitTruckLocationTask(Context context) {
		this.context = context;
		pd = new ProgressDialog(context);
	}

	public SubmitTruckLocationTask(Context context, TruckInfoLitener listener) {
		this.context = context;
		this.listener = listener;
		pd = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd.setTitle("Please wait...");
		pd.show();
	}

	/**
	 * params must hold latitude, longitude and end time ("yyyy-MM-dd HH:mm") in that order.
	 */
	@Override
	protected Void doInBackground(String... params) {
		String latitude = null, longitude = null, endTime = null;
		try {
			latitude = URLEncoder.encode(params[0], "UTF-8");
			longitude = URLEncoder.encode(params[1], "UTF-8");
			endTime = URLEncoder.encode(params[2], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = context.getResources().getString(R.string.base_url) + "?method=TruckLocation"
				+ "&latitude=" + latitude + "&longitude=" + longitude + "&end_time=" + endTime;

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			model = new ServerResponse().getResponse(client, get, LoginTask.localContext);
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			if (obj.getString("status").equals("Successful")) {
				success = true;
			} else if (obj.has("error")) {
				msg = obj.getString("error");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pd.isShowing()) {
			pd.dismiss();
		}
		if (listener != null) {
			listener.onTruckInfoSubmitted(success, msg);
		}
	}
}
