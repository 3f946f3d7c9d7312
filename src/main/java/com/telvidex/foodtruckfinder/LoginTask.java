package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

/**
 * The truck owner's login. The cookie store in localContext keeps the server's session, so the
 * owner calls that pass LoginTask.localContext run as this owner. The context passed in must be
 * the LoginListener to report to.
 */
public class LoginTask extends AsyncTask<String, Void, Void> {

	public static HttpContext localContext;

	/**
	 * Stays up after a successful login; GetTruckInfoTask (or the listener) dismisses it.
	 */
	public static ProgressDialog pd;

	private Context context;
	private boolean success = false;
	private String msg = "Invalid username or password";
	private ServerResponse.ResponseModel model;

	public LoginTask(Context context) {
		this.context = context;
		pd = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pd.setTitle("Logging in...");
		pd.show();
	}

	/**
	 * params must hold username and password in that order.
	 */
	@Override
	protected Void doInBackground(String... params) {
		String username = null, password = null;
		try {
			username = URLEncoder.encode(params[0], "UTF-8");
			password = URLEncoder.encode(params[1], "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String url = context.getResources().getString(R.string.base_url) + "?method=Login";
		// the credentials go in the POST body, not in the URL
		String body = "username=" + username + "&user_password=" + password;

		localContext = new BasicHttpContext();
		localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());

		DefaultHttpClient client = new DefaultHttpClient();
		try {
			model = new ServerResponse().getResponse(client, ServerResponse.formPost(url, body), localContext);
			JSONObject obj = new JSONObject(model.getJson());
			String status = obj.getString("status");

			// Same test and saved ids as WebServiceHandler.truck_owner_login.
			if (status.contains("Successful")) {
				String userId = obj.get("UserId").toString();
				String profilePic = obj.get("ProfilePic").toString();

				Local.save(context, "TruckUserId", userId);
				Local.save(context, "UserId", userId);
				Local.save(context, "ProfilePic", profilePic);

				success = true;
				msg = status;
			} else if (obj.has("error")) {
				msg = obj.getString("error");
			}
		} catch (IOException e) {
			e.printStackTrace();
			msg = "Could not connect to server";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (!success && pd.isShowing()) {
			pd.dismiss();
		}
		((LoginListener) context).onLoginCompleted(success, msg);
	}
}
