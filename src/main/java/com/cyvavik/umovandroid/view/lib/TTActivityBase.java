/*
 * Gives every screen one Handler bound to the main looper, created with the activity, so posted
 * work runs on the UI thread.
 */
package com.cyvavik.umovandroid.view.lib;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities: a Handler of the main thread, for work posted to the screen.
 */
public abstract class TTActivityBase extends AppCompatActivity {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Handler getHandler() {
		return handler;
	}
}
