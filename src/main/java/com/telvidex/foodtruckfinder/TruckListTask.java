/*
 * Fetches one page of nearby food trucks from the server in the background, parses the JSON reply
 * into TruckInfoModel objects and hands the result to a listener. doInBackground builds the query
 * from four string parameters, fills the shared static list and records the status and total
 * count. onPostExecute then runs on the main thread, works out whether paging is over and calls
 * the listener. The list and the paging flags are static, so every task instance reads and writes
 * the same state.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class TruckListTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private GetFoodTruckInfoListener listener;
	private boolean success ;
	private String msg;
	private boolean initialCall;
	private boolean isRefresh;
	/**
	 * Offset of the requested page, kept so onPostExecute can tell whether this page came back
	 * full.
	 */
	private int start;
	private ServerResponse.ResponseModel model;
	/**
	 * Shared by all tasks: later pages are appended to it, and it is cleared only on a successful
	 * initial or refresh call.
	 */
	public static List<TruckInfoModel> list_truck_model = new ArrayList<TruckInfoModel>();
	public static boolean itemsFinished;
	/**
	 * Total record count from the server; keeps its old value when the reply's field is not a
	 * number.
	 */
	public static int totalrecord;

	public TruckListTask(Context context, GetFoodTruckInfoListener listener, boolean initialCall, boolean isRefresh) {

		this.context = context;
		this.listener = listener;
		this.initialCall = initialCall;
		this.isRefresh = isRefresh;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	/**
	 * Expects params as longitude, latitude, start offset and distance, in that order; the offset
	 * must be an integer string because it is parsed.
	 */
	@Override
	protected Void doInBackground(String... params) {

		String longitude = params[0];
		String latitude = params[1];
		String start_limit = params[2];
		start = Integer.parseInt(start_limit);
		String distance = params[3];

		// The page size from the counter resource is sent as end_limit, and onPostExecute compares
		// against the same value.
		int end_limit = context.getResources().getInteger(R.integer.counter);
		String url = context.getResources().getString(R.string.base_url) + "?method=Locationfind" + "&longitude=" + longitude + "&latitude=" + latitude + "&start_limit=" + start_limit + "&end_limit=" + end_limit + "&distance=" + distance + "&v=2";

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);

		try {

			// Any exception from the request or parsing is caught below. Trucks added before it
			// stay in the list, and success stays false if it happens before the status is read.
			model = new ServerResponse().getResponse(httpClient, get);
			JSONArray array = new JSONArray(model.getJson());
			// Only the first element of the top-level array is read; it carries status,
			// totalrecord and data.
			JSONObject object = array.getJSONObject(0);
			String status = object.getString("status");
			
			try 
			{
				totalrecord = Integer.parseInt(object.getString("totalrecord"));
			} 
			catch (NumberFormatException e) 
			{
				e.printStackTrace();
			}

			// Status is compared ignoring case; any other value leaves the list untouched and
			// reports false.
			success = status.equalsIgnoreCase("Successful");
			

			
			if (status.equalsIgnoreCase("Successful")) 
			{
				// Clearing only after a successful reply keeps the old list when a refresh fails.
				if (initialCall || isRefresh)
					list_truck_model.clear();

				if (object.has("data")) 
				{
					JSONArray array2 = object.getJSONArray("data");
					for (int i = 0; i < array2.length(); i++) {
						TruckInfoModel model = new TruckInfoModel();
						JSONObject object2 = array2.getJSONObject(i);
						String truck_id = object2.getString("user_id");
						model.setTruck_id(truck_id);
						String truck_name = object2.getString("truck_name");
						model.setTruck_name(truck_name);
						String truck_description = object2.getString("truck_description");
						model.setTruck_description(truck_description);
						String phone_number = object2.getString("phone_number");
						model.setPhone_number(phone_number);

						String websiteURL = object2.getString("website_url");
						model.setWebsite_url(websiteURL);
						String email = object2.getString("truck_email");
						model.setTruck_email(email);
						String facebook = object2.getString("facebook");

						// keep only the handle after the domain
						if (facebook.contains(".com/")) {
							String[] split = facebook.split(".com/");
							if (split.length > 1) {
								if (split[1] != null) {
									facebook = split[1].trim();
								}
							}

						} else {
							// A bare domain with no path has no handle, so it becomes empty.
							if (facebook.endsWith("facebook.com"))
								facebook = "";
						}

						// Removes every @, so "@joe" becomes "joe".
						if (facebook.contains("@")) {
							facebook = facebook.replace("@", "");

						}

						model.setFacebook(facebook);
						String twitter = object2.getString("twitter");
						
						// Same handle extraction as for facebook.
						if (twitter.contains(".com/")) 
						{
							String[] split = twitter.split(".com/");
							if (split.length > 1) 
							{
								if (split[1] != null) 
								{
									twitter = split[1].trim();
								}
							}

						} 
						else 
						{
							if(twitter.endsWith("twitter.com"))
								twitter = "";
						}

						if (twitter.contains("@")) 
						{
							twitter = twitter.replace("@", "");
						}

						model.setTwitter(twitter);
						String instagram = object2.getString("instagram");

						// Same handle extraction as for facebook and twitter.
						if (instagram.contains(".com/")) 
						{
							String[] split = instagram.split(".com/");
							if (split.length > 1) 
							{
								if (split[1] != null) 
								{
									instagram = split[1].trim();
								}
							}

						} 
						else 
						{
							if (instagram.endsWith("instagram.com"))
								instagram = "";
						}


						if (instagram.contains("@")) {
							instagram = instagram.replace("@", "");
						}
						model.setInstagram(instagram);

						String user_email = object2.getString("user_email");
						model.setUser_email(user_email);
						String longitude_ = object2.getString("longitude");
						model.setLongitude(longitude_);
						String latitude_ = object2.getString("latitude");
						model.setLatitude(latitude_);
						String endTime = object2.getString("end_time");
						model.setEnd_time(endTime);

						// Stays false unless the field reads "true" in any letter case; a missing
						// field throws and is caught here.
						boolean isactive = false;

						try {
							isactive = Boolean.parseBoolean(object2.getString("active"));
						} catch (Exception e) {
							e.printStackTrace();
						}
						model.setActive(isactive);
						String fb_id = object2.getString("facebook_id");
						model.setFacebookId(fb_id);
						String truck_img = object2.getString("truck_image");
						model.setTruck_image(truck_img);
						String menu_img = object2.getString("menus");
						model.setMenus(menu_img);
						String likes = object2.getString("likes");
						model.setLikes(likes);
						String rated_number = object2.getString("rated_number");
						model.setRated_number(rated_number);
						String rate = object2.getString("rate");
						model.setRate(rate);
						// Appended after any earlier pages, so items from successive calls build
						// up in order.
						list_truck_model.add(model);

					}
				}
			}

		}
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		// The list is finished when this page came back short. For example, with a counter of 10,
		// 7 trucks on the first page or 17 after the second page count as finished.
		itemsFinished = list_truck_model.size() < start + context.getResources().getInteger(R.integer.counter);
		// Passes the shared static list itself to the listener.
		listener.ontruckListCompleted(success, msg, list_truck_model);

	}

}
