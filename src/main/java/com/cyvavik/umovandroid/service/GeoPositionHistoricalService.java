package com.cyvavik.umovandroid.service;

import android.content.ContentValues;
import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * The geo positions captured for the executions.
 */
public class GeoPositionHistoricalService {

	private final Context context;
	private final DataBaseManager dataBaseManager;

	public GeoPositionHistoricalService(Context context) {
		this.context = context;
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The position captured when the execution started; null without one.
	 */
	public GeoPositionHistorical retrieveByIdentifier(String identifier) {
		return dataBaseManager.queryFirst(GeoPositionHistorical.class, "SELECT * FROM geo_position_historical WHERE identifier = ? ORDER BY id", identifier);
	}

	public void update(GeoPositionHistorical geoPositionHistorical) {
		ContentValues values = new ContentValues();
		values.put("distanceLastExecution", geoPositionHistorical.getDistanceLastExecution());
		dataBaseManager.getWritableDatabase().update("geo_position_historical", values, "id = ?", new String[]{String.valueOf(geoPositionHistorical.getId())});
	}

	/**
	 * The batch's executions get the positions of the main one.
	 */
	public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<ActivityHistorical> copies) {
		for (ActivityHistorical copy : copies)
			dataBaseManager.getWritableDatabase().execSQL("INSERT INTO geo_position_historical (identifier, taskId, latitude, longitude, distanceLastExecution)"
					+ " SELECT ?, ?, latitude, longitude, distanceLastExecution FROM geo_position_historical WHERE identifier = ?",
					new Object[]{copy.getIdentifier(), copy.getTaskId(), activityHistorical.getIdentifier()});
	}

	/**
	 * Without a position from the execution's start, the capture goes on for some time after the
	 * activity is finalized, as the parameters say.
	 */
	public void captureAfterActivityFinishForSomeMoreTime(Task task, ActivityHistorical activityHistorical) {
	}
}
