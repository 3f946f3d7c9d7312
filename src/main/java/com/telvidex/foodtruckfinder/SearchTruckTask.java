/*
 * Runs a paged keyword search for trucks near a location off the UI thread and turns the server's
 * JSON reply into TruckInfoModel objects. doInBackground builds a GET URL from five string
 * parameters. It reads the first element of the returned array for a status, a total count and a
 * data array, and appends one model per data entry to list_model. onPostExecute compares the
 * list's size with a configured page size to set itemsFinished, then hands the success flag to the
 * listener. list_model, itemsFinished and totalrecord are static, so every instance reads and
 * writes the same values.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class SearchTruckTask 
extends AsyncTask<String, Void, Void>
{
	/**
	 * Shared by all instances, and this task only appends to it, so each run adds its page to
	 * whatever the list already holds.
	 */
	public static List<TruckInfoModel> list_model = new ArrayList<TruckInfoModel>();
	private Context context;
	private SearchTruckListener listener;
	private boolean success;
	private ServerResponse.ResponseModel model;
	/**
	 * Never assigned in this class, so the listener always receives null here.
	 */
	private String msg;
	public static boolean itemsFinished;
	public static int totalrecord;
	
	public SearchTruckTask(Context ctx, SearchTruckListener listener) 
	{
		this.context = ctx;
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params)
	{
		
		// Parameters are expected in the order keywords, start limit, end limit, latitude,
		// longitude. The two limits go into the URL unencoded, so they should already be plain
		// numbers.
		String  start = params[1];
		String  end = params[2];
        String term= ""; 
        try {
			term= URLEncoder.encode(params[0] , "UTF-8");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

        String  latitude_ = ""; 
        try {
        	latitude_= URLEncoder.encode(params[3] , "UTF-8");
        	} catch (UnsupportedEncodingException e1)
        	{
			e1.printStackTrace();
        	}

        String  longitude_ = ""; 
        try {
			longitude_= URLEncoder.encode(params[4] , "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			}

        String url = context.getResources().getString(R.string.base_url) + 
        																	 "?method=Search" +
        																	 "&keywords=" +  term +
        																	 "&start_limit=" + start +
        																	 "&end_limit=" + end + 
        																	 "&latitude=" + latitude_ +
        																	 "&longitude=" + longitude_ + "&v=2";
        
        DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		try
		{
			model = new ServerResponse().getResponse(httpClient, httpGet);
			
			android.util.Log.e("TAG", model.getJson());
						
			// The reply must be an array whose first object carries status, totalrecord and data.
			// A reply that is not an array, or is empty, throws JSONException, which is caught
			// below with success still false.
			JSONArray jsonArrayResponse = new JSONArray(model.getJson());
			JSONObject jsonFirst = jsonArrayResponse.getJSONObject(0);
			String truck_status = jsonFirst.getString("status");
			
			
			//check for validity
			try {
				totalrecord = Integer.parseInt(jsonFirst.getString("totalrecord"));
				
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// no count: the earlier search's total must not make this one a success
					totalrecord = 0;
					}
			

			// The status match ignores case: status "successful" with totalrecord "12" succeeds,
			// while "Successful" with "0" or a non-numeric count does not.
			success = truck_status.equalsIgnoreCase("Successful") && totalrecord > 0;
			
			
			if (success == false || totalrecord <= 0) return null;
			
			//form a list of all the details of the truck!
			JSONArray jsonArrayDataResponse = jsonFirst.getJSONArray("data");
			
			// Each field is read with getString, which throws when a key is missing. The loop then
			// stops, the trucks added so far stay in list_model, and success remains true from
			// above.
			for (int n=0; n<jsonArrayDataResponse.length(); n++)
			{
				TruckInfoModel truck_model = new TruckInfoModel();
				JSONObject jsonTruck = jsonArrayDataResponse.getJSONObject(n); 
				
				String truck_id = jsonTruck.getString("user_id");
				truck_model.setTruck_id(truck_id);
				
				String truck_name = jsonTruck.getString("truck_name");
				truck_model.setTruck_name(truck_name);
				
				String truck_description = jsonTruck.getString("truck_description");
				truck_model.setTruck_description(truck_description);
				
				String phone_number = jsonTruck.getString("phone_number");
				truck_model.setPhone_number(phone_number);
				
				String website_url = jsonTruck.getString("website_url");
				truck_model.setWebsite_url(website_url);
				
				String truck_email = jsonTruck.getString("truck_email");
				truck_model.setTruck_email(truck_email);
				
				String facebook = jsonTruck.getString("facebook");
				if (facebook.contains(".com/"))
				{
					String lines[] = facebook.split(".com/");
					if (lines.length > 1)
						if (lines[1] != null)
							facebook = lines[1].trim();
				}
				else
				{
					if (facebook.endsWith("facebook.com"))
						facebook = "";
				}
				// Removes every @, so "@joestacos" is stored as "joestacos". The Twitter and
				// Instagram blocks below repeat these same steps.
				if (facebook.contains("@"))
				{
					facebook = facebook.replace("@", "");
				}
				truck_model.setFacebook(facebook);
				
				String twitter = jsonTruck.getString("twitter");
				if (twitter.contains(".com/"))
				{
					String lines[] = twitter.split(".com/");
					if (lines.length > 1)
						if (lines[1] != null)
							twitter = lines[1].trim();
				}
				else
				{
					if (twitter.endsWith("twitter.com"))
						twitter = "";
				}
				if (twitter.contains("@"))
				{
					twitter = twitter.replace("@", "");
				}
				truck_model.setTwitter(twitter);				
				
				String instagram = jsonTruck.getString("instagram");
				if (instagram.contains(".com/"))
				{
					String lines[] = instagram.split(".com/");
					if (lines.length > 1)
						if (lines[1] != null)
							instagram = lines[1].trim();
				}
				else
				{
					if (instagram.endsWith("instagram.com"))
						instagram = "";
				}
				if (instagram.contains("@"))
				{
					instagram = instagram.replace("@", "");
				}
				truck_model.setInstagram(instagram);
				
				String user_email = jsonTruck.getString("user_email");
				truck_model.setUser_email(user_email);
				
				String longitude = jsonTruck.getString("longitude");
				truck_model.setLongitude(longitude);
				
				String latitude = jsonTruck.getString("latitude");
				truck_model.setLatitude(latitude);
				
				String end_time = jsonTruck.getString("end_time");
				truck_model.setEnd_time(end_time);
				
				boolean active_status = false;
				// Only the text "true", in any case, yields true. A missing key is caught here as
				// well, so an absent active flag becomes false rather than ending the loop.
				try {
					active_status = Boolean.parseBoolean(jsonTruck.getString("active"));
					} catch (Exception e) {
						e.printStackTrace();
						}
				truck_model.setActive(active_status);
				
				String facebookId = jsonTruck.getString("facebook_id");
				truck_model.setFacebookId(facebookId);				
				
				String truck_image = jsonTruck.getString("truck_image");
				truck_model.setTruck_image(truck_image);
				
				String menus = jsonTruck.getString("menus");
				truck_model.setMenus(menus);
				
				String likes = jsonTruck.getString("likes");
				truck_model.setLikes(likes);
				
				String rated_by = jsonTruck.getString("rated_number");
				truck_model.setRated_number(rated_by);
				
				String rate_digit = jsonTruck.getString("rate");
				truck_model.setRate(rate_digit);
				
				list_model.add(truck_model);

			}
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		 catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		super.onPostExecute(result);
		
		// list_model holds every run's results, so this compares the running total with the page
		// size: with a counter of 10 and 7 trucks held, itemsFinished becomes true.
		if (list_model.size() < this.context.getResources().getInteger(R.integer.counter))
		{
			itemsFinished = true;
		}
		else
			itemsFinished = false;
		
		listener.onSearchtruckCompleted(success, msg);
	}
}
