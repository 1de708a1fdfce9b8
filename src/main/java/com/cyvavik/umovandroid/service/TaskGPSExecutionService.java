/*
 * Shows the stored alerts for a task's execution radius as dialogs when a screen starts, then
 * empties the alert table. The intent tells which alert, if any, the agent already opened from a
 * notification.
 */
package com.cyvavik.umovandroid.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.TaskGpsExecutionAlert;

/**
 * Alerts that the agent entered or left the execution radius of a task, kept until a screen of
 * the app shows them.
 */
public class TaskGPSExecutionService {

	/**
	 * The alert whose notification opened the screen: the agent has seen it.
	 */
	public static final String EXTRA_TASK_GPS_EXECUTION_ALERT_ID = "taskGpsExecutionAlertId";

	private final Context context;

	public TaskGPSExecutionService(Context context) {
		this.context = context;
	}

	/**
	 * Shows each alert the agent has not seen, then forgets them all.
	 */
	public void checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(Intent intent) {
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
		// Without the extra, -1 is used, so every stored alert is shown.
		long seenAlertId = intent.getLongExtra(EXTRA_TASK_GPS_EXECUTION_ALERT_ID, -1);
		for (TaskGpsExecutionAlert alert : dataBaseManager.query(TaskGpsExecutionAlert.class,
				"SELECT a.id, a.inside, t.description AS taskDescription FROM task_gps_execution_alert a LEFT JOIN task t ON t.id = a.taskId ORDER BY a.id")) {
			if (alert.getId() != seenAlertId)
				new AlertDialog.Builder(context)
						.setMessage(LanguageService.getValue(context, alert.isInside() ? "task.gps.insideExecutionRadius" : "task.gps.outsideExecutionRadius", alert.getTaskDescription()))
						.setPositiveButton(android.R.string.ok, null)
						.show();
		}
		// Every row is deleted, including the alert that was skipped as seen, so each alert is
		// shown at most once.
		dataBaseManager.getWritableDatabase().delete("task_gps_execution_alert", null, null);
	}
}
