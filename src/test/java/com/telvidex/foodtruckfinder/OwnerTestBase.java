package com.telvidex.foodtruckfinder;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The owner jobs' tests: the owner's cached profile and account emptied, and the owner login driven as a user. */
public abstract class OwnerTestBase extends JobTestBase {

	@Before
	public void forgetOwner() {
		GetTruckInfoTask.truck_name = null;
		GetTruckInfoTask.list_menu = new ArrayList<String>();
		GetTruckInfoTask.list_truck_info.clear();
		GetAccountInfoTask.user_name = null;
		LoginActivity.isLoggedIn = false;
	}

	/** An owner with a complete truck profile that is not placed anywhere. */
	protected void seedOwner(String username, String truckName) throws Exception {
		seed("method=Register&user_name=" + username + "&user_email=" + username + "@example.com&username=" + username
				+ "&user_password=secret1&purchasetoken=&type=1");
		seedProfile(username, truckName);
	}

	/** The owner (password secret1) saves a complete truck profile. */
	protected void seedProfile(String username, String truckName) throws Exception {
		seed("method=Login&username=" + username + "&user_password=secret1",
				"method=Truckinfo&truck_name=" + truckName + "&truck_description=Tacos&phone_number=5551234"
						+ "&website_url=http://" + username + ".example&truck_email=" + username
						+ "@example.com&facebook=&twitter=&instagram=&menus=Taco||Beef taco&image=");
	}

	/** Signs in on the owner login screen; returns the screen that it opens. */
	protected Intent logIn(String username, String password, boolean remember) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtUsername)).setText(username);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.chkRemember)).setChecked(remember);
		login.findViewById(R.id.btnSignIn).performClick();
		return started(login);
	}

	/** Waits for the activity to start another screen; returns its intent. */
	protected Intent started(final Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = nextStarted(activity)) != null);
		return next[0];
	}

	protected static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}
}
