package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.Intent;

/**
 * Alerts for tasks whose execution radius the agent entered or left.
 */
public class TaskGPSExecutionService {

	private final Context context;

	public TaskGPSExecutionService(Context context) {
		this.context = context;
	}

	public void checkMissingAlertsForTasksInsideOrOutsideExecutionRadius(Intent intent) {
	}
}
