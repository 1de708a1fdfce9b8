/*
 * Marks the current task finished and stores it through TaskService when the given activity task's
 * execution type is 1; any other type leaves the task unchanged.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

/**
 * An activity of execution type 1 finishes its task when it is finalized, whatever the task's
 * other activities.
 */
public class FlowFinalizeByExecutionTypeByExpression {

	private final Activity activity;
	private final ActivityTask activityTask;
	private final TaskExecutionManager taskExecutionManager;

	public FlowFinalizeByExecutionTypeByExpression(Activity activity, ActivityTask activityTask, TaskExecutionManager taskExecutionManager) {
		this.activity = activity;
		this.activityTask = activityTask;
		this.taskExecutionManager = taskExecutionManager;
	}

	public void executeFlow() {
		if (activityTask.getExecutionType() != 1)
			return;
		Task task = taskExecutionManager.getCurrentTask();
		task.setFinished(true);
		// The flag is set on the in-memory task first and then written, so the current task object
		// and the stored row agree.
		new TaskService(activity).update(task);
	}
}
