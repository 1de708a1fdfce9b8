/*
 * Checks by id that the task, and the activity task when there is one, still have rows in the
 * local database. The no-argument form reads TaskExecutionManager's current task and activity task
 * at check time, not at construction. It therefore follows whatever is current when the action
 * runs.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The task (and the activity task, when there is one) is still the agent's: a sync may have taken
 * it away. Without arguments, the current ones of TaskExecutionManager.
 */
public class TaskAndActivityAvailabilityConstraint implements ActionConstraint {

	private final Task task;
	private final ActivityTask activityTask;
	/**
	 * True only through the no-argument constructor; then the two fields stay null and are not
	 * read.
	 */
	private final boolean current;

	public TaskAndActivityAvailabilityConstraint() {
		this(null, null, true);
	}

	public TaskAndActivityAvailabilityConstraint(Task task, ActivityTask activityTask) {
		this(task, activityTask, false);
	}

	private TaskAndActivityAvailabilityConstraint(Task task, ActivityTask activityTask, boolean current) {
		this.task = task;
		this.activityTask = activityTask;
		this.current = current;
	}

	@Override
	public boolean isSatisfied(Context context) {
		Task checkedTask = current ? TaskExecutionManager.getInstance().getCurrentTask() : task;
		ActivityTask checkedActivityTask = current ? TaskExecutionManager.getInstance().getCurrentActivityTask() : activityTask;
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
		// A missing task fails at once. A null activity task is not checked, so a task-only check
		// passes once the task row exists. Ids are bound as strings: task 42 is looked up as "42".
		return checkedTask != null && dataBaseManager.queryFirst(Task.class, "SELECT id FROM task WHERE id = ?", String.valueOf(checkedTask.getId())) != null
				&& (checkedActivityTask == null || dataBaseManager.queryFirst(ActivityTask.class, "SELECT id FROM activity_task WHERE id = ?", String.valueOf(checkedActivityTask.getId())) != null);
	}

	@Override
	public String getMessage(Context context) {
		return LanguageService.getValue(context, "message.taskOrActivityNotAvailable");
	}
}
