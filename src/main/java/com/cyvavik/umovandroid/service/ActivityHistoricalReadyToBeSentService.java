/*
 * Manages the activity_historical_ready_to_be_sent table as a queue of JSON records, each tagged
 * with a type and an execution identifier. Finishing executions moves each one into it as one
 * ACTIVITY record plus one MEDIA record per file, and marks the execution as no longer running.
 * Other services add CYCLE and STRUCTURAL_FUNCTION records through add. Readers take data and
 * media records apart, and delete removes a record by id.
 * setChangeStatusToReturnedFromFieldIfNeeded edits an ACTIVITY record that must already be queued.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityHistoricalReadyToBeSent;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Task;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * The historicals waiting to be sent to the server (the sync's outbox): the data of each finalized
 * activity ("ACTIVITY"), its media files ("MEDIA", one each) and the other records of the
 * execution.
 */
public class ActivityHistoricalReadyToBeSentService {

	/**
	 * setChangeStatusToReturnedFromFieldIfNeeded finds an execution's data record by this type and
	 * the execution's identifier.
	 */
	public static final String TYPE_ACTIVITY = "ACTIVITY";

	private final DataBaseManager dataBaseManager;

	public ActivityHistoricalReadyToBeSentService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The data historicals: every type but media, which is sent file by file.
	 */
	public List<ActivityHistoricalReadyToBeSent> retrieveDataHistoricals() {
		// Ordered by id, so records come back in a stable row order.
		return dataBaseManager.query(ActivityHistoricalReadyToBeSent.class,
				"SELECT * FROM activity_historical_ready_to_be_sent WHERE type <> ? ORDER BY id", ActivityHistoricalReadyToBeSent.TYPE_MEDIA);
	}

	public List<ActivityHistoricalReadyToBeSent> retrieveMediaHistoricals() {
		return dataBaseManager.query(ActivityHistoricalReadyToBeSent.class,
				"SELECT * FROM activity_historical_ready_to_be_sent WHERE type = ? ORDER BY id", ActivityHistoricalReadyToBeSent.TYPE_MEDIA);
	}

	/**
	 * Historicals that the server must validate before the agent executes anything else.
	 */
	public boolean thereAreHistoricalsWaitingForMandatorySync() {
		// Only the id column is selected because only the row's presence matters. A null first row
		// means no queued record needs mandatory sync. add never sets mandatorySync, so such rows
		// come from elsewhere.
		return dataBaseManager.queryFirst(ActivityHistoricalReadyToBeSent.class,
				"SELECT id FROM activity_historical_ready_to_be_sent WHERE mandatorySync = 1") != null;
	}

	public void delete(ActivityHistoricalReadyToBeSent historical) {
		// Removes exactly one record, matched by its id.
		dataBaseManager.getWritableDatabase().delete("activity_historical_ready_to_be_sent", "id = ?", new String[]{String.valueOf(historical.getId())});
	}

	/**
	 * Adds a record of the execution to the outbox.
	 */
	public void add(String type, String identifier, JSONObject content) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("identifier", identifier);
		values.put("content", content.toString());
		// insertOrThrow raises an SQLException instead of returning -1. That lets
		// moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes catch a failed
		// insert as a RuntimeException.
		dataBaseManager.getWritableDatabase().insertOrThrow("activity_historical_ready_to_be_sent", null, values);
	}

	/**
	 * Each execution goes to the outbox with its answers and geo positions, and its media files one
	 * by one; the execution is then complete. False when it fails.
	 */
	public Boolean moveDataHistoricalsToReadyToBeSentAndCompleteOthersHistoricalsTypes(List<ActivityHistorical> activityHistoricals) {
		SQLiteDatabase db = dataBaseManager.getWritableDatabase();
		try {
			for (ActivityHistorical activityHistorical : activityHistoricals) {
				// The taskId and activityTaskId pair selects this execution's answers and media
				// files.
				String[] key = {String.valueOf(activityHistorical.getTaskId()), String.valueOf(activityHistorical.getActivityTaskId())};
				// endDate is the moment the execution is moved, not a stored value. Answers and
				// geo positions become JSON arrays of rows with string values. Answers match by
				// the task and activity pair, and positions match by the execution's identifier.
				JSONObject content = new JSONObject()
						.put("identifier", activityHistorical.getIdentifier())
						.put("taskId", activityHistorical.getTaskId())
						.put("activityTaskId", activityHistorical.getActivityTaskId())
						.put("startDate", activityHistorical.getStartDate())
						.put("endDate", new DateFormatter().formatToDBFormat(new Date()))
						.put("mediaCount", activityHistorical.getMediaHistoricalCount())
						.put("answers", rows(db, "SELECT fieldId, itemId, value FROM field_historical WHERE taskId = ? AND activityTaskId = ?", key))
						.put("geoPositions", rows(db, "SELECT * FROM geo_position_historical WHERE identifier = ?", new String[]{activityHistorical.getIdentifier()}));
				add(TYPE_ACTIVITY, activityHistorical.getIdentifier(), content);
				// Each media row becomes its own MEDIA record carrying the execution's identifier.
				// For example, three files give three MEDIA records after the one ACTIVITY record.
				JSONArray media = rows(db, "SELECT fieldId, itemId, fileNameWithPath AS path FROM media_historical WHERE taskId = ? AND activityTaskId = ?", key);
				for (int i = 0; i < media.length(); i++)
					add(ActivityHistoricalReadyToBeSent.TYPE_MEDIA, activityHistorical.getIdentifier(), media.getJSONObject(i).put("identifier", activityHistorical.getIdentifier()));
				// Setting running to 0 closes the execution, so retrieveRunningOrCreate starts a
				// new one next time for the same task and activity.
				db.execSQL("UPDATE activity_historical SET running = 0 WHERE id = ?", new Object[]{activityHistorical.getId()});
			}
			return true;
		} catch (JSONException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * A task whose every activity was executed returns from the field: the server is told with the
	 * execution's data.
	 */
	public void setChangeStatusToReturnedFromFieldIfNeeded(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		// Unfinished tasks leave the queued record as it is.
		if (!task.isFinished())
			return;
		// The execution's ACTIVITY record must already be queued, so this runs after the execution
		// has been moved to the outbox.
		ActivityHistoricalReadyToBeSent queued = dataBaseManager.queryFirst(ActivityHistoricalReadyToBeSent.class,
				"SELECT * FROM activity_historical_ready_to_be_sent WHERE type = ? AND identifier = ?", TYPE_ACTIVITY, activityHistorical.getIdentifier());
		try {
			ContentValues values = new ContentValues();
			// Parses the stored content, adds returnedFromField true and writes it back to the
			// same row. For example, {"taskId":"5",...} becomes
			// {"taskId":"5",...,"returnedFromField":true}.
			values.put("content", new JSONObject(queued.getContent()).put("returnedFromField", true).toString());
			dataBaseManager.getWritableDatabase().update("activity_historical_ready_to_be_sent", values, "id = ?", new String[]{String.valueOf(queued.getId())});
		} catch (JSONException e) {
			// Stored content that is not valid JSON becomes an unchecked failure.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Turns every result row into a JSON object keyed by column name or alias. Every value is read
	 * as a string, and SQL null becomes JSON null. For example, fieldId 7, itemId null and value
	 * abc give {"fieldId":"7","itemId":null,"value":"abc"}. No rows give an empty array.
	 */
	private static JSONArray rows(SQLiteDatabase db, String sql, String[] args) throws JSONException {
		JSONArray rows = new JSONArray();
		// Try-with-resources closes the cursor even when building a row throws.
		try (Cursor cursor = db.rawQuery(sql, args)) {
			while (cursor.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					row.put(cursor.getColumnName(i), cursor.isNull(i) ? JSONObject.NULL : cursor.getString(i));
				rows.put(row);
			}
		}
		return rows;
	}
}
