/*
 * Reads and clears rows of suspended_activity, each of which pairs a task id with an activity task
 * id. Nothing here adds rows.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.HashSet;
import java.util.Set;

/**
 * Activities the agent suspended before finishing them.
 */
public class SuspendedActivityAndTaskService {

	private final Context context;

	public SuspendedActivityAndTaskService(Context context) {
		this.context = context;
	}

	public Set<Long> retrieveActivitiesTaskIdsByTask(Task task) {
		Set<Long> activityTaskIds = new HashSet<>();
		// activityTaskId is aliased as id so that each row maps onto an ActivityTask with only its
		// id filled. The set drops duplicates, and a task with no rows gives an empty set.
		for (ActivityTask activityTask : DataBaseManager.getInstance(context).query(ActivityTask.class,
				"SELECT activityTaskId AS id FROM suspended_activity WHERE taskId = ?", String.valueOf(task.getId())))
			activityTaskIds.add(activityTask.getId());
		return activityTaskIds;
	}

	public void removeActivityAsSuspended(ActivityTask activityTask, Task task) {
		// Removes only the row for this exact task and activity task pair; if there is none,
		// nothing changes.
		DataBaseManager.getInstance(context).getWritableDatabase().delete("suspended_activity", "taskId = ? AND activityTaskId = ?",
				new String[]{String.valueOf(task.getId()), String.valueOf(activityTask.getId())});
	}
}
