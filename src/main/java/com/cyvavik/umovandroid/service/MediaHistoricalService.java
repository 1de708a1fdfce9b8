/*
 * Keeps media_historical rows, each linking a file path to a task, activity task, field and item.
 * create and retrieveByField read the task and activity task from the TaskExecutionManager
 * singleton, so both must be set as current before either is called. Counting and releasing
 * instead match rows through activity_historical. Only delete removes a file from disk.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.MediaHistorical;

import java.io.File;
import java.util.List;

/**
 * The media files collected in the executions (media_historical), for the fields of the current
 * activity (task and activity task of the TaskExecutionManager) per item as the answers are.
 */
public class MediaHistoricalService {

	private final DataBaseManager dataBaseManager;

	public MediaHistoricalService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * Counts by the size of the list the join returns: every media row with the same taskId and
	 * activityTaskId as the given execution gives one row. The rows are mapped to
	 * ActivityHistorical only so the list can be sized.
	 */
	public int getTotalMediasFromActivityHistorical(long activityHistoricalId) {
		return dataBaseManager.query(ActivityHistorical.class,
				"SELECT m.id FROM media_historical m JOIN activity_historical a ON a.taskId = m.taskId AND a.activityTaskId = m.activityTaskId WHERE a.id = ?",
				String.valueOf(activityHistoricalId)).size();
	}

	/**
	 * The media of finished executions, queued to be sent, are no longer held for them.
	 */
	public void releasePhotosHistoricals() {
		// A row stays only while some execution with the same taskId and activityTaskId has
		// running = 1; media with no matching execution at all are deleted too. Only rows go here,
		// and the files on disk stay.
		dataBaseManager.getWritableDatabase().execSQL("DELETE FROM media_historical WHERE NOT EXISTS(SELECT 1 FROM activity_historical a WHERE a.running = 1"
				+ " AND a.taskId = media_historical.taskId AND a.activityTaskId = media_historical.activityTaskId)");
	}

	public void create(long fieldId, long itemId, String fileNameWithPath) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		ContentValues values = new ContentValues();
		values.put("taskId", taskExecutionManager.getCurrentTask().getId());
		values.put("activityTaskId", taskExecutionManager.getCurrentActivityTask().getId());
		values.put("fieldId", fieldId);
		values.put("itemId", itemId);
		values.put("fileNameWithPath", fileNameWithPath);
		dataBaseManager.getWritableDatabase().insert("media_historical", null, values);
	}

	/**
	 * The field's media for the item, oldest first.
	 */
	public List<MediaHistorical> retrieveByField(long fieldId, long itemId) {
		TaskExecutionManager taskExecutionManager = TaskExecutionManager.getInstance();
		return dataBaseManager.query(MediaHistorical.class, "SELECT * FROM media_historical WHERE taskId = ? AND activityTaskId = ? AND fieldId = ? AND itemId = ? ORDER BY id",
				String.valueOf(taskExecutionManager.getCurrentTask().getId()), String.valueOf(taskExecutionManager.getCurrentActivityTask().getId()),
				String.valueOf(fieldId), String.valueOf(itemId));
	}

	/**
	 * Forgets the media and deletes its file.
	 */
	public void delete(MediaHistorical mediaHistorical) {
		// The row goes first and then the file. File.delete reports a missing file by returning
		// false, not by throwing, so the row is removed even when the file is already gone.
		dataBaseManager.getWritableDatabase().delete("media_historical", "id = ?", new String[]{String.valueOf(mediaHistorical.getId())});
		new File(mediaHistorical.getFileNameWithPath()).delete();
	}
}
