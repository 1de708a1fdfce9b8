/*
 * Leaves the items screen: it clears the current item group, the item list and the remembered item
 * index and search from TaskExecutionManager, then finishes the screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Leaves the items of the section for the activity's sections.
 */
public class ActionActivityItemsBack extends LinkedAction {

	public ActionActivityItemsBack(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		// Clearing all three means the next section opened does not find the previous group's
		// items, position or search.
		TaskExecutionManager.getInstance().setCurrentItemGroup(null);
		TaskExecutionManager.getInstance().setCurrentItems(null);
		TaskExecutionManager.getInstance().clearLastItemIndexAndSearch();
		// The state is cleared before the screen is asked to finish.
		getResult().setFinishActivity(true);
	}
}
