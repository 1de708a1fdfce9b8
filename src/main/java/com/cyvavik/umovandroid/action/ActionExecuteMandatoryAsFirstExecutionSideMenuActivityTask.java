package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Runs the side-menu activity task that must be executed first.
 */
public class ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask extends LinkedAction {

	private final long activityTaskId;

	public ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(Activity activity, long activityTaskId) {
		super(activity, true);
		this.activityTaskId = activityTaskId;
	}

	@Override
	public void doAction() {

	}
}
