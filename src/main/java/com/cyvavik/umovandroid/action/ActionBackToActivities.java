/*
 * Returns from the sections screen to the activity list: it clears the current activity task and
 * its sections from TaskExecutionManager, then finishes the screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Leaves the sections of the activity for the task's activities: no activity is current then.
 */
public class ActionBackToActivities extends LinkedAction {

	public ActionBackToActivities(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		// Without this, the shared manager would still name the activity the user left.
		TaskExecutionManager.getInstance().setCurrentActivityTask(null);
		TaskExecutionManager.getInstance().setCurrentSections(null);
		getResult().setFinishActivity(true);
	}
}
