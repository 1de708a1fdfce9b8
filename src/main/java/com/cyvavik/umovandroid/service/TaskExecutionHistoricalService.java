/*
 * Queues one TASK_EXECUTION record for each given task into
 * ActivityHistoricalReadyToBeSentService. Each record carries the task id and a begin time in
 * database format.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Records of the tasks' executions for the server.
 */
public class TaskExecutionHistoricalService {

	private final ActivityHistoricalReadyToBeSentService readyToBeSentService;

	public TaskExecutionHistoricalService(Context context) {
		this.readyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
	}

	/**
	 * Each task of a batch execution began now.
	 */
	public void createTaskBatchExecutionBeginHistoricals(List<Task> tasks) {
		try {
			// A new Date is taken for each task, so the begin times may differ slightly. If a
			// JSONException is thrown partway, the records already added stay queued.
			for (Task task : tasks)
				readyToBeSentService.add("TASK_EXECUTION", null, new JSONObject().put("taskId", task.getId()).put("begin", new DateFormatter().formatToDBFormat(new Date())));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
