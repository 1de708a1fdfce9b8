/*
 * Starts work on a task selected by the user. doAction refuses to continue while activity
 * historicals wait for mandatory sync and shows a message instead. Otherwise it either opens
 * ActivityTaskNew with the location and task custom fields, when the details screen is allowed and
 * the activity list is wanted, or chains ActionExecuteTask with the execution mode and an optional
 * preselected activity. The three constructors all run through the main one, which reads the
 * system parameters and stores the finish-activity flag on the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.action.constraint.CheckIfVersionIsSupportedConstraint;
import com.cyvavik.umovandroid.action.constraint.DowntimeConstraint;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.CustomFieldService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import java.io.Serializable;

public class ActionSelectTask extends LinkedAction {

	private final SystemParameters systemParameters;
	private ActivityTask activityToExecute;
	/**
	 * Defaults to true; setAllowShowTaskDetailsScreen lets a caller skip the details screen even
	 * when the system parameter asks for it.
	 */
	private boolean allowShowTaskDetailsScreen = true;
	
	/**
	 * Set to 1 by the main constructor and passed on to ActionExecuteTask; protected so subclasses
	 * can change it.
	 */
	protected int executionMode;
	private final CustomFieldService customFieldService;
	private final boolean showTaskActivitiesList;

	public ActionSelectTask(Activity activity, Task task,
			boolean finishCurrentActivity, boolean showTaskActivitiesList, boolean addConstraints) {
		super(activity, true);
		// The task-availability constraint is built without a specific activity task here.
		if (addConstraints) {
			addConstraint(new CheckIfVersionIsSupportedConstraint());
			addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
			addConstraint(new DowntimeConstraint(getActivity()));
		}
		this.executionMode = 1;
		this.showTaskActivitiesList = showTaskActivitiesList;
		SystemParametersService systemParametersService = new SystemParametersService(getActivity());
		systemParameters = systemParametersService.getSystemParameters();
		customFieldService = new CustomFieldService(activity);
		this.getResult().setFinishActivity(finishCurrentActivity);
	}

	public ActionSelectTask(Activity activity, Task task,
			boolean finishCurrentActivity, ActivityTask activityTaskToExecute) {
		// Passing false avoids adding the constraints twice; they are then added with the activity
		// task, so availability is checked for that activity rather than for null.
		this(activity, task, finishCurrentActivity, true, false);
		addConstraint(new CheckIfVersionIsSupportedConstraint());
		addConstraint(new TaskAndActivityAvailabilityConstraint(task, activityTaskToExecute));
		addConstraint(new DowntimeConstraint(getActivity()));
	}

	public ActionSelectTask(Activity activity, Task task,
			boolean finishCurrentActivity, boolean addConstraints) {
		// Always asks for the activity list, so only the system parameter and the allow flag
		// decide whether the details screen opens.
		this(activity, task, finishCurrentActivity, true, addConstraints);
	}

	private void doFlowSelectTask() {
		
		// For example, with the header parameter on but showTaskActivitiesList false, the task
		// goes straight to execution.
		if (mustShowTaskDetailsScreen() && showTaskActivitiesList) {
			flowViewTaskData();
		} else {
			flowExecuteTask();
		}
	}
	
	@Override
	public void doAction() {
		final ActivityHistoricalReadyToBeSentService activityHistoricalReadyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity()); 
		// This check runs before any selection flow, so nothing is chained while the sync is
		// pending.
		if (activityHistoricalReadyToBeSentService.thereAreHistoricalsWaitingForMandatorySync()) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "message.mustSyncActivityWaitingOnlineValidation"));
		} else {
			doFlowSelectTask();
		}
	}

	protected void flowExecuteTask() {
		ActionExecuteTask actionExecuteTask = new ActionExecuteTask(getActivity(), executionMode, true);
		// activityToExecute stays null unless setActivityToExecute was called, which leaves the
		// activity choice to ActionExecuteTask.
		actionExecuteTask.setActivityToExecute(activityToExecute);
		getResult().setNextAction(actionExecuteTask);
	}

	protected void flowViewTaskData() {
		Intent intent = new Intent(getActivity(), ActivityTaskNew.class);
		
		// The extra keys are full strings that ActivityTaskNew must read back unchanged; the casts
		// fail at runtime if the service returns a non-Serializable collection.
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromLocation", (Serializable) customFieldService.getCustomFieldsLocationWithValues(false));
		
		intent.putExtra("com.cyvavik.umovandroid.view.ActivityTaskNew.customFieldsFromTask", (Serializable) customFieldService.getCustomFieldsTaskWithValues());
		
		getResult().setIntent(intent);
		
	}

	protected boolean mustShowTaskDetailsScreen() {
		return allowShowTaskDetailsScreen && systemParameters.isShowHeaderDataLocationAndTask();
	}

	public void setActivityToExecute(ActivityTask activityToExecute) {
		this.activityToExecute = activityToExecute;
	}

	public void setAllowShowTaskDetailsScreen(boolean allowShowTaskDetailsScreen) {
		this.allowShowTaskDetailsScreen = allowShowTaskDetailsScreen;
	}

	@Override
	public void saveStateForRestore() {
	}

	@Override
	public void undoAction() {
	}
}
