package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;

/**
 * The media files collected in the executions (media_historical).
 */
public class MediaHistoricalService {

	private final DataBaseManager dataBaseManager;

	public MediaHistoricalService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	public int getTotalMediasFromActivityHistorical(long activityHistoricalId) {
		return dataBaseManager.query(ActivityHistorical.class,
				"SELECT m.id FROM media_historical m JOIN activity_historical a ON a.taskId = m.taskId AND a.activityTaskId = m.activityTaskId WHERE a.id = ?",
				String.valueOf(activityHistoricalId)).size();
	}

	/**
	 * The media of finished executions, queued to be sent, are no longer held for them.
	 */
	public void releasePhotosHistoricals() {
		dataBaseManager.getWritableDatabase().execSQL("DELETE FROM media_historical WHERE NOT EXISTS(SELECT 1 FROM activity_historical a WHERE a.running = 1"
				+ " AND a.taskId = media_historical.taskId AND a.activityTaskId = media_historical.activityTaskId)");
	}
}
