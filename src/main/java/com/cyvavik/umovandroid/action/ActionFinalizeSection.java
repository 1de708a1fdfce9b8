package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Ends the work on the current section, back to the activity's sections.
 */
public class ActionFinalizeSection extends LinkedAction {

	public ActionFinalizeSection(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		TaskExecutionManager.getInstance().setCurrentSection(null);
		TaskExecutionManager.getInstance().setCurrentItemGroup(null);
		TaskExecutionManager.getInstance().clearLastItemIndexAndSearch();
		getResult().setFinishActivity(true);
	}
}
