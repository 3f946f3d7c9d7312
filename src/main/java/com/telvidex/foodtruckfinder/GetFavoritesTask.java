/*
 * Looks up a set of favorite trucks together with a latitude and longitude and turns the server's
 * JSON into TruckInfoModel objects. doInBackground URL-encodes the three parameters and sends a
 * GetFavorite GET request. It sets success from the status in element 0 of the returned array and,
 * when a data array is present, parses each entry, reducing social links to bare handles. The
 * collected list belongs to this instance and is handed to the listener with the flag in
 * onPostExecute on the UI thread.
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

public class GetFavoritesTask extends AsyncTask<String, Void, String> {
    private Context context;
    private GetFavoritesListener listener;

    /**
     * Filled only by doInBackground and passed as-is to the listener; stays empty when the status
     * is not Successful or the data key is absent.
     */
    private List<TruckInfoModel> list_truck_model = new ArrayList<TruckInfoModel>();

    private ServerResponse.ResponseModel model;
    private String msg;
    /**
     * Set from the status before any truck is parsed, so an exception partway through still
     * reports true along with the trucks parsed so far.
     */
    private boolean success = false;

    public GetFavoritesTask(Context context, GetFavoritesListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Expects params in the order truck ids, latitude, longitude. Each is URL-encoded separately
     * so characters such as commas or spaces pass through the query string as data, and each falls
     * back to an empty value if encoding throws.
     */
    @Override
    protected String doInBackground(String... params) {
        String truck_ids = "";
        try {
            truck_ids = URLEncoder.encode(params[0], "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String latitude_ = "";
        try {
            latitude_ = URLEncoder.encode(params[1], "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String longitude_ = "";
        try {
            longitude_ = URLEncoder.encode(params[2], "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Example: ids "3,7", latitude "40.1" and longitude "-75.2" give
        // ?method=GetFavorite&truck_ids=3%2C7&latitude=40.1&longitude=-75.2 appended to base_url.
        String url = context.getResources().getString(R.string.base_url) + "?method=GetFavorite&truck_ids=" + truck_ids + "&latitude=" + latitude_ + "&longitude=" + longitude_ ;

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            // Uses the two-argument getResponse without LoginTask.localContext, unlike the other
            // tasks shown.
            model = new ServerResponse().getResponse(httpClient, httpGet);

            JSONArray jsonArray = new JSONArray(model.getJson());
            JSONObject object = jsonArray.getJSONObject(0);
            String status = object.getString("status");

            success = status.equalsIgnoreCase("Successful") ? true : false;

            if (status.equalsIgnoreCase("Successful")) {
                // A Successful status with no data key yields an empty list rather than an error.
                if (object.has("data")) {
                    JSONArray jsonArray1 = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        TruckInfoModel truckInfoModel = new TruckInfoModel();

                        JSONObject object2 = jsonArray1.getJSONObject(i);
                        // The truck id is read from the user_id key.
                        String truck_id = object2.getString("user_id");
                        truckInfoModel.setTruck_id(truck_id);
                        String truck_name = object2.getString("truck_name");
                        truckInfoModel.setTruck_name(truck_name);
                        String truck_description = object2.getString("truck_description");
                        truckInfoModel.setTruck_description(truck_description);
                        String phone_number = object2.getString("phone_number");
                        truckInfoModel.setPhone_number(phone_number);
                        String website_url = object2.getString("website_url");
                        truckInfoModel.setWebsite_url(website_url);
                        String truck_email = object2.getString("truck_email");
                        truckInfoModel.setTruck_email(truck_email);

                        String facebook = object2.getString("facebook");
                        if (facebook.contains(".com/")) {
                            String[] facebook_str = facebook.split(".com/");
                            // "facebook.com/" splits into one element because split drops the
                            // trailing empty string, so this length check keeps the original
                            // string in that case.
                            if (facebook_str.length > 1 && facebook_str[1] != null)
                                facebook = facebook_str[1].trim();
                        } else if (facebook.endsWith("facebook.com")) {
                            facebook = "";
                        }
                        if (facebook.contains("@")) {
                            facebook = facebook.replace("@", "");
                        }
                        truckInfoModel.setFacebook(facebook);

                        String twitter = object2.getString("twitter");
                        if (twitter.contains(".com/")) {
                            String[] twitter_str = twitter.split(".com/");
                            if (twitter_str.length > 1 && twitter_str[1] != null)
                                twitter = twitter_str[1].trim();
                        } else if (twitter.endsWith("twitter.com")) {
                            twitter = "";
                        }
                        if (twitter.contains("@")) {
                            twitter = twitter.replace("@", "");
                        }
                        truckInfoModel.setTwitter(twitter);

                        String instagram = object2.getString("instagram");
                        if (instagram.contains(".com/")) {
                            String[] instagram_str = instagram.split(".com/");
                            if (instagram_str.length > 1 && instagram_str[1] != null)
                                instagram = instagram_str[1].trim();
                        } else if (instagram.endsWith("instagram.com")) {
                            instagram = "";
                        }
                        if (instagram.contains("@")) {
                            instagram = instagram.replace("@", "");
                        }
                        truckInfoModel.setInstagram(instagram);

                        String user_email = object2.getString("user_email");
                        truckInfoModel.setUser_email(user_email);
                        String longitude = object2.getString("longitude");
                        truckInfoModel.setLongitude(longitude);
                        String latitude = object2.getString("latitude");
                        truckInfoModel.setLatitude(latitude);
                        String end_time = object2.getString("end_time");
                        truckInfoModel.setEnd_time(end_time);
                        // parseBoolean gives true only for "true" in any letter case, so "1" or
                        // "yes" become false. A missing active key is caught here and also leaves
                        // false, so one bad entry does not abort the whole list.
                        boolean active = false;
                        try {
                            active = Boolean.parseBoolean(object2.getString("active"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        truckInfoModel.setActive(active);
                        String facebook_id = object2.getString("facebook_id");
                        truckInfoModel.setFacebookId(facebook_id);
                        String truck_image = object2.getString("truck_image");

                        truckInfoModel.setTruck_image(truck_image);
                        String menus = object2.getString("menus");
                        truckInfoModel.setMenus(menus);
                        String likes = object2.getString("likes");
                        truckInfoModel.setLikes(likes);
                        String rated_number = object2.getString("rated_number");
                        truckInfoModel.setRated_number(rated_number);
                        String rate = object2.getString("rate");
                        truckInfoModel.setRate(rate);

                        list_truck_model.add(truckInfoModel);
                    }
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
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground; the listener is called without a null check,
        // so GetFavoritesTask must be built with a non-null listener.
        listener.onGetFavoritesCompleted(success, msg, list_truck_model);
    }

}
