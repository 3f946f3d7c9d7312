/*
 * Sends an edit-profile request in the background while a progress dialog is shown, then reports
 * the outcome to an EditProfileListener. doInBackground URL-encodes four parameters in the order
 * name, email, username, password, posts them as a form to the configured base URL, and reads the
 * first object of the JSON array in the reply. The outcome travels through the success and msg
 * fields, not the return value, which is always null. onPostExecute dismisses the dialog and then
 * hands those fields to the listener.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class EditProfileTask extends AsyncTask<String, Void, String>{

	private Context context;
	private ProgressDialog pd;
	private ServerResponse.ResponseModel model;
	private boolean success = false;
	private String msg;
	/**
	 * Null when the one-argument constructor is used; the result is then dropped.
	 */
	private EditProfileListener listener;

	public EditProfileTask(Context ctx)
	{
		context = ctx;
		pd = new ProgressDialog(context);
	}

	public EditProfileTask(Context ctx, EditProfileListener listener)
	{
		context = ctx;
		this.listener = listener;
		pd = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		pd.setTitle("Updating profile...");
		pd.show();
	}

	@Override
	protected String doInBackground(String... params) {
		String name = null, email = null, username = null, password = null;
		try {
			name = URLEncoder.encode(params[0], "UTF-8");
			email = URLEncoder.encode(params[1], "UTF-8");
			username = URLEncoder.encode(params[2], "UTF-8");
			password = URLEncoder.encode(params[3], "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		String url = context.getResources().getString( R.string.base_url) + "?method=EditAccountinfo";
		// the credentials go in the POST body, not in the URL
		String body = "user_name=" + name + 
				"&user_email=" + email + 
				"&username=" + username +
				"&user_password=" + password;

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// Reuses the static HTTP context held by LoginTask for this request.
			model = new ServerResponse().getResponse(client, ServerResponse.formPost(url, body), LoginTask.localContext);
			model.getCode();
			String json = model.getJson();
			Log.e("TAG", json);
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(0);
			// Only an explicit "Fail" status counts as failure. A reply with no status, or with
			// any other value, is treated as success.
			if (obj.has("status") && obj.getString("status").equals("Fail"))
			{
				msg = obj.getString("error");
				success = false;
			}
			else
			{
				success = true;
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
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (pd != null && pd.isShowing())
			pd.dismiss();
		if (listener != null)
			listener.onEditProfileCompleted(success, msg);
	}

}
