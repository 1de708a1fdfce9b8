/*
 * Writes a CYCLE record to the outbox for each finished execution, under the execution's
 * identifier. The record holds the task, the activity, the cycle number, the agent and the start
 * and end times. The batch method loads each copied execution's task and activity, then writes one
 * record per execution.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Task;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The cycle of an activity's execution, from its start to its end, for the server: which of the
 * task's activities it was (the count of those already executed) and by whom.
 */
public class ActivityTaskCycleExecutionHistoricalService {

	private final Context context;

	public ActivityTaskCycleExecutionHistoricalService(Context context) {
		this.context = context;
	}

	public void createActivityTaskCycleHistorical(TaskActivityTaskRelationshipService relationshipService, Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, Agent agent) {
		// Counts the relationships belonging to this task among all of them. The cycle number is
		// that count plus one; for example, two activities already executed give cycle 3.
		int executed = 0;
		for (com.cyvavik.umovandroid.model.TaskActivityTaskRelationship relationship : relationshipService.retrieveAll().getQueryResult())
			executed += relationship.getTaskId() == task.getId() ? 1 : 0;
		try {
			// agentId becomes JSON null when there is no agent. end is the current time, while
			// start comes from the execution.
			new ActivityHistoricalReadyToBeSentService(context).add("CYCLE", activityHistorical.getIdentifier(), new JSONObject()
					.put("taskId", task.getId()).put("activityTaskId", activityHistorical.getActivityTaskId()).put("cycle", executed + 1)
					.put("agentId", agent == null ? JSONObject.NULL : agent.getId())
					.put("start", activityHistorical.getStartDate()).put("end", new DateFormatter().formatToDBFormat(new Date())));
		} catch (JSONException e) {
			// A JSON build error becomes unchecked.
			throw new IllegalStateException(e);
		}
	}

	public void copyTasksBatchExecution(List<ActivityHistorical> activityHistoricals, TaskActivityTaskRelationshipService relationshipService, Agent agent) {
		DataBaseManager dataBaseManager = DataBaseManager.getInstance(context);
		// Each execution's task and activity are queried by id, one pair of queries per execution.
		for (ActivityHistorical activityHistorical : activityHistoricals)
			createActivityTaskCycleHistorical(relationshipService,
					dataBaseManager.queryFirst(Task.class, "SELECT * FROM task WHERE id = ?", String.valueOf(activityHistorical.getTaskId())),
					dataBaseManager.queryFirst(ActivityTask.class, "SELECT * FROM activity_task WHERE id = ?", String.valueOf(activityHistorical.getActivityTaskId())),
					activityHistorical, agent);
	}
}
