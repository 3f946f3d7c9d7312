/*
 * Fetches a latitude, longitude and end time from the server for the session held in
 * LoginTask.localContext and passes them to a listener. doInBackground requests the GetLocatoninfo
 * method and logs the raw reply. It copies three strings from element 1 when element 0 reports
 * Successful, and onPostExecute hands them over on the UI thread.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class GetLocationInfoTask extends AsyncTask<String, Void, Void> {
    private Context context;
    // stay empty when the location cannot be loaded, so no fix at 0,0 is shown as broadcast
    public String longitude = "";
    public String latitude = "";
    public String end_time = "";

    private GetLocationInfoListener listener;
    private ServerResponse.ResponseModel model;

    public GetLocationInfoTask(Context context, GetLocationInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        String url = context.getResources().getString(R.string.base_url)
                + "?method=GetLocatoninfo";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            model = new ServerResponse().getResponse(httpClient, httpGet, LoginTask.localContext);

            // Fully qualified because this package defines its own Log class, whose d method does
            // nothing; this call reaches Android's logger instead.
            android.util.Log.e("GetLocationInfoTask", model.getJson());
            JSONArray jsonArray = new JSONArray(model.getJson());
            JSONObject object = jsonArray.getJSONObject(0);
            String msg = object.getString("status");

            // Only the first two array elements are read; any other status leaves the three fields
            // as they were.
            if (msg.equalsIgnoreCase("Successful")) {
                JSONObject object1 = jsonArray.getJSONObject(1);
                longitude = object1.getString("longitude");
                latitude = object1.getString("latitude");
                end_time = object1.getString("end_time");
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
        // Argument order is end time, latitude, longitude, which differs from the field
        // declaration order, so implementations must follow the listener signature.
        listener.onGetLocationInfoCompleted(end_time, latitude, longitude);
    }

}
