/*
 * Holds the front screen only weakly, so it does not keep a finished activity alive;
 * getCurrentActivity then gives null.
 */
package com.cyvavik.umovandroid.view.lib;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen of the app in front.
 */
public class ViewController {

	private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

	public static Activity getCurrentActivity() {
		return currentActivity.get();
	}

	static void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<>(activity);
	}
}
