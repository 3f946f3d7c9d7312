/*
 * Sends a username to the server's EditAccountinfo method with a GET request in the background,
 * with no progress dialog, and can report the result. doInBackground fills success and msg from
 * the reply. onPostExecute passes them on only when a listener was given, so the one-argument
 * constructor runs the request with no callback at all.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class ChangeUsernameInServiceTask extends AsyncTask<String, Void, Void>{
	private Context context;
	private String msg;
	private boolean success = false;
	private ServerResponse.ResponseModel model;
	private ChangeUsernameInServiceListner listner;
	
	public ChangeUsernameInServiceTask(Context context) {
		this.context = context;
	}
	
	public ChangeUsernameInServiceTask(Context context, ChangeUsernameInServiceListner listner) {
		this.context = context;
		this.listner = listner;
	}
	
	@Override
	protected Void doInBackground(String... params) {		
		// Only params[0] is used; it is URL-encoded because it is placed in the query string.
		String username = null;
		try {
			username = URLEncoder.encode(params[0],"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}		
		
		String url = context.getResources().getString(R.string.base_url) + "?method=EditAccountinfo"+
			 "&username=" + username;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		try {
			model = new ServerResponse().getResponse(httpClient, httpGet);
			if (model != null && model.getJson() != null) {
				Log.e("TAG",model.getJson());
			}
			// the reply is read as EditProfileTask reads it: only a "Fail" status is a failure
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			// A reply object like {"status":"Fail","error":"taken"} gives false with msg "taken",
			// while {} gives true; a Fail status with no error key throws, which leaves success
			// false and msg null.
			if (obj.has("status") && obj.getString("status").equals("Fail")) {
				msg = obj.getString("error");
			} else {
				success = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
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
		if (listner != null) {
			listner.onChangeUsernameInServiceCompleted(success, msg);
		}
	}
}
