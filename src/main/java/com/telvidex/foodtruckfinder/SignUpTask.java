/*
 * Sends a registration request as a form POST, shows a progress dialog while it runs, and reports
 * the outcome to a SignUpListener. doInBackground sets success and msg from the first object of
 * the JSON reply. onPostExecute dismisses the dialog and then calls the listener.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class SignUpTask
extends AsyncTask<String, Void, String>
{
	private Context context;
	private SignUpListener listener;
	private boolean success = false;
	private String msg;
	private ServerResponse.ResponseModel model;
	private ProgressDialog pd;
	
	public SignUpTask(Context ctx, SignUpListener listener)
	{
		this.context = ctx;
		this.listener = listener;
		// The dialog is built here from ctx and shown in onPreExecute.
		pd = new ProgressDialog(ctx);
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if (pd != null)
		{
			pd.setTitle("Signing up...");
		}
		if (pd != null)
			if (!pd.isShowing()) pd.show();
	}
	
	@Override
	protected String doInBackground(String... params)
	{
	
		String user_name = null;
		String user_email = null;
		String username = null;
		String user_password = null;
		String purchasetoken = null;
		try
		{
			// Expects exactly five parameters, in the order name, email, username, password,
			// purchase token. Fewer throws ArrayIndexOutOfBoundsException, which is not caught.
			user_name = URLEncoder.encode(params[0], "UTF-8");
			user_email = URLEncoder.encode(params[1], "UTF-8");
			username= URLEncoder.encode(params[2], "UTF-8");
			user_password = URLEncoder.encode(params[3], "UTF-8");
			purchasetoken = URLEncoder.encode(params[4], "UTF-8");
		} 
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String url = context.getResources().getString(R.string.base_url) + 
		"?method=Register";
		// the credentials and the purchase token go in the POST body, not in the URL
		String body = "user_name=" + user_name + 
		"&user_email=" + user_email +
		"&username=" + username + 
		"&user_password=" + user_password + 
		"&purchasetoken=" + purchasetoken + 
		"&type=1";
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		ResponseHandler<String> res = new BasicResponseHandler();
		try
		{
			String respage = httpClient.execute(ServerResponse.formPost(url, body), res);
			JSONArray jArr = new JSONArray(respage);
			JSONObject obj = jArr.getJSONObject(0);
			// Only an exact, case-sensitive "Successful" counts. Any other status keeps success
			// false and takes msg from an error key when one is present. A reply with no status
			// throws JSONException and reports "Invalid reply from server".
			if (obj.getString("status").equals("Successful"))
			{
				success = true;
			}
			else
			{
				if (obj.has("status"))
				{
					if (obj.getString("status").equals("Fail"))
					{
						success = false;
					}
				}
				if (obj.has("error"))
				{
					msg = obj.getString("error");
				}
			}
		}
		catch (ClientProtocolException e)
		{
			// BasicResponseHandler throws a subclass of this for HTTP status codes of 300 or more,
			// and msg stays null in that case.
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			msg = "Could not connect to server";
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			msg = "Invalid reply from server";
		}
		// The result is unused, since the outcome travels in the success and msg fields.
		return null;
	}
	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		if (pd.isShowing())
		{
			pd.dismiss();
		}
		
		listener.onSignUpCompleted(success, msg);
	}
}
