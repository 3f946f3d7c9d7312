// Stand-in for the Android host's start of the app: Robolectric plays the device. It starts the
// stand-in web service on the port that base_url names, turns a location provider on with the fix
// given on the command line, launches the activity that the manifest marks MAIN/LAUNCHER with the
// manifest's Application, lets the main looper and background tasks run until the first truck list
// has loaded, and prints what that first screen shows. Run it through stubs/start/start.sh.
package stubstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.WebService;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		int port = Uri.parse(app.getString(app.getResources().getIdentifier("base_url", "string", app.getPackageName()))).getPort();
		WebService service = WebService.start(port, new File(System.getProperty("uploads", "target/uploads")));
		String seed = System.getProperty("seed", "");
		if (seed.length() > 0) {
			service.replay(new File(seed));
		}

		// The host's part: a location provider that is on, with a fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "40.7128")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lng", "-74.0060")));
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		shadowOf(lm).simulateLocation(fix);

		View progress = activity.findViewById(app.getResources().getIdentifier("progressLayout", "id", app.getPackageName()));
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end && (progress == null || progress.isShown())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("=== " + activity.getClass().getName() + " ===");
		print(activity.getWindow().getDecorView(), "");
		for (Toast toast : shadowOf(app).getShownToasts()) {
			System.out.println("[toast] " + ReflectionHelpers.getField(org.robolectric.shadow.api.Shadow.extract(toast), "text"));
		}
		service.stop();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println(indent + text);
			}
		}
		if (view instanceof AdapterView) {
			ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, (ViewGroup) view);
				if (row.getVisibility() == View.VISIBLE) {
					System.out.println(indent + "row " + (i + 1) + ":");
					print(row, indent + "  ");
				}
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// A closed drawer is off screen.
				if (!(group instanceof DrawerLayout) || ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity == Gravity.NO_GRAVITY
						|| ((DrawerLayout) group).isDrawerOpen(child)) {
					print(child, indent);
				}
			}
		}
	}
}
