package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.ValidationResult;

import java.util.List;

public class ActivityTaskService {

	private final Context context;

	public ActivityTaskService(Context context) {
		this.context = context;
	}

	/**
	 * The activities of a task still to execute.
	 */
	public List<ActivityTask> getActivityTasksToExecute(Task task) {
		return DataBaseManager.getInstance(context).query(ActivityTask.class,
				"SELECT a.* FROM activity_task a WHERE a.taskId = ? AND NOT EXISTS(SELECT 1 FROM task_activity_task_relationship r WHERE r.activityTaskId = a.id) ORDER BY a.id",
				String.valueOf(task.getId()));
	}

	/**
	 * An activity already executed on the task can't be executed again.
	 */
	public ValidationResult canExecuteActivity(ActivityTask activityTask, Task task, Activity activity) {
		boolean executed = DataBaseManager.getInstance(context).queryFirst(ActivityTask.class,
				"SELECT activityTaskId AS id FROM task_activity_task_relationship WHERE taskId = ? AND activityTaskId = ?",
				String.valueOf(task.getId()), String.valueOf(activityTask.getId())) != null;
		return executed ? new ValidationResult(false, LanguageService.getValue(activity, "message.activityAlreadyExecuted")) : new ValidationResult(true, null);
	}
}
