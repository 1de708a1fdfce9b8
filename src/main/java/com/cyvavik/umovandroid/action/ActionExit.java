/*
 * Ends the screen it runs from by asking, through its result, that the activity be finished, and
 * sets nothing else.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Quits the app: the task list, its root screen, finishes.
 */
public class ActionExit extends LinkedAction {

	public ActionExit(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		getResult().setFinishActivity(true);
	}
}
