/*
 * Ends the current activity task. It deletes the stored answers of every execution that is no
 * longer running, then clears the activity task, execution, sections and items held in the
 * TaskExecutionManager singleton.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * The state of the execution in progress.
 */
public class TaskExecutionManagerStorableService {

	private final Context context;

	public TaskExecutionManagerStorableService(Context context) {
		this.context = context;
	}

	/**
	 * The activity task was finalized: its answers, now queued to be sent, leave the device, and
	 * nothing of it is current any more.
	 */
	public void setActivityTaskAsFinalized() {
		// This removes field_historical rows for every task and activity task pair without a
		// running execution, not only the current one, so answers still held for a running
		// execution survive.
		DataBaseManager.getInstance(context).getWritableDatabase().execSQL("DELETE FROM field_historical WHERE NOT EXISTS(SELECT 1 FROM activity_historical a"
				+ " WHERE a.running = 1 AND a.taskId = field_historical.taskId AND a.activityTaskId = field_historical.activityTaskId)");
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// The current task stays set; only the activity task and everything below it is cleared.
		taskExecutionManager.setCurrentActivityTask(null);
		taskExecutionManager.setCurrentActivityHistorical(null);
		taskExecutionManager.setCurrentSections(null);
		taskExecutionManager.setCurrentSection(null);
		taskExecutionManager.setCurrentItems(null);
		taskExecutionManager.setCurrentItem(null);
	}
}
