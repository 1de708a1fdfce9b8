/*
 * Decides whether an activity runs as a batch over grouped tasks and finds those tasks. The batch
 * message condition and the loading condition are the same test, and both need the batch flag and
 * a non-empty grouping. The other tasks of the group are read from the database on each call.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * A batch activity is executed at once on the tasks that share the current task's grouping.
 */
public class ActivityTaskBatchExecutionService {

	private final Context context;

	public ActivityTaskBatchExecutionService(Context context) {
		this.context = context;
	}

	public boolean mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(Task task, ActivityTask activityTask) {
		// A null or empty grouping field gives false, even when the activity is flagged for batch
		// execution.
		return activityTask.isBatchExecution() && !TextUtils.isEmpty(task.getGroupingField());
	}

	/**
	 * The tasks of the batch are loaded whenever the message that lists them may show.
	 */
	public boolean mustLoadTasksForBatchExecution(Task task, ActivityTask activityTask) {
		// Delegates to the message condition, so loading and showing can't disagree.
		return mustShowBatchExecutionMessageOnSelectOrFinishActivityTask(task, activityTask);
	}

	/**
	 * The other tasks of the grouping that have an activity of the same type still to execute.
	 */
	public List<Task> getTasksWithSameGrouping(Task task, long activityTaskId) {
		// Excludes the task itself and keeps only tasks that have at least one activity of the
		// same type with no relationship row, meaning not yet executed. Results are ordered by
		// task id.
		return DataBaseManager.getInstance(context).query(Task.class,
				"SELECT t.* FROM task t WHERE t.groupingField = ? AND t.id <> ? AND EXISTS(SELECT 1 FROM activity_task a, activity_task current"
						+ " WHERE current.id = ? AND a.taskId = t.id AND a.activityTypeId = current.activityTypeId"
						+ " AND NOT EXISTS(SELECT 1 FROM task_activity_task_relationship r WHERE r.activityTaskId = a.id)) ORDER BY t.id",
				task.getGroupingField(), String.valueOf(task.getId()), String.valueOf(activityTaskId));
	}
}
