package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Lets the agent choose the task and location fields a search looks in.
 */
public class ActionShowSearchTaskAndLocationFields extends LinkedAction {

	public ActionShowSearchTaskAndLocationFields(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {

	}
}
