/*
 * Starts executing the current task by choosing which of its activity tasks to open. An activity
 * set through setActivityToExecute wins outright. Otherwise the task's activity tasks still to
 * execute decide: none gives a message, one goes straight to ActionSelectActivityTask, and several
 * give an option list in which each option runs ActionSelectActivityTask for its own activity.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.adapter.SimpleOptionAdapter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SimpleOptionModel;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.ArrayList;
import java.util.List;

/**
 * Executes the current task: the activity given, or its only activity still to execute, or the one
 * the agent picks from a list of them.
 */
public class ActionExecuteTask extends LinkedAction {

	private final int executionMode;
	/**
	 * Set after construction and before doAction; when it stays null, the activity is chosen from
	 * the task's activities still to execute.
	 */
	private ActivityTask activityToExecute;

	public ActionExecuteTask(Activity activity, int executionMode, boolean canNavigate) {
		super(activity, canNavigate);
		this.executionMode = executionMode;
	}

	public void setActivityToExecute(ActivityTask activityToExecute) {
		this.activityToExecute = activityToExecute;
	}

	@Override
	public void doAction() {
		// A preset activity skips the database query entirely.
		if (activityToExecute != null) {
			getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityToExecute));
			return;
		}
		List<ActivityTask> activityTasks = new ActivityTaskService(getActivity()).getActivityTasksToExecute(TaskExecutionManager.getInstance().getCurrentTask());
		if (activityTasks.isEmpty()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "task.noActivitiesToExecute"));
		} else if (activityTasks.size() == 1) {
			// With exactly one candidate no list is shown; it is selected directly.
			getResult().setNextAction(new ActionSelectActivityTask(getActivity(), activityTasks.get(0)));
		} else {
			List<SimpleOptionModel> options = new ArrayList<>();
			for (ActivityTask activityTask : activityTasks) {
				SimpleOptionModel option = new SimpleOptionModel();
				option.setDescription(activityTask.getDescription());
				option.setAction(new ActionSelectActivityTask(getActivity(), activityTask));
				option.setResourceImageId(-1);
				options.add(option);
			}
			// Cancelable is true, so the agent can close the list without picking an activity.
			getResult().setSimpleOptionAdapter(new SimpleOptionAdapter(getActivity(), options), LanguageService.getValue(getActivity(), "task.selectActivity"), true);
		}
	}
}
