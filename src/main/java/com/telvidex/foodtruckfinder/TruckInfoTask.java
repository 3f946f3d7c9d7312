/*
 * Sends truck information to the server on a background thread, in one of two forms chosen by the
 * number of parameters. Four strings build a GET query with user id, likes, rated number and rate;
 * any other count is read as ten strings and posted as a multipart form holding the truck profile.
 * Both forms parse the reply as a JSON array whose first object must have status "Successful";
 * otherwise its "error" field, if present, fills msg. The optional progress dialog opens in
 * onPreExecute and closes in onPostExecute, which then passes success and msg to the listener.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class TruckInfoTask extends AsyncTask<String, Void, String> {

	private Context context;
	private TruckInfoLitener listener;
	/**
	 * Starts false and becomes true only when the first reply object has status "Successful"; any
	 * exception leaves it false.
	 */
	private boolean success;
	private ProgressDialog pd;
	/**
	 * Stays null unless a failed reply carries an "error" field, so the listener can get null on
	 * failure.
	 */
	private String msg;
	private ServerResponse.ResponseModel model;

	/**
	 * This constructor always creates the dialog, so progress is shown.
	 */
	public TruckInfoTask(Context ctx, TruckInfoLitener listener) {
		this.context = ctx;
		this.listener = listener;
		pd = new ProgressDialog(context);
	}

	/**
	 * Creates a dialog only when showProgressDialog is true; otherwise pd stays null and the null
	 * checks in onPreExecute and onPostExecute skip it.
	 */
	public TruckInfoTask(Context ctx, TruckInfoLitener listener,
			boolean showProgressDialog) {
		this.context = ctx;
		this.listener = listener;
		if (showProgressDialog)
			pd = new ProgressDialog(context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (pd != null) {
			pd.setTitle("Please wait...");
			pd.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// Four parameters: update likes and rating via GET; otherwise post the full truck profile
		if (params.length == 4) {
			String user_id = params[0];
			String likes = params[1];
			String rated_number = params[2];
			String rate = params[3];

			// For example, with base_url B and params "7","3","2","4", the URL becomes
			// B?method=Truckinfo&user_id=7&likes=3&rated_number=2&rate=4, with the values appended
			// exactly as given.
			StringBuilder builder = new StringBuilder(context.getResources()
					.getString(R.string.base_url));
			builder.append("?method=Truckinfo");
			builder.append("&user_id=").append(user_id);
			builder.append("&likes=").append(likes);
			builder.append("&rated_number=").append(rated_number);
			builder.append("&rate=").append(rate);

			String url = builder.toString();

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			try {
				model = new ServerResponse().getResponse(httpClient, httpGet,
						LoginTask.localContext);
				model.getCode();
				// Expects an array such as [{"status":"Successful"}]; only element 0 is read, and
				// a missing "status" key throws a JSONException that is caught below.
				JSONArray jsonArray = new JSONArray(model.getJson());
				JSONObject obj = jsonArray.getJSONObject(0);
				String status = obj.getString("status");
				if (status.equals("Successful")) {
					success = true;
				} else {
					if (obj.has("error")) {
						msg = obj.getString("error");
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				// Every failure is only logged, so the caller learns of it only through success
				// being false.
				e.printStackTrace();
			}
		} else {

			// Any count other than four lands here and reads indexes 0 to 9, so fewer than ten
			// values throw before the try block is reached.
			String truckName = params[0];
			String truckDesc = params[1];
			String phoneNumber = params[2];
			String websiteURL = params[3];
			String email = params[4];
			String facebook = params[5];
			String twitter = params[6];
			String instagram = params[7];
			String truckImage = params[8];
			String menus = params[9];

			String url = context.getResources().getString(R.string.base_url);

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);

			try {

				MultipartEntityBuilder builder = MultipartEntityBuilder
						.create();
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
				builder.addPart("method", new StringBody("Truckinfo",
						ContentType.TEXT_PLAIN));
				builder.addPart("truck_name", new StringBody(truckName,
						ContentType.TEXT_PLAIN));
				builder.addPart("truck_description", new StringBody(truckDesc,
						ContentType.TEXT_PLAIN));
				builder.addPart("phone_number", new StringBody(phoneNumber,
						ContentType.TEXT_PLAIN));
				builder.addPart("website_url", new StringBody(websiteURL,
						ContentType.TEXT_PLAIN));
				builder.addPart("truck_email", new StringBody(email,
						ContentType.TEXT_PLAIN));
				builder.addPart("facebook", new StringBody(facebook,
						ContentType.TEXT_PLAIN));
				builder.addPart("twitter", new StringBody(twitter,
						ContentType.TEXT_PLAIN));
				builder.addPart("instagram", new StringBody(instagram,
						ContentType.TEXT_PLAIN));
				builder.addPart("menus", new StringBody(menus,
						ContentType.TEXT_PLAIN));
				// The image is sent as a text part, so truckImage must already be a string value
				// rather than a file.
				builder.addPart("image", new StringBody(truckImage,
						ContentType.TEXT_PLAIN));

				HttpEntity entity = builder.build();
				httpPost.setEntity(entity);

				model = new ServerResponse().getResponse(httpClient, httpPost,
						LoginTask.localContext);
				model.getCode();
				JSONArray jsonArray = new JSONArray(model.getJson());
				JSONObject obj = jsonArray.getJSONObject(0);
				String status = obj.getString("status");
				if (status.equals("Successful")) {
					success = true;
				} else {
					if (obj.has("error")) {
						msg = obj.getString("error");
					}
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The result is always null; the outcome reaches callers through the listener, read from
		// the success and msg fields.
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pd != null) {
			if (pd.isShowing()) {
				pd.dismiss();
			}
		}

		// Runs on the main thread after the dialog is dismissed, so the listener may update the UI
		// directly.
		listener.onTruckInfoSubmitted(success, msg);
	}

}
