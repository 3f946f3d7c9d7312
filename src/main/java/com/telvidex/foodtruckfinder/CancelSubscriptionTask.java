/*
 * Runs the subscription cancel request off the UI thread with a progress dialog up, then reports
 * success and a message to the listener on the UI thread. The request is a GET carrying the
 * URL-encoded username and the cookie-bearing context set up by LoginTask. The reply is read as a
 * JSON array, and its first object holds status plus message or error. Only a status of exactly
 * "Successful" counts as success.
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
 * Cancels the logged-in owner's subscription, in the owner's session (LoginTask.localContext).
 * msg is never null: the server's message or error, or a fallback when the call fails.
 */
public class CancelSubscriptionTask extends AsyncTask<String, Void, Void> {

	private Context context;
	private CancelSubscriptionListener listener;
	private ProgressDialog pd;
	private boolean success = false;
	/**
	 * Kept when the request or the JSON parsing throws, so the listener always receives text.
	 */
	private String msg = "Could not connect to server";
	private ServerResponse.ResponseModel model;

	public CancelSubscriptionTask(Context context, CancelSubscriptionListener listener) {
		this.context = context;
		this.listener = listener;
		pd = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd.setTitle("Cancelling subscription...");
		pd.show();
	}

	/**
	 * params[0] is the owner's username.
	 */
	@Override
	protected Void doInBackground(String... params) {
		String username = null;
		try {
			// Encoding keeps characters such as spaces or & from breaking the query: "a b&c"
			// becomes "a+b%26c".
			username = URLEncoder.encode(params[0], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = context.getResources().getString(R.string.base_url) + "?method=CancelSubscription"
				+ "&username=" + username;

		DefaultHttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			model = new ServerResponse().getResponse(client, get, LoginTask.localContext);
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			if (obj.getString("status").equals("Successful")) {
				success = true;
				// optString supplies the fallback text when the key is absent from the reply.
				msg = obj.optString("message", "Subscription cancelled");
			} else {
				msg = obj.optString("error", "Subscription could not be cancelled");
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
		// Checked so that a dialog already closed is not dismissed again.
		if (pd.isShowing()) {
			pd.dismiss();
		}
		listener.onCancelSubscriptionCompleted(success, msg);
	}
}
