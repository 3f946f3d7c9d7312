/*
 * Sends a support report to the server in the background and passes the outcome to a
 * ReportErrorListener. onPreExecute shows a progress dialog. doInBackground URL-encodes the three
 * inputs, builds a GET query on base_url and reads the first JSON object of the reply into success
 * and msg. onPostExecute closes the dialog and hands those two fields to the listener on the UI
 * thread. A caught network or JSON exception leaves success false and msg null.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ServerResponse;

public class SupportTask extends AsyncTask<String, Void, Void> {

    private String msg;
    /**
     * Starts false so that every caught-exception path reports failure without setting it.
     */
    private boolean success = false;
    private Context context;
    private ProgressDialog pd;
    private ServerResponse.ResponseModel model;
    private ReportErrorListener listener;

    public SupportTask(Context context,ReportErrorListener listener) {
        this.context = context;
        this.pd = new ProgressDialog(context);
        this.listener=listener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pd.setTitle("Submitting report...");
        pd.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        String yourname = null, email=null, desc=null;

        try {
            yourname = URLEncoder.encode(params[0], "UTF-8");
            email=URLEncoder.encode(params[1], "UTF-8");
            desc=URLEncoder.encode(params[2], "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The encoded values are placed straight into the query. For example, "a b" is encoded as
        // "a+b", so spaces cannot split the URL.
        String urlStr = context.getResources().getString(R.string.base_url) + "?method=Support"+"&yourname="
                +yourname+ "&email="+email+"&desc="+desc+"&type=Locator";

        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(urlStr);
        try {
            model = new ServerResponse().getResponse(client, get);
            model.getCode();
            JSONArray jsonArray=new JSONArray(model.getJson());
            JSONObject obj = jsonArray.getJSONObject(0);

            // Only an explicit status of "Fail" counts as failure. A reply with no "status" key
            // takes the success branch. If that reply also lacks "message", getString throws after
            // success is already true, so the listener gets true with a null msg.
            if (obj.has("status") && obj.getString("status").equals("Fail")) {
                this.success = false;
                msg = obj.getString("error");
            } else {
                this.success=true;
                msg = obj.getString("message");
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
        if (pd != null && pd.isShowing())
            pd.dismiss();
        // This runs on the UI thread only after doInBackground returns, so success and msg already
        // hold their final values.
        listener.onErrorReported(success, msg);
    }
}
