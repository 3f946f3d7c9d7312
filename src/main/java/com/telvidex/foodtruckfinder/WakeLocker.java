/*
 * Keeps at most one static wake lock. Acquire releases any lock still held before it creates and
 * holds a new one. Release frees the lock and drops the reference.
 */
package com.telvidex.foodtruckfinder;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock, held around the handling of a pushed message to wake the screen.
 */
public abstract class WakeLocker {

	private static PowerManager.WakeLock wakeLock;

	@SuppressWarnings("deprecation")
	public static void acquire(Context context) {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK is deprecated, hence the suppression. ON_AFTER_RELEASE keeps the screen
		// on briefly after release.
		wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "foodtruckfinder:WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
