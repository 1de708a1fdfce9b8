/*
 * Runs the side-menu activity task that must be executed first. It loads the activity task by id,
 * makes its task current, then chains ActionSelectActivityTask for it. An id with no row gives the
 * "task or activity not available" message.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.TaskService;

/**
 * Runs the side-menu activity task that must be executed first, on its task.
 */
public class ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask extends LinkedAction {

	private final long activityTaskId;

	public ActionExecuteMandatoryAsFirstExecutionSideMenuActivityTask(Activity activity, long activityTaskId) {
		super(activity, true);
		this.activityTaskId = activityTaskId;
	}

	@Override
	public void doAction() {
		// Only the first row for the id is taken.
		ActivityTask activityTask = DataBaseManager.getInstance(getActivity()).queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = ?", String.valueOf(activityTaskId));
		if (activityTask == null) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.taskOrActivityNotAvailable"));
			return;
		}
		// The task must be current before the next action runs, which works on the current task.
		TaskExecutionManager.getInstance().setCurrentTask(new TaskService(getActivity()).retrieveById(activityTask.getTaskId()));
		// Running the activity task is left to the chained action.
		getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityTask));
	}
}
