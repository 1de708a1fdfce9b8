/*
 * Stores at most one in-progress point in the execution_state table: the task, activity and
 * section the agent reached. It reads that point back for a given task and activity.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ExecutionState;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;

/**
 * The activity execution in progress, kept until the activity is finalized, so that it can be
 * taken up again where the agent left it.
 */
public class ExecutionStateService {

	private final DataBaseManager dataBaseManager;

	public ExecutionStateService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Null when that activity of the task has none.
	 */
	public ExecutionState retrieve(Task task, ActivityTask activityTask) {
		// Task and activity ids are bound as strings; queryFirst gives the first matching row.
		return dataBaseManager.queryFirst(ExecutionState.class, "SELECT * FROM execution_state WHERE taskId = ? AND activityTaskId = ?",
				String.valueOf(task.getId()), String.valueOf(activityTask.getId()));
	}

	public void saveSectionInProgress(Task task, ActivityTask activityTask, Section section) {
		ContentValues values = new ContentValues();
		values.put("taskId", task.getId());
		values.put("activityTaskId", activityTask.getId());
		values.put("sectionId", section.getId());
		// The whole table is emptied before the insert, so saving a section for any task replaces
		// what was kept for every other one, and only the latest place survives.
		dataBaseManager.getWritableDatabase().delete("execution_state", null, null);
		dataBaseManager.getWritableDatabase().insert("execution_state", null, values);
	}

	/**
	 * The activity was finalized: nothing is left in progress.
	 */
	public void clearIncompleteActivityInformation() {
		dataBaseManager.getWritableDatabase().delete("execution_state", null, null);
	}
}
