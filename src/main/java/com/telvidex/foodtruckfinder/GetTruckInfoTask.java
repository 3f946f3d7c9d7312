/*
 * Loads the current account's food truck profile from the server and publishes it through static
 * fields, a static menu list and a static one-entry model list. doInBackground clears the model
 * list and requests GetTruckinfo with LoginTask.localContext. On a Successful status it copies
 * element 1's fields into both the statics and a GetTruckInfoModel. onPostExecute closes
 * LoginTask's progress dialog if it is showing, then gives the static list to the listener, if
 * there is one.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class GetTruckInfoTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private GetTruckInfoListener listener;
    public static String truck_image;
    public static String truck_name;
    public static String truck_description;
    public static String phone_number;
    public static String website_url;
    public static String truck_email;
    public static String facebook;
    public static String twitter;
    public static String instagram;
    public static String menus;

    /**
     * Replaced, not cleared, on each Successful load, so code that kept the old reference still
     * sees the old menu.
     */
    public static ArrayList<String> list_menu = new ArrayList<String>();
    /**
     * Shared by every instance, and the listener receives this same list object, so a later run
     * clearing it also empties what an earlier callback received.
     */
    public static List<GetTruckInfoModel> list_truck_info = new ArrayList<GetTruckInfoModel>();

    private ServerResponse.ResponseModel model;

    public GetTruckInfoTask(Context context) {
        this.context = context;
    }

    public GetTruckInfoTask(Context context, GetTruckInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... params) {
        String url = context.getResources().getString(R.string.base_url) + "?method=GetTruckinfo";
        // a failed load leaves the list empty, not holding an earlier owner's truck
        list_truck_info.clear();

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            model = new ServerResponse().getResponse(httpClient, httpGet, LoginTask.localContext);
            model.getCode();

            JSONArray jsonArray = new JSONArray(model.getJson());
            JSONObject object = jsonArray.getJSONObject(0);
            String msg = object.getString("status");

            // The static strings and list_menu from an earlier success are not reset on failure;
            // only list_truck_info is cleared up front.
            if (msg.equalsIgnoreCase("Successful")) {
                GetTruckInfoModel truckInfoModel = new GetTruckInfoModel();

                JSONObject object1 = jsonArray.getJSONObject(1);
                truck_image = object1.getString("truck_image");
                truckInfoModel.setTruck_image(truck_image);
                truck_name = object1.getString("truck_name");
                truckInfoModel.setTruck_name(truck_name);
                truck_description = object1.getString("truck_description");
                truckInfoModel.setTruck_description(truck_description);
                phone_number = object1.getString("phone_number");
                truckInfoModel.setPhone_number(phone_number);
                website_url = object1.getString("website_url");
                truckInfoModel.setWebsite_url(website_url);
                truck_email = object1.getString("truck_email");
                truckInfoModel.setTruck_email(truck_email);
                facebook = object1.getString("facebook");
                truckInfoModel.setFacebook(facebook);
                twitter = object1.getString("twitter");
                truckInfoModel.setTwitter(twitter);
                instagram = object1.getString("instagram");
                truckInfoModel.setInstagram(instagram);
                menus = object1.getString("menus");
                truckInfoModel.setMenus(menus);

                // Menu entries are separated by "||||"; the list is rebuilt on every load
                list_menu = new ArrayList<String>();
                // The guard is needed because "".split returns one empty string, which would
                // otherwise become a blank menu entry. "Tacos||||Burritos" gives two entries, and
                // each pipe is escaped because a bare | means alternation in a regex.
                if (menus.length() > 0) {
                    list_menu = new ArrayList<String>(Arrays.asList(menus.split("\\|\\|\\|\\|")));
                }

                // Pad with ten empty menu slots
                int pos = list_menu.size();
                // With two parsed entries, pos is 2, so indices 2 through 11 add ten "||" strings
                // and the list ends at size 12. pos is captured first because the list's size
                // grows inside the loop.
                for (int i = pos; i < pos + 10; i++) {
                    list_menu.add("||");
                }

                list_truck_info.add(truckInfoModel);
            } else {
                if (object.has("error")) {
                    object.getString("error");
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
        // dismiss is wrapped because it can throw once the dialog's window is gone; catching keeps
        // the listener call below reachable.
        if (LoginTask.pd != null && LoginTask.pd.isShowing()) {
            try {
                LoginTask.pd.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The one-argument constructor leaves the listener null, so such runs only update the
        // statics.
        if (listener != null) {
            listener.onGetTruckInfoCompleted(list_truck_info);
        }
    }

}
