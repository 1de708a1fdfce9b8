/*
 * Deletes every retroalimentation_rollback row of one execution at once, by its activity
 * historical id. After this call, that execution's external rule changes can no longer be undone
 * from those rows.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;

/**
 * The previous values of what an execution's external rules changed, kept to undo them until the
 * execution is finalized.
 */
public class RetroalimentationRollbackService {

	private final DataBaseManager dataBaseManager;

	public RetroalimentationRollbackService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	public void deleteByActivityHistorical(long activityHistoricalId) {
		dataBaseManager.getWritableDatabase().delete("retroalimentation_rollback", "activityHistoricalId = ?", new String[]{String.valueOf(activityHistoricalId)});
	}
}
