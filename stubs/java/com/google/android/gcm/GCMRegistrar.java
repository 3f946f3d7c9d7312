// Stand-in for the Google Cloud Messaging client library gcm.jar (not served by any registry
// here): checks pass, register() issues a registration id and keeps it for this app in the
// stand-in's own SharedPreferences, then hands it to the app's <package>.GCMIntentService, as GCM's
// registration broadcast does. No messages are pushed.
package com.google.android.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	private static final String PREFS = "gcm_stand_in";
	private static final String REG_ID = "regId";
	private static final String ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	// "" until register() has been called.
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(REG_ID, "");
	}

	// A new id is not known to the app's server yet.
	public static void register(Context context, String... senderIds) {
		String regId = "APA91-" + UUID.randomUUID();
		prefs(context).edit().putString(REG_ID, regId).putBoolean(ON_SERVER, false).commit();
		context.startService(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
				.setClassName(context, context.getPackageName() + ".GCMIntentService")
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, regId));
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(ON_SERVER, flag).commit();
	}

	public static void onDestroy(Context context) {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
