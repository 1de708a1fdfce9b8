package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistoricalReadyToBeSent;

import java.util.List;

/**
 * The historicals waiting to be sent to the server.
 */
public class ActivityHistoricalReadyToBeSentService {

	private final DataBaseManager dataBaseManager;

	public ActivityHistoricalReadyToBeSentService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The data historicals: every type but media, which is sent file by file.
	 */
	public List<ActivityHistoricalReadyToBeSent> retrieveDataHistoricals() {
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
		return dataBaseManager.queryFirst(ActivityHistoricalReadyToBeSent.class,
				"SELECT id FROM activity_historical_ready_to_be_sent WHERE mandatorySync = 1") != null;
	}

	public void delete(ActivityHistoricalReadyToBeSent historical) {
		dataBaseManager.getWritableDatabase().delete("activity_historical_ready_to_be_sent", "id = ?", new String[]{String.valueOf(historical.getId())});
	}
}
