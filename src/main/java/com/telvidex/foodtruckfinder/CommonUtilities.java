package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	
	// server registration query, appended to R.string.base_url
    static final String SERVER_URL = "?method=gcmsave"; 

    // Google project id
    static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";

    static final String DISPLAY_MESSAGE_ACTION =
            "com.androidhive.pushnotifications.DISPLAY_MESSAGE";

    static final String EXTRA_MESSAGE = "message";
    
 // Notifies UI to display a message.
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
