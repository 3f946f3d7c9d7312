/*
 * Wraps the app's HTTP calls. Each static method builds a form-encoded POST, sends it with a fresh
 * DefaultHttpClient, and turns the reply into a short status string. Most endpoints are reached by
 * appending a ?method= query to the base_url string resource; three methods instead post to a
 * fixed host and return the raw reply body. The login methods store the returned user id and
 * picture through Local.save, while the fetch methods sort JSON records into lists and hand them
 * to the FoodApplication instance. Failures inside each request are caught and printed, leaving
 * the empty string as the result.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.ServerResponse;

/**
 * Every member is static, so the constructor below creates an instance with no state of its own.
 * Callers reach the methods through the class name. Each call blocks on network I/O; Android's
 * NetworkOnMainThreadException is an Exception, so on the main thread it would be caught and also
 * yield the empty string.
 */
public class WebServiceHandler {
	static ArrayList<String> s;
	static ArrayList<HashMap<String, String>> ilt;
	static ArrayList<HashMap<String, String>> userimagelist;
	static ArrayList<HashMap<String, String>> imagelist;
	static ArrayList<HashMap<String, String>> imagelist1;
	static ArrayList<HashMap<String, String>> imagelist2;
	static ArrayList<HashMap<String, String>> imagelist3;
	static ArrayList<HashMap<String, String>> imagelist4;
	static HashMap<String, String> image_report_map;
	static HashMap<String, String> imagemap;
	static HashMap<String, String> image_report_map1;
	static HashMap<String, String> imagemapa;
	static HashMap<String, String> image_report_map2;

	/**
	 * Reassigned from the caller's application context at the start of fetchdata,
	 * fetchcutomermessage, fetchCon, like and location. Because the field is static, concurrent
	 * calls share it.
	 */
	static FoodApplication global;

	public WebServiceHandler() {
	}

 	/**
 	 * Logs a customer in. Returns "true" when status contains Successful, "false" for any other
 	 * status, and "" when the request, the HTTP status or the JSON fails, so callers must treat
 	 * the empty string as a third outcome.
 	 */
 	public static String loginservice(final Context c, String username, String password) {
		String result = "";
 		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			
			ResponseHandler<String> res = new BasicResponseHandler();
			// This assumes base_url carries no query string of its own, since the method name is
			// added with a leading ?. The same holds for every method built on base_url.
			String url = c.getString(R.string.base_url) + "?method=userLogin";
			// String.valueOf turns a null username or password into the text null, so a null
			// argument is sent instead of raising an exception. Encoding with UTF-8 keeps & and =
			// inside the values from splitting the body; for example, a&b is sent as a%26b.
			String body = "username="
					+ URLEncoder.encode(String.valueOf(username), "UTF-8") + "&userPassword="
					+ URLEncoder.encode(String.valueOf(password), "UTF-8") + "";
 			// make POST request to the given URL, the credentials in its body
			HttpPost postMethod = ServerResponse.formPost(url, body);
			try {
 				// BasicResponseHandler returns the body only for status codes below 300 and throws
 				// HttpResponseException otherwise. A 500 reply therefore lands in the inner catch
 				// and the result stays empty.
 				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				// The login reply is a single JSON object, unlike the array that signupservice and
				// the review posts parse. A reply missing status, UserId or ProfilePic throws
				// JSONException, so the result stays empty and nothing is saved.
				JSONObject joJsonObject = new JSONObject(respage);
 				String statusString = joJsonObject.get("status").toString();
				// This is a case-sensitive substring match: any status text containing Successful
				// counts as a login.
				if(statusString.contains("Successful"))
				{
					List<HashMap<String, String>> empList = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> emp = new HashMap<String, String>();
					String UserId=joJsonObject.get("UserId").toString();
					String ProfilePic=joJsonObject.get("ProfilePic").toString();
					
					// These calls run before result is set, so a "true" return implies both values
					// were passed to Local.save. They use the same UserId and ProfilePic keys that
					// truck_owner_login writes.
					Local.save(c, "UserId", UserId);
					Local.save(c, "ProfilePic", ProfilePic);
					
					result = "true";
				}
				else{
					result = "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Logs a truck owner in through the Login method. It differs from loginservice only in the
	 * password field name, user_password, and in also saving the id under TruckUserId. Return
	 * values are the same "true", "false" or empty string.
	 */
	public static String truck_owner_login(final Context c, String username, String password) {
		String result = "";
 		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			
			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=Login";
			String body = "username="
					+ URLEncoder.encode(String.valueOf(username), "UTF-8") + "&user_password="
					+ URLEncoder.encode(String.valueOf(password), "UTF-8") + "";
 			// make POST request to the given URL, the credentials in its body
			HttpPost postMethod = ServerResponse.formPost(url, body);
			try {
 				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONObject joJsonObject = new JSONObject(respage);
 				String statusString = joJsonObject.get("status").toString();
				if(statusString.contains("Successful"))
				{
					List<HashMap<String, String>> empList = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> emp = new HashMap<String, String>();
					String UserId=joJsonObject.get("UserId").toString();
					String ProfilePic=joJsonObject.get("ProfilePic").toString();
					
					// The same id is written under both keys, so code reading either key gets the
					// owner's id. loginservice never writes TruckUserId, so a later customer login
					// leaves that key untouched by this class.
					Local.save(c, "TruckUserId", UserId);
					Local.save(c, "UserId", UserId);
					Local.save(c, "ProfilePic", ProfilePic);
					
					result = "true";
				}
				else{
					result = "false";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
 	 
	/**
	 * Registers a user through userRegister with type fixed at 2. Returns "error" when the first
	 * reply element's status contains Fail, the literal "sucess" for any other status, and "" on
	 * any exception. Callers must compare against these exact strings.
	 */
	public static String signupservice(final Context c, String name,
			String email, String username, String pass,String image) {
			String result = "";
		Log.v("password id is", username + "");
 		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=userRegister";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("name", name));
			namepairs.add(new BasicNameValuePair("userEmail", email));
			namepairs.add(new BasicNameValuePair("username", username));
			namepairs.add(new BasicNameValuePair("userPassword", pass));
			namepairs.add(new BasicNameValuePair("userImage", image));
			namepairs.add(new BasicNameValuePair("type", "2"));

 			Log.v("name is", email + "");
			Log.v("last name is", username + "");

 			// The login calls build their body by hand. This call instead hands the pairs to
 			// UrlEncodedFormEntity, which encodes each name and value itself, so the arguments are
 			// added unencoded.
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				// The reply is read as a JSON array and only element 0 is used. An empty array or
				// a plain object throws here and gives the empty result.
				JSONArray array=new JSONArray(respage);
				JSONObject reply=array.getJSONObject(0);
				
				// Any status without the text Fail, including an unexpected one, is reported as
				// "sucess".
				if((reply.get("status").toString()).contains( "Fail")){
					result = "error";

				}
				else{
					result = "sucess";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Loads every review record for one truck and splits the records by type into four lists
	 * stored on FoodApplication. Returns "error" when Message contains No Record found, "sucess"
	 * after the lists are stored, and "" on a caught failure. On "error", and on failures before
	 * the setters run, the previously stored lists stay in place.
	 */
	public static String fetchdata(final Context c, String truckId) {
		String result = "";
		 // This cast runs before the try. If the application object is not a FoodApplication, the
		 // ClassCastException reaches the caller instead of becoming an empty result.
		 global = (FoodApplication) c
				.getApplicationContext();
		 
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			String url = c.getString(R.string.base_url) + "?method=CustomReviewFetch";

			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);


			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			namepairs.add(new BasicNameValuePair("foodtruck_user_id", truckId));
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {
				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");
				JSONObject response=new JSONObject(respage);
				// Message is read before Data, so a reply without a Message key throws and gives
				// the empty result even when Data is present. The no-record check is a substring
				// match.
				String msg=response.get("Message").toString();
				if(msg.contains("No Record found"))
				{
   				
					result = "error";

				}
				else{
					// Each field is read with get, which throws for a missing key. One incomplete
					// record therefore aborts the whole parse before any setter runs, and the
					// method returns the empty string.
					JSONArray ja=response.getJSONArray("Data");
				
				ArrayList<HashMap<String, String>> reviewarrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> messagearrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> imagearrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> videoarrayList=new ArrayList<HashMap<String,String>>();
				// Worked example: Data holding records of type 2, 3 and 7 produces one message
				// entry and two image entries (the record plus the tile added after the loop). The
				// review and video lists stay empty, and the type 7 record is dropped even though
				// its map was created.
				for(int k=0;k<ja.length();k++)
				{
					HashMap<String, String> map = new HashMap<String, String>();

					String custom_name=ja.getJSONObject(k).get("custom_name").toString();
					String type=ja.getJSONObject(k).get("type").toString();

					// The four checks compare exact strings, so a record matches at most one, and
					// a type such as 01 matches none. Type 1 keeps image_for_truck and
					// video_for_truck as sent; only custom_image becomes a URL.
					if(type.equals("1")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();


						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						// The profile URL is base_url with every occurrence of webservices.php
						// removed, followed by uploads/profilePictures/ and the file name. For a
						// base_url ending in /webservices.php and a custom_image of a.jpg, this
						// gives that directory plus uploads/profilePictures/a.jpg. If base_url
						// lacks that text, the path is appended to the whole URL.
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", image_for_truck);
						map.put("video_for_truck", video_for_truck);

						reviewarrayList.add(map);
					}
					// Only type 2 records read and keep id and created, so only entries in the
					// message list carry them. A type 2 record lacking either key aborts the
					// parse.
					if(type.equals("2")){
						String id=ja.getJSONObject(k).get("id").toString();
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();
                        String created=ja.getJSONObject(k).get("created").toString();



                        map.put("created", created);

						map.put("id", id);
						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", image_for_truck);
						map.put("video_for_truck", video_for_truck);

						messagearrayList.add(map);
					}
					// Type 3 is the only type whose image_for_truck becomes a URL under
					// uploads/imagesForTruck/. It is built the same way as the profile URL above.
					if(type.equals("3")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();


						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/imagesForTruck/"+image_for_truck);
						map.put("video_for_truck", video_for_truck);

						imagearrayList.add(map);
						
					}
					// Type 4 records go to the video list, and video_for_truck stays as sent.
					// image_for_truck is built from base_url with the longer text
					// service/webservices.php removed, then the profilePictures path, so its
					// prefix differs from the one used for custom_image.
					if(type.equals("4")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();

						

						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", c.getString(R.string.base_url).replace("service/webservices.php", "") + "uploads/profilePictures/"+image_for_truck);
						map.put("video_for_truck", video_for_truck);

						videoarrayList.add(map);
					}
				}
				
				// trailing "upload" placeholder tile for the image grid
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("image_for_truck", "http://www.multipressflexo.it/wp-content/uploads/2012/08/upload.jpg");

				// This entry is added on every successful fetch, even when Data is empty, so the
				// image list always ends with it. It carries only the image_for_truck key, so code
				// reading other keys from image entries gets null for this one.
				imagearrayList.add(map1);
				// The four setters run only after the whole loop succeeds, so the stored lists
				// always come from one complete reply.
				global.setReviewList(reviewarrayList);
				global.setMessageList(messagearrayList);
				global.setImageList(imagearrayList);
				global.setVideoList(videoarrayList);

				result = "sucess";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Posts one record to CustomReview; the caller picks type and which fields to fill. The result
	 * rules match signupservice: "error" when the first array element's status contains Fail,
	 * "sucess" otherwise, and "" on failure.
	 */
	public static String upload(final Context c, String truckId,
			String review, String userId, String message, String image,String video,String type) {
		
		String result = "";
  		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=CustomReview";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("foodtruck_user_id", truckId));
			namepairs.add(new BasicNameValuePair("custom_review", review));
			namepairs.add(new BasicNameValuePair("user_id", userId));
			namepairs.add(new BasicNameValuePair("custom_msg", message));
			namepairs.add(new BasicNameValuePair("image_for_truck", image));
			namepairs.add(new BasicNameValuePair("video_for_truck", video));
			namepairs.add(new BasicNameValuePair("type", type));

 			
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONArray array=new JSONArray(respage);
				JSONObject reply=array.getJSONObject(0);
				
				if((reply.get("status").toString()).contains( "Fail")){
					result = "error";

				}
				else{
					
					result = "sucess";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends the same fields as upload to the same CustomReview method, plus check_in. Outcome
	 * strings follow signupservice.
	 */
	public static String check(final Context c, String truckId,
			String review, String userId, String message, String image,String video,String checkIn,String type2) {
		
		String result = "";
  		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=CustomReview";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("foodtruck_user_id", truckId));
			namepairs.add(new BasicNameValuePair("custom_review", review));
			namepairs.add(new BasicNameValuePair("user_id", userId));
			namepairs.add(new BasicNameValuePair("custom_msg", message));
			namepairs.add(new BasicNameValuePair("image_for_truck", image));
			namepairs.add(new BasicNameValuePair("video_for_truck", video));
			namepairs.add(new BasicNameValuePair("check_in", checkIn));
			// The type sent here is always 5, and the type2 argument is not part of the request.
			namepairs.add(new BasicNameValuePair("type", "5"));
			
 			
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONArray array=new JSONArray(respage);
				JSONObject reply=array.getJSONObject(0);
				
				if((reply.get("status").toString()).contains( "Fail")){
					result = "error";

				}
				else{
					
					result = "sucess";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Registers a car with a fixed host instead of base_url, so changing the base_url resource
	 * does not affect this call. The reply body is returned without JSON parsing, so any text the
	 * server sends with a 2xx status reaches the caller; the empty string means the request
	 * failed.
	 */
	public static String carregister(final Context c, String user,
			String number, String carName) {
		String result = "";
		Log.v("password id is", carName + "");
  		String url="http://toll.example/app/toll/register_car.php";
		
		
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);

			
 			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();

			namepairs.add(new BasicNameValuePair("user", user));
			namepairs.add(new BasicNameValuePair("number", number));
			namepairs.add(new BasicNameValuePair("carName", carName));
 			
			Log.v("name is", number+ "");
			Log.v("last name is", carName+ "");
  							
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));
			
			try {
				
 				String respage = dhc.execute(postMethod, res);
  				
 				Log.v("Response of add supplier item", respage + "");

 				result = respage;
				

 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Posts only the user to a fixed-host endpoint and, like carregister, returns the raw body, or
	 * "" on failure.
	 */
	public static String export(final Context c, String user) {
		String result = "";
  		String url="http://toll.example/app/toll/emailCSV.php";
		
		
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);

			
 			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();

			namepairs.add(new BasicNameValuePair("user", user));
   			
  							
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));
			
			try {
				
 				String respage = dhc.execute(postMethod, res);
  				
 				Log.v("Response of add supplier item", respage + "");

 				result = respage;
				

 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends time, number and user to a fixed-host endpoint and returns the raw body, or "" on
	 * failure. time is passed through exactly as the caller formats it.
	 */
	public static String pass(final Context c, String time,
			String number, String user) {
		String result = "";
		Log.v("password id is", user + "");
  		String url="http://toll.example/app/toll/pay_toll.php";
		
		
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			
			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);

			
 			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();

			namepairs.add(new BasicNameValuePair("time", time));
			namepairs.add(new BasicNameValuePair("number", number));
			namepairs.add(new BasicNameValuePair("user", user));
 			
			Log.v("name is", number+ "");
			Log.v("last name is", user+ "");
  							
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));
			
			try {
				
 				String respage = dhc.execute(postMethod, res);
  				
 				Log.v("Response of add supplier item", respage + "");

 				result = respage;
				

 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Posts a reply to one review through the Reply method, keyed by custom_review_id. Outcome
	 * strings follow signupservice.
	 */
	public static String replyTo(final Context c, String userId,
			String message, String reviewId) {
		
		String result = "";
  		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=Reply";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("user_id", userId));
			namepairs.add(new BasicNameValuePair("msg", message));
			namepairs.add(new BasicNameValuePair("custom_review_id", reviewId));
 			
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONArray array=new JSONArray(respage);
				JSONObject reply=array.getJSONObject(0);
				
				if((reply.get("status").toString()).contains( "Fail")){
					result = "error";

				}
				else{
					
					result = "sucess";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	/**
	 * Parses the same way as fetchdata, but selects records by user_id through
	 * CustomReviewByCustom. It writes the same four lists on FoodApplication, so whichever of the
	 * two fetches succeeds last decides what those lists hold.
	 */
	public static String fetchcutomermessage(final Context c, String userId) {
		String result = "";
		 global = (FoodApplication) c
				.getApplicationContext();
		 
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			String url = c.getString(R.string.base_url) + "?method=CustomReviewByCustom";

			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);


			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			namepairs.add(new BasicNameValuePair("user_id", userId));
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {
				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");
				JSONObject response=new JSONObject(respage);
				String msg=response.get("Message").toString();
				if(msg.contains("No Record found"))
				{
   				
					result = "error";

				}
				else{
					JSONArray ja=response.getJSONArray("Data");
					
				ArrayList<HashMap<String, String>> reviewarrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> messagearrayList=new ArrayList<HashMap<String,String>>();
				// No upload tile is appended after the loop here, so the image list holds only
				// type 3 records and may be empty.
				ArrayList<HashMap<String, String>> imagearrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> videoarrayList=new ArrayList<HashMap<String,String>>();
				for(int k=0;k<ja.length();k++)
				{
					HashMap<String, String> map = new HashMap<String, String>();

					String custom_name=ja.getJSONObject(k).get("custom_name").toString();
					String type=ja.getJSONObject(k).get("type").toString();

					if(type.equals("1")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();


						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", image_for_truck);
						map.put("video_for_truck", video_for_truck);

						reviewarrayList.add(map);
					}
					if(type.equals("2")){
						String id=ja.getJSONObject(k).get("id").toString();
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();
						String created=ja.getJSONObject(k).get("created").toString();



						map.put("created", created);

						map.put("id", id);
						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", image_for_truck);
						map.put("video_for_truck", video_for_truck);

						messagearrayList.add(map);
					}
					if(type.equals("3")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();


						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						map.put("image_for_truck", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/imagesForTruck/"+image_for_truck);
						map.put("video_for_truck", video_for_truck);

						imagearrayList.add(map);

					}
					if(type.equals("4")){
						String custom_email=ja.getJSONObject(k).get("custom_email").toString();
						String custom_image=ja.getJSONObject(k).get("custom_image").toString();
						String custom_review=ja.getJSONObject(k).get("custom_review").toString();
						String custom_msg=ja.getJSONObject(k).get("custom_msg").toString();
						String image_for_truck=ja.getJSONObject(k).get("image_for_truck").toString();
						String video_for_truck=ja.getJSONObject(k).get("video_for_truck").toString();



						map.put("custom_name", custom_name);
						map.put("type", type);
						map.put("custom_email", custom_email);
						map.put("custom_image", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+custom_image);
						map.put("custom_review", custom_review);
						map.put("custom_msg", custom_msg);
						// Unlike fetchdata, type 4 image URLs here remove only webservices.php, so
						// their prefix matches the one used for custom_image.
						map.put("image_for_truck", c.getString(R.string.base_url).replace("webservices.php", "") + "uploads/profilePictures/"+image_for_truck);
						map.put("video_for_truck", video_for_truck);

						videoarrayList.add(map);
					}
				}


				global.setReviewList(reviewarrayList);
				global.setMessageList(messagearrayList);
				global.setImageList(imagearrayList);
				global.setVideoList(videoarrayList);

				result = "sucess";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Loads the replies for one review through ReplyByOwner and stores them with setReplyList,
	 * separate from the four review lists. Each entry holds only user_name and message, in the
	 * order Data lists them.
	 */
	public static String fetchCon(final Context c, String reviewId) {
		String result = "";
		 global = (FoodApplication) c
				.getApplicationContext();
		 
		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			String url = c.getString(R.string.base_url) + "?method=ReplyByOwner";

			ResponseHandler<String> res = new BasicResponseHandler();
			HttpPost postMethod = new HttpPost(url);


			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			namepairs.add(new BasicNameValuePair("review_id", reviewId));
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {
				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");
				JSONObject response=new JSONObject(respage);
				String msg=response.get("Message").toString();
				// On No Record found, the stored reply list is not cleared, so code reading it
				// still sees whatever an earlier successful call stored.
				if(msg.contains("No Record found"))
				{
   				
					result = "error";

				}
				else{
					JSONArray ja=response.getJSONArray("Data");
				
				ArrayList<HashMap<String, String>> reviewarrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> messagearrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> imagearrayList=new ArrayList<HashMap<String,String>>();
				ArrayList<HashMap<String, String>> videoarrayList=new ArrayList<HashMap<String,String>>();
				for(int k=0;k<ja.length();k++)
				{
					HashMap<String, String> map = new HashMap<String, String>();
					String user_name=ja.getJSONObject(k).get("user_name").toString();
					String message=ja.getJSONObject(k).get("message").toString();
					
					map.put("user_name", user_name);
					map.put("message", message);
						
					reviewarrayList.add(map);
				}
				

				global.setReplyList(reviewarrayList);

				result = "sucess";
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends a like for one truck, with like_unlike fixed at 1. Both branches below set "sucess",
	 * so any reply parsed with a Message key gives "sucess", and only an exception gives the empty
	 * string.
	 */
	public static String like(final Context c, String userId,
			String truckId) {
		
		String result = "";
		 // As in fetchdata, this cast sits outside the try, so a wrong application class throws to
		 // the caller.
		 global = (FoodApplication) c
				.getApplicationContext();

 		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=LikeToTruck";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("user_id", userId));
			namepairs.add(new BasicNameValuePair("foodtruck_user_id", truckId));
			namepairs.add(new BasicNameValuePair("like_unlike", "1"));
        			
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONObject obj=new JSONObject(respage);
				String msg=obj.get("Message").toString();
				if(msg.contains("Successfully Liked"))
				
				{
					
					result = "sucess";

				}
				else{
					result = "sucess";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Sends a user's latitude and longitude through UpdateLatLong, passing the caller's type
	 * along. Returns "sucess" when Message contains Successfully Updated, "no" for any other
	 * message, and "" on failure, so callers must handle three outcomes.
	 */
	public static String location(final Context c, String userId,
			String latitude,String longitude,String type) {
		
		String result = "";
		 global = (FoodApplication) c
				.getApplicationContext();

 		try {
			DefaultHttpClient dhc = new DefaultHttpClient();
			

			ResponseHandler<String> res = new BasicResponseHandler();
			String url = c.getString(R.string.base_url) + "?method=UpdateLatLong";

			HttpPost postMethod = new HttpPost(url);

			List<NameValuePair> namepairs = new ArrayList<NameValuePair>();
			

			namepairs.add(new BasicNameValuePair("user_id", userId));
			namepairs.add(new BasicNameValuePair("lat", latitude));
			// The coordinates are sent as text exactly as given, and the form field for longitude
			// is named long.
			namepairs.add(new BasicNameValuePair("long", longitude));
			namepairs.add(new BasicNameValuePair("type", type));
        			
 			postMethod.setEntity(new UrlEncodedFormEntity(namepairs));

			try {

				String respage = dhc.execute(postMethod, res);
				Log.v("Response of add supplier item", respage + "");

				JSONObject obj=new JSONObject(respage);
				String msg=obj.get("Message").toString();
				
				if(msg.contains("Successfully Updated"))
				
				{
					
					result = "sucess";

				}
				else{
					result = "no";

				}
				
				
 			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	

}
