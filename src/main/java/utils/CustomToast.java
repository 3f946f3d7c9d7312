package utils;

import android.content.Context;
import android.widget.Toast;

import com.telvidex.foodtruckfinder.R;

/**
 * Customized toast that shows a pop-up message
 */
public class CustomToast {

    /**
     * Holds the application context of the latest call to any overload, never an activity that
     * could be kept from being freed; each call overwrites it.
     */
    static Context context;

    public static void toast(Context context) {
        CustomToast.context = context.getApplicationContext();
        Toast.makeText(context, context.getResources().getString(R.string.not_connected), Toast.LENGTH_LONG).show();
    }

    /**
     * Any duration other than LENGTH_LONG or LENGTH_SHORT shows no toast at all.
     */
    public static void toast(Context context, int duration) {
        CustomToast.context = context.getApplicationContext();
        if (duration == Toast.LENGTH_LONG) {
            Toast.makeText(context, context.getResources().getString(R.string.not_connected), Toast.LENGTH_LONG).show();
        } else if (duration == Toast.LENGTH_SHORT) {
            Toast.makeText(context, context.getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast(Context context, String message) {
        CustomToast.context = context.getApplicationContext();
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Unlike the overload above, the duration is passed to Toast unchecked.
     */
    public static void toast(Context context, int duration, String message) {
        CustomToast.context = context.getApplicationContext();
        Toast.makeText(context, message, duration).show();
    }
}
