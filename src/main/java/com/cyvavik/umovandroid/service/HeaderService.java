/*
 * Builds screen titles from TaskExecutionManager's current section and item.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * The titles of the execution screens.
 */
public class HeaderService {

	/**
	 * The context is not kept, because the titles depend only on TaskExecutionManager.
	 */
	public HeaderService(Context context) {
	}

	/**
	 * The current section's description, with the current item's when there is one.
	 */
	public String getTitleForMaterialItemsAndFieldsScreen() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		String title = taskExecutionManager.getCurrentSection().getDescription();
		// For section Pumps and item Valve 3 the title is Pumps - Valve 3; with no item, or with
		// an item that has no description, it is just Pumps.
		return taskExecutionManager.getCurrentItem() == null || taskExecutionManager.getCurrentItem().getDescription() == null ? title
				: title + " - " + taskExecutionManager.getCurrentItem().getDescription();
	}
}
