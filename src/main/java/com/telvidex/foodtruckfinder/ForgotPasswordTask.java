/*
 * Sends the forgot-password GET off the UI thread behind a progress dialog, then hands success and
 * a message to the listener on the UI thread. No session context is passed, so the request carries
 * no login cookies. The reply is read as a JSON array, and its first object's status decides the
 * outcome; only exactly "Successful" succeeds.
 */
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
 * Asks the server to send the password reset for an email address. msg is the server's message
 * on success and its error on failure.
 */
public class ForgotPasswordTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private ForgotPasswordListener listener;
	private ProgressDialog pd;
	private boolean success = false;
	/**
	 * Kept when the request or JSON parsing throws.
	 */
	private String msg = "Could not connect to server";
	private ServerResponse.ResponseModel model;

	public ForgotPasswordTask(Context context, ForgotPasswordListener listener) {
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
	 * params[0] is the email address.
	 */
	@Override
	protected Void doInBackground(String... params) {
		String email = null;
		try {
			// URL-encodes the address so a character such as + or & stays part of the email
			// parameter.
			email = URLEncoder.encode(params[0], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = context.getResources().getString(R.string.base_url) + "?method=ForgotPassword"
				+ "&email=" + email;

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			model = new ServerResponse().getResponse(client, get);
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			if (obj.getString("status").equals("Successful")) {
				success = true;
				// Without a fallback, optString gives "" when "message" is missing, so a success
				// can carry an empty message.
				msg = obj.optString("message");
			} else {
				// Likewise "" when the reply has no "error" key.
				msg = obj.optString("error");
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
		listener.onForgotPasswordCompleted(success, msg);
	}
}
