/*
 * Fetches one page of trucks near a position from the server's Locationfind method, builds a
 * TruckInfoModel for each entry, and hands the list to a MapTruckListListener on the UI thread.
 * Callers pass longitude, latitude, start limit and distance, in that order; the end limit comes
 * from a string resource. The server's total match count is stored in the static totalrecord, so
 * other classes can read it after a run. Facebook, Twitter and Instagram values are cut down to a
 * bare handle before they are stored.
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

public class MapTruckListTask extends AsyncTask<String, Void, Void> {
	
	private Context context;
	private MapTruckListListener listener;
	private boolean success;
	private String msg;
	/**
	 * Shared by all instances: each run whose response parses that far overwrites it, whatever the
	 * status says.
	 */
	public static int totalrecord = 0;
	public static boolean itemsFinished = false;
	
	/**
	 * Starts empty. A missing key part way through the data stops parsing, but trucks added before
	 * that point stay in the list that is delivered.
	 */
	private List<TruckInfoModel> list_truck_model = new ArrayList<TruckInfoModel>();
	
	private ServerResponse.ResponseModel model;
	
	public MapTruckListTask(Context context, MapTruckListListener listener) {
		super();
		this.context = context;
		this.listener = listener;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(String... params) {
		
		// Needs at least four params, in this order; the coordinates and limits are sent as given.
		String longitude_ = params[0];
		String latitude_ =  params[1];
		String start = params[2];
		String distance = params[3];
		String end = context.getResources().getString(R.string.search_end_limit);
		
		String url = context.getResources().getString(R.string.base_url)+ "?method=" + "Locationfind"+
				"&longitude=" + longitude_ +"&latitude=" + latitude_ + "&start_limit=" + start 
				+ "&end_limit=" + end + "&distance=" + distance + "&v=2";
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		try {
			
			model = new ServerResponse().getResponse(httpClient, httpGet);
			
			JSONArray jsonArray = new JSONArray(model.getJson());
			
			// Only the first object of the returned array is read; it holds status, totalrecord
			// and the data array.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			
			String status = jsonObject.getString("status");
			
			// Parsed before the status check, so the count is updated even when the status is not
			// successful.
			totalrecord = Integer.parseInt(jsonObject.getString("totalrecord"));
				
			// The match ignores case, unlike LogoutTask. success stays false when an exception is
			// caught before this line.
			success=status.equalsIgnoreCase("Successful");
				
			if(status.equalsIgnoreCase("Successful"))
			{
				JSONArray data_array = jsonObject.getJSONArray("data");
				
				for(int i=0;i<data_array.length(); i++)
				{
					TruckInfoModel truck_model = new TruckInfoModel();
					
					// Each getString below throws JSONException when its key is missing, which
					// stops the loop for this and every later entry.
					JSONObject obj = data_array.getJSONObject(i);
					
					String user_id = obj.getString("user_id");
					truck_model.setTruck_id(user_id);
					
					String truckname = obj.getString("truck_name");
					truck_model.setTruck_name(truckname);
					
					String truckdesc = obj.getString("truck_description");
					truck_model.setTruck_description(truckdesc);
					
					String phone = obj.getString("phone_number");
					truck_model.setPhone_number(phone);
					
					String website = obj.getString("website_url");
					truck_model.setWebsite_url(website);
					
					String email = obj.getString("truck_email");
					truck_model.setTruck_email(email);
					
					String facebook = obj.getString("facebook");
					
					if(facebook.contains(".com/"))
					{
						String [] arr_fb = facebook.split(".com/");
						if(arr_fb.length>1 && arr_fb[1]!=null)
						{
							facebook = arr_fb[1].trim();
						}
					}
					else if(facebook.endsWith("facebook.com"))
					{
						facebook = "";
					}
					
					if(facebook.contains("@")) {
	                    facebook = facebook.replace("@", "");
	                }
					
					truck_model.setFacebook(facebook);
					
					// Same reduction as for Facebook: the part after ".com/" is kept, a bare
					// twitter.com becomes empty, and "@" is removed.
					String twitter = obj.getString("twitter");
					
					if(twitter.contains(".com/"))
					{
						String [] arr_twitter = twitter.split(".com/");
						if(arr_twitter.length>1 && arr_twitter[1]!=null)
						{
							twitter = arr_twitter[1].trim();
						}
					}
					else if(twitter.endsWith("twitter.com"))
					{
						twitter = "";
					}
						
					if(twitter.contains("@")) {
	                    twitter = twitter.replace("@", "");
	                }
					
					truck_model.setTwitter(twitter);
					
					
					// Same reduction again for Instagram links.
					String instagram = obj.getString("instagram");
					
					if(instagram.contains(".com/"))
					{
						String [] arr_inst = instagram.split(".com/");
						if(arr_inst.length>1 && arr_inst[1]!=null)
						{
							instagram = arr_inst[1].trim();
						}
					}
					else if(instagram.endsWith("instagram.com"))
					{
						instagram = "";
					}
					
					if(instagram.contains("@")) {
	                    instagram = instagram.replace("@", "");
	                }
					
					truck_model.setInstagram(instagram);
					
					String useremail = obj.getString("user_email");
					truck_model.setUser_email(useremail);
					
					String longi = obj.getString("longitude");
					truck_model.setLongitude(longi);
					
					String lati = obj.getString("latitude");
					truck_model.setLatitude(lati);
					
					String timing = obj.getString("end_time");
					truck_model.setEnd_time(timing);
					
					// Only "true", in any case, gives true. "1", "yes", or a missing key (the
					// exception is caught here) leave the truck inactive without stopping the
					// loop.
					boolean isactive = false;
					
					try
					{
						String activestatus = obj.getString("active");
						isactive = Boolean.parseBoolean(activestatus);
					}catch(Exception e)
					{	
						e.printStackTrace();
					}
					
					truck_model.setActive(isactive);
							
					String facebookid = obj.getString("facebook_id");
					truck_model.setFacebookId(facebookid);
					
					String truckimage = obj.getString("truck_image");
					truck_model.setTruck_image(truckimage);
					
					String menus = obj.getString("menus");
					truck_model.setMenus(menus);
					
					String likes = obj.getString("likes");
					truck_model.setLikes(likes);
					
					String rated_number = obj.getString("rated_number");
					truck_model.setRated_number(rated_number);
					
					String rate = obj.getString("rate");
					truck_model.setRate(rate);
					
					list_truck_model.add(truck_model);
				}
			}
			
			
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
			
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
			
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
		// msg is never assigned in this class, so the listener always receives null for it.
		listener.onMapTruckListCompleted(success,msg,list_truck_model);
	}

}
