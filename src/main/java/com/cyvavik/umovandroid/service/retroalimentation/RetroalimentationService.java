/*
 * Builds the external retroalimentation updates of an execution as JSON and queues them with the
 * historicals to send. There is one update per external rule returned by RealimentationService,
 * and the batch is stored together with the moment passed in.
 */
package com.cyvavik.umovandroid.service.retroalimentation;

import android.content.Context;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Realimentation;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.RealimentationService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The external rules (retroalimentation): the answers that update the server's task or location
 * go to it with the execution (moment 1 on finalizing).
 */
public class RetroalimentationService {

	private final Context context;

	public RetroalimentationService(Context context) {
		this.context = context;
	}

	public void executeRetroalimentations(ActivityTask activityTask, ActivityHistorical activityHistorical, int moment, TaskExecutionManager taskExecutionManager) {
		try {
			JSONArray updates = new JSONArray();
			// Each rule becomes an object with entity, entityId, column and value, in the order
			// the service returns the rules.
			for (Realimentation rule : new RealimentationService(context).retrieveExternal(activityHistorical))
				updates.put(new JSONObject().put("entity", rule.getEntity()).put("entityId", rule.getEntityId()).put("column", rule.getEntityColumn()).put("value", rule.getValue()));
			// No record is queued when no external rule applies. Two rules at moment 1 give
			// {"moment":1,"updates":[{...},{...}]} under type "RETROALIMENTATION".
			if (updates.length() > 0)
				new ActivityHistoricalReadyToBeSentService(context).add("RETROALIMENTATION", activityHistorical.getIdentifier(),
						new JSONObject().put("moment", moment).put("updates", updates));
		} catch (JSONException e) {
			// The checked JSONException is rethrown unchecked, so the caller never gets a partial
			// batch.
			throw new IllegalStateException(e);
		}
	}
}
