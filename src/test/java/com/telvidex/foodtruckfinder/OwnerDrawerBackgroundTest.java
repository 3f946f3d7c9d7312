/*
 * Robolectric tests of the owner map's drawer links and of background work: push registration
 * through GCMIntentService, and MyService's timed upload of the device position. Each test seeds
 * server state and logs in through the owner login screen, then drives the screens and services
 * the app starts. Services are picked out of the application's started-service queue and built by
 * hand with their intents. Position uploads are checked by reading the truck's latitude back from
 * the server through GetLocationInfoTask.
 */
package com.telvidex.foodtruckfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import za.co.neilson.alarm.AlarmActivity;

public class OwnerDrawerBackgroundTest extends OwnerTestBase {

	/** Taps the drawer item and opens the screen it starts; returns that screen's texts. */
	private String openFromDrawer(OwnerMapActivity map, int item, Class<? extends Activity> expected) {
		// The settings image is tapped before the item, so each call reaches the item afresh and
		// the method can be used several times on one map.
		map.findViewById(R.id.imgSetting).performClick();
		map.findViewById(item).performClick();
		// nextStarted takes the next started-activity intent off the queue, so the class-name
		// check proves this item, and no earlier one, led to the screen.
		Intent next = nextStarted(map);
		assertEquals(expected.getName(), screen(next));
		// The opened screen runs its whole setup lifecycle, so a crash while it builds fails the
		// test.
		Activity opened = Robolectric.buildActivity(expected, next).setup().get();
		return texts(opened.getWindow().getDecorView());
	}

	/** The next intent by which the app started the given service (the host runs none of them). */
	private Intent startedService(Class<?> service) {
		Intent intent;
		// The loop drains the queue, discarding intents for other services; it returns null if the
		// queue runs out with no match, and discarded intents cannot be fetched again.
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && !intent.getComponent().getClassName().equals(service.getName()));
		return intent;
	}

	/** Where the server has the owner's truck, through the owner map's own task. */
	private String truckLatitude() throws Exception {
		// The callback is empty because the test reads the task's latitude field once get() has
		// blocked until the task finishes.
		GetLocationInfoTask task = new GetLocationInfoTask(app, (end, lat, lng) -> { });
		task.execute().get();
		return task.latitude;
	}

	@Test
	public void drawerOpensReminderFinderSupportMessagesAndPrivacyPolicy() throws Exception {
		seedOwner("ann", "Taco Ann");
		OwnerMapActivity map = Robolectric.buildActivity(OwnerMapActivity.class, logIn("ann", "secret1", false)).setup().get();
		// Only the reminder and privacy screens have their text checked; the other three must only
		// open as the expected class.
		assertTrue(openFromDrawer(map, R.id.reminder, AlarmActivity.class).contains("Reminder"));
		openFromDrawer(map, R.id.txtSearchingForFoodTrucks, TruckListActivity.class);
		openFromDrawer(map, R.id.txtSupport, SupportActivity.class);
		openFromDrawer(map, R.id.message, TarunFetchMesssage.class);
		assertTrue(openFromDrawer(map, R.id.txtPrivacyPolicy, AboutActivity.class)
				.contains(app.getString(R.string.privacy_policy)));
	}

	@Test
	public void ownerMapRegistersForPushAndTheServerGetsTheId() throws Exception {
		seedOwner("ann", "Taco Ann");
		Robolectric.buildActivity(OwnerMapActivity.class, logIn("ann", "secret1", false)).setup();
		// The registration intent is delivered to a hand-built service with flags 0 and start id
		// 1, standing for the platform's delivery.
		Intent registration = startedService(GCMIntentService.class);
		// A registration id is already stored at this point, before the service has run.
		assertFalse(GCMRegistrar.getRegistrationId(app).isEmpty());
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		// waitFor polls until the service has recorded the server registration, which happens
		// asynchronously.
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
		// A second map, opened after the server knows the id, must report that it is already
		// registered rather than registering again.
		Robolectric.buildActivity(OwnerMapActivity.class).setup();
		assertTrue(ShadowToast.showedToast("Already registered with GCM"));
	}

	@Test
	public void finderListOfALoggedInCustomerRegistersForPush() throws Exception {
		// type=2 seeds a customer rather than an owner, so the customer login screen is used.
		seed("method=userRegister&name=Cy&userEmail=cy@example.com&username=cy&userPassword=secret1&userImage=&type=2");
		CustomerLoginActivity login = Robolectric.buildActivity(CustomerLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtUsername)).setText("cy");
		((EditText) login.findViewById(R.id.edtPassword)).setText("secret1");
		login.findViewById(R.id.btnSignIn).performClick();
		// started waits for the asynchronous login to open the next screen.
		Intent toList = started(login);
		assertEquals(TruckListActivity.class.getName(), screen(toList));
		Robolectric.buildActivity(TruckListActivity.class, toList).setup();
		Intent registration = startedService(GCMIntentService.class);
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
	}

	@Test
	public void myServiceUploadsTheOwnersPositionOnItsTimer() throws Exception {
		seedTruck("ann", "Taco Ann", "Tacos", 34.05, -118.24);
		logIn("ann", "secret1", false);
		// a wifi-only device, which has no mobile network at all
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null info for the mobile network models a wifi-only device, so the upload must not
		// depend on mobile network state.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Location here = giveLocation(40.7128, -74.0060);
		ServiceController<MyService> running = Robolectric.buildService(MyService.class, startedService(MyService.class))
				.create().startCommand(0, 1);
		// MyService's first upload carries the position given above, 40.7128.
		waitFor(() -> "40.7128".equals(truckLatitude()));
		// the device moves: the next tick uploads the new position
		Location moved = new Location(here);
		moved.setLatitude(41.5);
		fix(moved);
		// Advancing the main looper clock by 10 seconds lets the service's timer fire its next
		// tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		waitFor(() -> "41.5".equals(truckLatitude()));
		// once the service is destroyed its timer uploads nothing more
		running.destroy();
		fix(giveLocation(42.5, -74.0060));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The pause gives any late upload time to reach the server, so the final check does not
		// pass merely because it ran too early.
		Thread.sleep(500);
		assertEquals("41.5", truckLatitude());
	}
}
