/*
 * Fetches the logged-in account's details from the server on a background thread and publishes
 * them through static fields and a one-entry static list. doInBackground sends a GET for the
 * GetAccountinfo method using LoginTask.localContext. It expects a JSON array whose element 0
 * holds a status and whose element 1 holds the account fields, and it records whether the status
 * was Successful. onPostExecute then reports that flag on the UI thread if a listener was given.
 * Because the results are static, every instance writes the same storage and the latest successful
 * load wins.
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

public class GetAccountInfoTask extends AsyncTask<String, Void, Void> {
    private Context context;
    private GetAccountInfoListener listener;
    /**
     * Cleared and refilled with exactly one AccountInfoModel, and only on a Successful status; a
     * failed or thrown load leaves the earlier contents in place.
     */
    public static List<AccountInfoModel> list_account_info = new ArrayList<AccountInfoModel>();
    public static String user_name;
    public static String user_email;
    public static String username;
    public static String user_password;

    private ServerResponse.ResponseModel model;
    private boolean success = false;

    /**
     * With no listener, nothing is reported, so callers read the static fields once the task
     * finishes.
     */
    public GetAccountInfoTask(Context context) {
        this.context = context;
    }

    public GetAccountInfoTask(Context context, GetAccountInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(String... params) {
        String url = context.getResources().getString(R.string.base_url) + "?method=GetAccountinfo";

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        try {
            // Passes the same LoginTask.localContext that GetLocationInfoTask and GetTruckInfoTask
            // pass, unlike the two-argument call in GetFavoritesTask.
            model = new ServerResponse().getResponse(httpClient, httpGet, LoginTask.localContext);
            model.getCode();
            JSONArray jsonArray = new JSONArray(model.getJson());
            JSONObject object = jsonArray.getJSONObject(0);
            String msg = object.getString("status");

            // The match here ignores case, while the Fail branch needs an exact match; any JSON or
            // I/O exception jumps to the catches with success still false.
            if (msg.equalsIgnoreCase("Successful")) {
                success = true;
                list_account_info.clear();
                AccountInfoModel accountInfoModel = new AccountInfoModel();

                JSONObject object1 = jsonArray.getJSONObject(1);
                user_name = object1.getString("user_name");
                accountInfoModel.setUser_name(user_name);
                user_email = object1.getString("user_email");
                accountInfoModel.setUser_email(user_email);
                username = object1.getString("username");
                accountInfoModel.setUsername(username);
                user_password = object1.getString("user_password");
                accountInfoModel.setUser_password(user_password);
                list_account_info.add(accountInfoModel);

            } else if (msg.equals("Fail")) {
                object.getString("error");
            }

            object.has("status");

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
        if (listener != null){
            listener.onAccountInfoCompleted(success);
        }
    }


}
