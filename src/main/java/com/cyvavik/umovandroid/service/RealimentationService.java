/*
 * Joins rules with the answers stored in field_historical for one execution and with their task,
 * giving each rule the answered value and the id of the row it targets. Internal rules are applied
 * here by updateEntitiesByCollectedData. External ones are only returned by retrieveExternal.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Realimentation;
import com.cyvavik.umovandroid.model.Task;

import java.util.Arrays;
import java.util.List;

/**
 * The rules (realimentation) by which an answer updates the task or its location: the entity's
 * column takes the field's answer.
 */
public class RealimentationService {

	/**
	 * The columns a rule may update, by entity.
	 */
	private static final List<String> TASK_COLUMNS = Arrays.asList("description", "observation");
	/**
	 * The rule's column name becomes a column in the UPDATE, so only the names in these lists are
	 * ever written.
	 */
	private static final List<String> LOCATION_COLUMNS = Arrays.asList("description", "address");

	private final DataBaseManager dataBaseManager;

	public RealimentationService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The external rules of the fields answered in the execution, with the answer and the id of the
	 * entity they update.
	 */
	public List<Realimentation> retrieveExternal(ActivityHistorical activityHistorical) {
		return retrieveAnswered(activityHistorical, true);
	}

	private List<Realimentation> retrieveAnswered(ActivityHistorical activityHistorical, boolean external) {
		// entityId is the task's locationId for LOCATION rules and the task's own id for any other
		// entity. The external flag is matched as the text "1" or "0".
		return dataBaseManager.query(Realimentation.class,
				"SELECT r.*, h.value, CASE r.entity WHEN 'LOCATION' THEN t.locationId ELSE t.id END AS entityId"
						+ " FROM realimentation r JOIN field_historical h ON h.fieldId = r.fieldId JOIN task t ON t.id = h.taskId"
						+ " WHERE h.taskId = ? AND h.activityTaskId = ? AND r.external = ?",
				String.valueOf(activityHistorical.getTaskId()), String.valueOf(activityHistorical.getActivityTaskId()), external ? "1" : "0");
	}

	public void updateEntitiesByCollectedData(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, Object item, boolean finalizing, TaskExecutionManager taskExecutionManager) {
		// Rules are applied in the order the query returns them. When two rules write the same
		// column of the same row, the later one wins.
		for (Realimentation rule : retrieveAnswered(activityHistorical, false)) {
			boolean location = "LOCATION".equals(rule.getEntity());
			// Any entity other than LOCATION is treated as the task. For example, a TASK rule on
			// observation updates task.observation, while a LOCATION rule on observation is
			// skipped because that column is not in LOCATION_COLUMNS.
			if (!(location ? LOCATION_COLUMNS : TASK_COLUMNS).contains(rule.getEntityColumn()))
				continue;
			ContentValues values = new ContentValues();
			values.put(rule.getEntityColumn(), rule.getValue());
			dataBaseManager.getWritableDatabase().update(location ? "location" : "task", values, "id = ?", new String[]{String.valueOf(rule.getEntityId())});
		}
	}
}
