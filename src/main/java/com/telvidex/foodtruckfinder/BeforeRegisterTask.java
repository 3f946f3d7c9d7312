/*
 * Sends the four registration fields to the server's BeforeRegister method in the background while
 * a progress dialog is shown, and reports the outcome to a listener on the UI thread. onPreExecute
 * shows the dialog, doInBackground posts the form and parses the reply into success and msg, and
 * onPostExecute dismisses the dialog before calling the listener. The caller must pass name,
 * email, username and password in that order.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class BeforeRegisterTask extends AsyncTask<String, Void, Void>{
	private String msg;
	private Context context;
	private ProgressDialog pd;
	/**
	 * Stays false unless the reply's status is Successful; msg stays null on success and after
	 * protocol or state errors.
	 */
	private boolean success;
	private ServerResponse.ResponseModel model;
	private BeforeRegisterListener listener;
	
	public BeforeRegisterTask(Context context, BeforeRegisterListener listener) {
		this.context = context;
		this.listener = listener;
		pd = new ProgressDialog(context);
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd.setTitle("Verifying...");
		pd.show();
	}
	
	@Override
	protected Void doInBackground(String... params) {
		String name = "";
		String email = "";
		String username = "";
		String password = "";
		// Each value is URL-encoded for the form body, so a name like "Al Bo" becomes "Al+Bo"; if
		// encoding failed, that field would be sent empty.
		try {
			name = URLEncoder.encode(params[0], "UTF-8");
			email = URLEncoder.encode(params[1], "UTF-8");
			username = URLEncoder.encode(params[2], "UTF-8");
			password =  URLEncoder.encode(params[3], "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String url = context.getResources().getString(R.string.base_url) + "?method=BeforeRegister";
		// the credentials go in the POST body, not in the URL
		String body = "user_name=" + name + "&user_email=" + email +
				"&username=" + username + "&user_password=" +  password;
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		try {
			model = new ServerResponse().getResponse(httpClient, ServerResponse.formPost(url, body));
			model.getCode();
			JSONArray jsonArray = new JSONArray(model.getJson());
			// Only the first object of the reply's JSON array is read; a missing status makes
			// getString throw, which reaches the JSON handler and sets the invalid-reply message.
			JSONObject jObj = jsonArray.getJSONObject(0); 
			
			if (jObj.getString("status").equals("Successful")) {				
				success = true;
			}else {
				if (jObj.has("status")) {
					if (jObj.getString("status").equals("Fail")) {
						success = false;
					}
				}
				if (jObj.has("error")) {
					msg = jObj.getString("error");
				}				
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			msg = "Could not connect to server";
		} catch (JSONException e) {
			e.printStackTrace();
			msg = "Invalid reply from server";
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (pd.isShowing()) {
			pd.dismiss();
		}
		
		listener.onBeforeRegisterCompleted(success, msg);
	}
}
