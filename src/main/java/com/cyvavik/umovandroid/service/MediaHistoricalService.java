package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MediaHistorical;

import java.io.File;
import java.util.List;

/**
 * The media files collected for the fields of the current activity (task and activity task of the
 * TaskExecutionManager), per item as the answers are.
 */
public class MediaHistoricalService {

	private final DataBaseManager dataBaseManager;

	public MediaHistoricalService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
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
		dataBaseManager.getWritableDatabase().delete("media_historical", "id = ?", new String[]{String.valueOf(mediaHistorical.getId())});
		new File(mediaHistorical.getFileNameWithPath()).delete();
	}
}
