package com.elvalio.itelmobiledialer.util;

/**
 * Counts the app's screens in the foreground.
 */
public final class ActivityLifecycleTracker {

	private static int resumed;

	private ActivityLifecycleTracker() {
	}

	public static synchronized void activityResumed() {
		resumed++;
	}

	public static synchronized void activityLeft() {
		if (resumed > 0) {
			resumed--;
		}
	}
}
