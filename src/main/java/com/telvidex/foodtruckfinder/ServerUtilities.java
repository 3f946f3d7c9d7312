package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gcm.GCMRegistrar;

import utils.ServerResponse;

/**
 * Sends the device's GCM registration id to the server. Runs the request on the calling thread,
 * so call it off the UI thread.
 */
public final class ServerUtilities {

	private static final String TAG = "ServerUtilities";

	/**
	 * Posts regId and the saved UserId to the gcmsave method; a "Successful" reply marks the device
	 * registered on the server. Failures are logged only.
	 */
	static void register(Context context, String regId) {
		String url = context.getString(R.string.base_url) + CommonUtilities.SERVER_URL;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("regId", regId));
		params.add(new BasicNameValuePair("user_id", Local.fetch(context, "UserId")));

		DefaultHttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(params));
			ServerResponse.ResponseModel model = new ServerResponse().getResponse(client, post);
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			if (obj.getString("status").equals("Successful")) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e(TAG, "gcmsave refused: " + model.getJson());
			}
		} catch (IOException e) {
			Log.e(TAG, "gcmsave failed", e);
		} catch (JSONException e) {
			Log.e(TAG, "gcmsave reply unreadable", e);
		}
	}
}
