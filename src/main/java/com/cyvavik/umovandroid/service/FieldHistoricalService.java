/*
 * Stores field answers in field_historical, keyed by task, activity task, field and item, and
 * takes the task and activity from TaskExecutionManager's current ones. Saving replaces a key's
 * row by a delete followed by an insert. Batch executions duplicate the main execution's rows
 * under their own task and activity ids, and checkout-distance fields are overwritten with a
 * measured distance.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.FieldAnswer;

import java.util.List;

/**
 * The answers of the current activity: one per field, and per item for a section with items.
 */
public class FieldHistoricalService {

	private final DataBaseManager dataBaseManager;

	public FieldHistoricalService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Null when the field has no answer (for the item, or itemId 0 for none).
	 */
	public String getAnswer(long fieldId, long itemId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		// Uses the same four-part key as saveAnswer, each part bound as a string; the value of the
		// first matching row is returned.
		FieldAnswer answer = dataBaseManager.queryFirst(FieldAnswer.class,
				"SELECT value FROM field_historical WHERE taskId = ? AND activityTaskId = ? AND fieldId = ? AND itemId = ?",
				String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
				String.valueOf(fieldId), String.valueOf(itemId));
		return answer == null ? null : answer.getValue();
	}

	/**
	 * An empty value removes the answer.
	 */
	public void saveAnswer(long fieldId, long itemId, String value) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		String[] key = {String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
				String.valueOf(fieldId), String.valueOf(itemId)};
		// Deleting first keeps at most one row per key from this method, and it also makes an
		// empty or null value a plain removal.
		dataBaseManager.getWritableDatabase().delete("field_historical", "taskId = ? AND activityTaskId = ? AND fieldId = ? AND itemId = ?", key);
		if (value == null || value.isEmpty())
			return;
		ContentValues values = new ContentValues();
		// The key strings are reused as column values, so the stored ids match what the delete and
		// getAnswer bind.
		values.put("taskId", key[0]);
		values.put("activityTaskId", key[1]);
		values.put("fieldId", key[2]);
		values.put("itemId", key[3]);
		values.put("value", value);
		dataBaseManager.getWritableDatabase().insert("field_historical", null, values);
	}

	/**
	 * The batch's executions get the answers of the main one.
	 */
	public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<ActivityHistorical> copies) {
		// Runs one INSERT ... SELECT per copy: every row of the main execution is inserted again
		// with the copy's taskId and activityTaskId, keeping fieldId, itemId and value. Rows the
		// copy already has are left as they are.
		for (ActivityHistorical copy : copies)
			dataBaseManager.getWritableDatabase().execSQL("INSERT INTO field_historical (taskId, activityTaskId, fieldId, itemId, value)"
					+ " SELECT ?, ?, fieldId, itemId, value FROM field_historical WHERE taskId = ? AND activityTaskId = ?",
					new Object[]{copy.getTaskId(), copy.getActivityTaskId(), activityHistorical.getTaskId(), activityHistorical.getActivityTaskId()});
	}

	/**
	 * The fields whose formula is the checkout distance get it as their answer.
	 */
	public void updateValueOnFieldWithCheckoutDistanceOperandValueExpression(String distance, long activityHistoricalId) {
		ActivityHistorical activityHistorical = dataBaseManager.queryFirst(ActivityHistorical.class, "SELECT * FROM activity_historical WHERE id = ?", String.valueOf(activityHistoricalId));
		// LIKE with % on both sides matches any value expression that contains the
		// CHECKOUT_DISTANCE token, wherever it sits in the formula.
		for (Field field : dataBaseManager.query(Field.class, "SELECT * FROM field WHERE valueExpression LIKE ?", "%" + ValueExpressionService.CHECKOUT_DISTANCE + "%")) {
			String[] key = {String.valueOf(activityHistorical.getTaskId()), String.valueOf(activityHistorical.getActivityTaskId()), String.valueOf(field.getId())};
			// Removes the field's answers for every item of that execution, then writes one new
			// row that holds the distance and has no itemId set.
			dataBaseManager.getWritableDatabase().delete("field_historical", "taskId = ? AND activityTaskId = ? AND fieldId = ?", key);
			ContentValues values = new ContentValues();
			values.put("taskId", key[0]);
			values.put("activityTaskId", key[1]);
			values.put("fieldId", key[2]);
			values.put("value", distance);
			dataBaseManager.getWritableDatabase().insert("field_historical", null, values);
		}
	}
}
