package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.materialdesign.ActivitySections;

/**
 * Opens the sections of the current activity task, whose execution (activity historical) starts or
 * goes on, with the section left in progress when there is one.
 */
public class ActionExecuteActivityTask extends LinkedAction {

	public ActionExecuteActivityTask(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		taskExecutionManager.setCurrentSections(new SectionService(getActivity()).getSectionsOfActivityTask(activityTask));
		taskExecutionManager.setCurrentActivityHistorical(new ActivityHistoricalService(getActivity())
				.retrieveRunningOrCreate(taskExecutionManager.getCurrentTask().getId(), activityTask.getId()));
		taskExecutionManager.setCurrentTaskType(DataBaseManager.getInstance(getActivity()).queryFirst(TaskType.class, "SELECT * FROM task_type WHERE id = ?",
				String.valueOf(taskExecutionManager.getCurrentTask().getTaskTypeId())));
		Intent intent = new Intent(getActivity(), ActivitySections.class);
		intent.putExtra(ActivitySections.ID_EXTRA_EXECUTION_STATE, new ExecutionStateService(getActivity()).retrieve(taskExecutionManager.getCurrentTask(), activityTask));
		getResult().setIntent(intent);
	}
}
