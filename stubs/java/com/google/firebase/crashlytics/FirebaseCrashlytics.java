/*
 * Stand-in for Firebase Crashlytics, a crash-report service the app has no access to here: what
 * it would report is written to the log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	public static FirebaseCrashlytics getInstance() {
		return INSTANCE;
	}

	public void recordException(Throwable throwable) {
		Log.e("Crashlytics", "recorded exception", throwable);
	}
}
