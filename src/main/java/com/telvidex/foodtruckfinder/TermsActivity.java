/*
 * Shows an about screen whose text depends on the kind of user stored in the "foodtrucklocator"
 * preferences. onCreate picks one of two HTML strings. It uses the owner description when
 * "foodtrucktype" equals "truck_type_owner", and the finder description for any other value or for
 * none. It renders the chosen string into txtAbout with Html.fromHtml, and txtBack behaves like
 * the back key.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class TermsActivity extends BaseActivity {
	
	/**
	 * Text label used as the back button; its click listener is set at the end of onCreate.
	 */
	private TextView txtBack;
	/**
	 * Receives the rendered HTML, so its line breaks and underlining come from the tags in the
	 * chosen string.
	 */
	private TextView txtAbout;
	
	/**
	 * The text is chosen once here; changing the stored type while this screen is open does not
	 * change what it shows.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android throws if a window feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.terms);
		
		txtBack = (TextView) findViewById(R.id.txtBack);
		txtAbout = (TextView) findViewById(R.id.txtAbout);
		
		// Private preferences file named "foodtrucklocator"; the owner text appears only if
		// "truck_type_owner" was stored in this same file under "foodtrucktype".
		SharedPreferences pref = getSharedPreferences("foodtrucklocator", Context.MODE_PRIVATE);
		String text;
		
		// A missing value reads as "", which does not match. So the owner text below is shown only
		// for "truck_type_owner".
		if(!pref.getString("foodtrucktype", "").equals("truck_type_owner")) {
	
			text="Food Truck Finder is more than just an app, it\u2019s a business. With the use of a highly innovative platform, "+
				 "Food Truck Finder utilizes GPS location to connect food truck operators to their customers, anywhere in the United "+
				 "States, in real-time. Through the use of our customized features, users have the ability to connect to their favorite "+
				 "food trucks, or discover new ones, via GPS location, social media (Facebook, Twitter, Instagram), phone, or email.<br/><br/>"+
				 "How does it work ? Food Truck Finder connects to our Food Truck Locator app to bring users a list of food trucks within a given "+
				 "radius of the user\u2019s current location. Users have the additional options to browse for trucks in a map view, utilize an "+
				 "in-app search, or track their favorite trucks.<br/><br/>"+
				 "<u>Features:</u><br/><br/>"+
				 "\t-\tGPS Location with the ability to route users directly to vendors\u2019 specific locations<br/>"+
				 "\t-\tLinks to each food trucks\u2019 website, email, phone, Facebook, Twitter, and Instagram<br/>"+
				 "\t-\t4 different views to best service each users\u2019 needs (List, Map, Search, Favorites)<br/>"+
				 "\t-\tAbility to record and keep track of your favorite food trucks<br/>"+
				 "\t-\tA settings page connecting users to our Food Truck Locator app in the app store, as well as "+
				 "direct support from our highly skilled developers<br/><br/>"+
				 "Unlike other food truck apps, Food Truck Finder is designed and built on a highly innovative platform "+
				 "to deliver accurate, user-friendly, and efficient results. Our platform and GPS location capabilities "+
				 "eliminate errors and inaccuracy caused by random events, schedule changes, or inaccurate locations provided "+
				 "via Twitter or other social media outlets. Our simple, yet sophisticated platform is designed to bridge the "+
				 "gap between food trucks and their customers and help business owners in this rapidly growing industry to better "+
				 "connect with their current customers and introduce new ones.<br/><br/>"+
				 "Food Truck Finder\u2019s goal is to be the # 1 app in the United States for connecting users to food trucks "+
				 "all over the country. Our highly experienced team of professionals within the industry have the knowledge and "+
				 "capabilities to achieve this goal. Food Truck Finder\u2019s combination of ambitious, talented entrepreneurs, food "+
				 "truck owners, app developers, and business professionals have all of the resources and capabilities to fully "+
				 "and thoroughly provide optimal service to all of our users and customers all over the United States.";
		}
		
		else {

			// Owner-side description, shown only when the stored type is "truck_type_owner".
			// The same HTML rules apply: only <br/> produces line breaks.
			text="Food Truck Owner is designed specifically for food truck operators and is directly connected to our Food Truck "+
				 "Finder app. After taking a very brief moment to sign up, within the Food Truck Owner app, food truck operators "+
				 "gain access to our extremely large and diversified user-base, directly linked to our Food Truck Finder app. "+
				 "Within the Food Truck Owner app, food truck operators have the ability, with the tap of a finger, to set their current "+
				 "location and time of operation using GPS location. This location and time-specific information is relayed to "+
				 "our Food Truck Finder app and is immediately accessible by our entire user-base throughout the United States. "+
				 "Food truck operators are also given a profile where they have the opportunity to display their name and description, "+
				 "as well as provide links to their own website, Facebook, Twitter, Instagram, and contact information such as a phone "+
				 "number and email which can be utilized directly from the app.<br/><br/>"+
				 "Need to relocate or close down early ? No problem. Food Truck Owner is built to be simple and efficient. With a couple "+
				 "of taps, food truck operators can clear their location and set a new one which will be immediately updated for users on "+
				 "the Food Truck Finder app.<br/><br/>"+
				 "Unlike other food truck apps, Food Truck Finder is designed and built on a highly innovative platform to deliver "+
				 "accurate, user-friendly, and efficient results. Our platform and GPS location capabilities eliminate errors and "+
				 "inaccuracy caused by random events, schedule changes, or inaccurate locations provided via Twitter or other social "+
				 "media outlets. Our simple, yet sophisticated platform is designed to bridge the gap between food trucks and their "+
				 "customers and help business owners in this rapidly growing industry to better connect with their current customers "+
				 "and introduce new ones.<br/><br/>"+
				 "Food Truck Finder\u2019s goal is to be the # 1 app in the United States for connecting users to food trucks all "+
				 "over the country. Our highly experienced team of professionals within the industry have the knowledge and "+
				 "capabilities to achieve this goal. Food Truck Finder\u2019s combination of ambitious, talented entrepreneurs, "+
				 "food truck owners, app developers, and business professionals have all of the resources and capabilities to fully "+
				 "and thoroughly provide optimal service to all of our users and customers all over the United States.<br/><br/>"+
				 "For better insight into our business and the service that we provide, take a look at our Food Truck Finder app "+
				 "in the App Store which is built to be the bridge between food truck operators and their current and future, loyal customers.";
		
		}

		
		// Html.fromHtml parses the tags into a styled Spanned, so the TextView shows line breaks
		// and underlining; passing the raw string would print the tags literally.
		txtAbout.setText(Html.fromHtml(text));
		
		txtBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes through the normal back handling, the same path as the device back key,
				// rather than calling finish directly.
				onBackPressed();
			}
		});
		
	}

}
