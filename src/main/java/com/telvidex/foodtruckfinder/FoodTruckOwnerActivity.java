/*
 * Shows a fixed about text, with a back link, on a screen that has no title bar. The text depends
 * on the "foodtrucktype" value in the "foodtrucklocator" preferences file. The value
 * "truck_type_finder" selects the text aimed at people looking for trucks. Any other value,
 * including a missing one, selects the text aimed at truck operators. Both texts are HTML and are
 * rendered into a single TextView.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class FoodTruckOwnerActivity extends BaseActivity{
	
	private TextView txtBack, txtAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_truck_owner);
		
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		
		SharedPreferences pref = getSharedPreferences("foodtrucklocator",Context.MODE_PRIVATE);
		// A missing key yields "", which falls through to the operator text below.
		String type = pref.getString("foodtrucktype", "");
		
		String about ;
		if(type.equals("truck_type_finder")){
			
			// Uses <br/> and <u> tags instead of newlines because the string is passed through
			// Html.fromHtml. Keep those tags when editing.
			about = "Food Truck Finder is more than just an app, it’s a business. With the use of a highly innovative platform, Food Truck Finder utilizes GPS location to connect food truck operators to their customers, anywhere in the United States, in real-time. Through the use of our customized features, users have the ability to connect to their favorite food trucks, or discover new ones, via GPS location, social media (Facebook, Twitter, Instagram), phone, or email.<br/><br/>How does it work ? Food Truck Finder connects to our Food Truck Locator app to bring users a list of food trucks within a given radius of the user’s current location. Users have the additional options to browse for trucks in a map view, utilize an in-app search, or track their favorite trucks.<br/><br/><u>Features:</u><br/><br/>\t-\tGPS Location with the ability to route users directly to vendors’ specific locations<br/>\t-\tLinks to each food trucks’ website, email, phone, Facebook, Twitter, and Instagram<br/>\t-\t4 different views to best service each users’ needs (List, Map, Search, Favorites)<br/>\t-\tAbility to record and keep track of your favorite food trucks<br/>\t-\tA settings page connecting users to our Food Truck Locator app in the app store, as well as direct support from our highly skilled developers<br/><br/>Unlike other food truck apps, Food Truck Finder is designed and built on a highly innovative platform to deliver accurate, user-friendly, and efficient results. Our platform and GPS location capabilities eliminate errors and inaccuracy caused by random events, schedule changes, or inaccurate locations provided via Twitter or other social media outlets. Our simple, yet sophisticated platform is designed to bridge the gap between food trucks and their customers and help business owners in this rapidly growing industry to better connect with their current customers and introduce new ones.<br/><br/>Food Truck Finder’s goal is to be the # 1 app in the United States for connecting users to food trucks all over the country. Our highly experienced team of professionals within the industry have the knowledge and capabilities to achieve this goal. Food Truck Finder’s combination of ambitious, talented entrepreneurs, food truck owners, app developers, and business professionals have all of the resources and capabilities to fully and thoroughly provide optimal service to all of our users and customers all over the United States.";
			
		}else{
			
			// Follows the same HTML conventions as the other branch. Plain newlines typed here
			// would not appear as line breaks.
			about = "Food Truck Owner is designed specifically for food truck operators and is directly connected to our Food Truck Finder app. After taking a very brief moment to sign up, within the Food Truck Owner app, food truck operators gain access to our extremely large and diversified user-base, directly linked to our Food Truck Finder app. Within the Food Truck Owner app, food truck operators have the ability, with the tap of a finger, to set their current location and time of operation using GPS location. This location and time-specific information is relayed to our Food Truck Finder app and is immediately accessible by our entire user-base throughout the United States. Food truck operators are also given a profile where they have the opportunity to display their name and description, as well as provide links to their own website, Facebook, Twitter, Instagram, and contact information such as a phone number and email which can be utilized directly from the app.<br/><br/>Need to relocate or close down early ? No problem. Food Truck Owner is built to be simple and efficient. With a couple of taps, food truck operators can clear their location and set a new one which will be immediately updated for users on the Food Truck Finder app.<br/><br/>Unlike other food truck apps, Food Truck Finder is designed and built on a highly innovative platform to deliver accurate, user-friendly, and efficient results. Our platform and GPS location capabilities eliminate errors and inaccuracy caused by random events, schedule changes, or inaccurate locations provided via Twitter or other social media outlets. Our simple, yet sophisticated platform is designed to bridge the gap between food trucks and their customers and help business owners in this rapidly growing industry to better connect with their current customers and introduce new ones.<br/><br/>Food Truck Finder’s goal is to be the # 1 app in the United States for connecting users to food trucks all over the country. Our highly experienced team of professionals within the industry have the knowledge and capabilities to achieve this goal. Food Truck Finder’s combination of ambitious, talented entrepreneurs, food truck owners, app developers, and business professionals have all of the resources and capabilities to fully and thoroughly provide optimal service to all of our users and customers all over the United States.<br/><br/>For better insight into our business and the service that we provide, take a look at our Food Truck Finder app in the App Store which is built to be the bridge between food truck operators and their current and future, loyal customers.";
			
		}
		// Html.fromHtml converts the tags into styled spans and treats raw line breaks in the
		// string as ordinary whitespace.
		txtAbout.setText(Html.fromHtml(about));
		
		txtBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gives the back link the same action as the back key.
				onBackPressed();
			}
		});
	}
}
