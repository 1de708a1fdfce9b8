/*
 * Starts or resumes the current activity task and opens its sections screen. It gets the running
 * historical or creates one, then captures the position as the system parameters' GPS mode
 * requires. Only when that succeeds does it store the sections, historical and task type in
 * TaskExecutionManager. The intent carries the saved execution state, so the screen can reopen the
 * section left in progress.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterMandatoryRetry;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequester;
import com.cyvavik.umovandroid.geoposition.ActivityTaskGeoPositionRequesterOptionalRetry;
import com.cyvavik.umovandroid.geoposition.GPSVerifierForActivityTaskExecution;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;
import com.cyvavik.umovandroid.service.ActivityHistoricalService;
import com.cyvavik.umovandroid.service.ExecutionStateService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.view.ProcessingDialog;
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
		// Looked up by current task id and activity task id, so returning to an activity continues
		// its running historical instead of starting another.
		ActivityHistorical activityHistorical = new ActivityHistoricalService(getActivity()).retrieveRunningOrCreate(taskExecutionManager.getCurrentTask().getId(), activityTask.getId());
		// When position capture refuses, the shared state and intent are left unset and only the
		// message is returned.
		if (!captureGeoPosition(taskExecutionManager, activityHistorical))
			return;
		taskExecutionManager.setCurrentSections(new SectionService(getActivity()).getSectionsOfActivityTask(activityTask));
		taskExecutionManager.setCurrentActivityHistorical(activityHistorical);
		// The task type is read by the current task's taskTypeId; queryFirst takes only the first
		// matching row.
		taskExecutionManager.setCurrentTaskType(DataBaseManager.getInstance(getActivity()).queryFirst(TaskType.class, "SELECT * FROM task_type WHERE id = ?",
				String.valueOf(taskExecutionManager.getCurrentTask().getTaskTypeId())));
		Intent intent = new Intent(getActivity(), ActivitySections.class);
		// The execution state is read for the current task and activity task and passed to the
		// screen as an extra.
		intent.putExtra(ActivitySections.ID_EXTRA_EXECUTION_STATE, new ExecutionStateService(getActivity()).retrieve(taskExecutionManager.getCurrentTask(), activityTask));
		getResult().setIntent(intent);
	}

	/**
	 * The position when the activity starts, as the parameters' mode says (0 none, 1 in the
	 * background, 2 waited for, 3 waited for and needed), once the GPS check passes. False, with
	 * the message, when the activity may not start.
	 */
	private boolean captureGeoPosition(TaskExecutionManager taskExecutionManager, ActivityHistorical activityHistorical) {
		SystemParameters systemParameters = new SystemParametersService(getActivity()).getSystemParameters();
		// Any value other than 0, 1 and 2 goes the mode 3 way below.
		int mode = systemParameters.getGpsExecutionMode();
		if (mode == 0)
			return true;
		PhoneParametersService phone = new PhoneParametersService(getActivity());
		// getActiveNetworkInfo is null when no network is active; this counts as not connected.
		NetworkInfo network = ((ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		GPSVerifierForActivityTaskExecution verifier = new GPSVerifierForActivityTaskExecution(getActivity(), systemParameters, phone.isGPSEnabled(), phone.isNetworkEnabled(), network != null && network.isConnected());
		// The verifier judges the GPS and network providers against the parameters; its refusal
		// message is returned as is.
		if (!verifier.gpsProvidersAreOk()) {
			getResult().setMessage(verifier.getMessage());
			return false;
		}
		Task task = taskExecutionManager.getCurrentTask();
		ActivityType activityType = taskExecutionManager.getCurrentActivityType();
		ActivityTask activityTask = taskExecutionManager.getCurrentActivityTask();
		// Mode 1 starts the request on the UI thread and returns at once, without a position.
		if (mode == 1) {
			getActivity().runOnUiThread(() -> new ActivityTaskGeoPositionRequester(getActivity(), task, activityHistorical, activityTask, activityType).requestGeoPosition());
			return true;
		}
		ProcessingDialog processingDialog = new ProcessingDialog(getActivity());
		ActivityTaskGeoPositionRequester requester = mode == 2
				? new ActivityTaskGeoPositionRequesterOptionalRetry(getActivity(), task, activityHistorical, activityTask, activityType, processingDialog)
				: new ActivityGeoPositionRequesterMandatoryRetry(getActivity(), task, activityHistorical, activityTask, activityType, processingDialog);
		// The request goes to the UI thread while this thread blocks in awaitNotified, so this
		// step needs doAction to run off the UI thread.
		getActivity().runOnUiThread(requester::requestGeoPosition);
		requester.awaitNotified();
		processingDialog.dismiss();
		// In mode 3 the activity starts only if a position historical was stored under the
		// historical's identifier; in mode 2 it starts either way.
		if (mode == 3 && new GeoPositionHistoricalService(getActivity()).retrieveByIdentifier(activityHistorical.getIdentifier()) == null) {
			getResult().setMessage(LanguageService.getValue(getActivity(), "geoCoordinate.mandatory"));
			return false;
		}
		return true;
	}
}
