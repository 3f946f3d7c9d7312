/*
 * Sends a Logout request on a background thread while a progress dialog is showing, then passes
 * the outcome to a LogoutListener on the UI thread. The request reuses the static context that
 * LoginTask exposes, so it shares that login's HTTP state. The server answers with a JSON array
 * whose first object carries the status and either a message or an error.
 */
package com.telvidex.foodtruckfinder;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.ServerResponse;

public class LogoutTask extends AsyncTask<Void, Void, Void> {
	
	private Context context;
	private LogoutListener listener;
	private ProgressDialog pd;
	private boolean success;
	private String msg;
	
	public LogoutTask(Context ctx,LogoutListener listener) {
		this.context=ctx;
		this.listener=listener;
		// The dialog is built here, so the context must be one that can host a dialog.
		pd=new ProgressDialog(context);
	}
	
	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
		
		pd.setTitle("Logging out...");
		pd.show();
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		String url = context.getResources().getString(R.string.base_url) + "?method=" + "Logout";
		
		DefaultHttpClient httpClient = new DefaultHttpClient();
		
		HttpGet httpGet = new HttpGet(url);
		
		try {
			
			// LoginTask.localContext is passed with the request, so a logout made before any login
			// shares whatever that field holds at that moment.
			ServerResponse.ResponseModel model = new ServerResponse().getResponse(httpClient, httpGet, LoginTask.localContext);
			JSONObject obj = new JSONArray(model.getJson()).getJSONObject(0);
			// The status match is case-sensitive; any value other than exactly "Successful" counts
			// as failure and reads the "error" field instead.
			success = obj.getString("status").equals("Successful");
			msg = success ? obj.optString("message") : obj.optString("error");
			
		} catch (IllegalStateException e) {
			
			e.printStackTrace();
			
		} catch (ClientProtocolException e) {
			
			// ClientProtocolException is caught before IOException, so in that case msg stays
			// null; only other IO failures set the connection message.
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
			msg = "Could not connect to server";
		
		}catch(Exception e){
			
			e.printStackTrace();
			
		}
		
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		
		super.onPostExecute(result);
		
		if(pd.isShowing())
		{
			pd.dismiss();
		}
		
		// After any caught exception success is still false, and msg is null unless the
		// IOException branch ran.
		listener.onLogoutCompleted(success,msg);
	}

}
