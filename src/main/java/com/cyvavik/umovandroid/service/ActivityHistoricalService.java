/*
 * Creates, reuses and updates executions in the activity_historical table. At most one row per
 * task and activity pair is treated as running; the outbox service closes it by setting running to
 * 0. Batch execution opens or reuses a matching execution on each grouped task.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;
import java.util.UUID;

public class ActivityHistoricalService {

	private final DataBaseManager dataBaseManager;

	public ActivityHistoricalService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The execution of the activity task on the task that is running, or a new one from now.
	 */
	public ActivityHistorical retrieveRunningOrCreate(long taskId, long activityTaskId) {
		// The task and activity ids, as strings, are the lookup key for the running execution.
		String[] key = {String.valueOf(taskId), String.valueOf(activityTaskId)};
		// A running execution is reused, so reopening an activity keeps its start date and
		// identifier.
		ActivityHistorical running = dataBaseManager.queryFirst(ActivityHistorical.class, "SELECT * FROM activity_historical WHERE taskId = ? AND activityTaskId = ? AND running = 1", key);
		if (running != null)
			return running;
		ContentValues values = new ContentValues();
		// A random UUID becomes the execution's identifier. Outbox records and geo positions are
		// tied to the execution through it.
		values.put("identifier", UUID.randomUUID().toString());
		values.put("taskId", taskId);
		values.put("activityTaskId", activityTaskId);
		values.put("startDate", new DateFormatter().formatToDBFormat(new java.util.Date()));
		values.put("running", 1);
		dataBaseManager.getWritableDatabase().insertOrThrow("activity_historical", null, values);
		// Reads back the row just inserted, so the returned object carries its database id. The
		// insert either throws or leaves a running row, so this recursion ends after one level.
		return retrieveRunningOrCreate(taskId, activityTaskId);
	}

	/**
	 * The executions of the same activity (by type) on the batch's tasks, added to the list.
	 */
	public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<Task> tasks, List<ActivityHistorical> copies) {
		for (Task task : tasks) {
			// Finds, on each task, the activity with the same activity type as the original
			// execution's activity.
			ActivityTask activityTask = dataBaseManager.queryFirst(ActivityTask.class,
					"SELECT a.* FROM activity_task a, activity_task main WHERE main.id = ? AND a.taskId = ? AND a.activityTypeId = main.activityTypeId",
					String.valueOf(activityHistorical.getActivityTaskId()), String.valueOf(task.getId()));
			// Tasks without an activity of that type are skipped. The copies list may already hold
			// entries and is only appended to.
			if (activityTask != null)
				copies.add(retrieveRunningOrCreate(task.getId(), activityTask.getId()));
		}
	}

	public void update(ActivityHistorical activityHistorical) {
		ContentValues values = new ContentValues();
		// Only the media count is written back; the other fields of the object are ignored.
		values.put("mediaHistoricalCount", activityHistorical.getMediaHistoricalCount());
		dataBaseManager.getWritableDatabase().update("activity_historical", values, "id = ?", new String[]{String.valueOf(activityHistorical.getId())});
	}
}
