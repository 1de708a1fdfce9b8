/*
 * Builds, stores and copies GeoPositionHistorical rows, each tied to its task and to an activity
 * execution through that execution's identifier. The create methods only build objects;
 * createAndUpdateDateAndHour inserts one and records its new id, which update and delete then use.
 * After an activity is finalized, a position request can be started again on the main thread when
 * none was captured at its start.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterRetryAfterFinish;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;

import java.util.Date;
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
		// Ordering by id returns the earliest row stored under that identifier.
		return dataBaseManager.queryFirst(GeoPositionHistorical.class, "SELECT * FROM geo_position_historical WHERE identifier = ? ORDER BY id", identifier);
	}

	/**
	 * A position of the execution, not stored yet.
	 */
	public GeoPositionHistorical createNewHistorical(Task task, ActivityHistorical activityHistorical, int type) {
		// The execution's identifier links the position to its execution, and type is passed
		// through as given.
		return new GeoPositionHistorical(activityHistorical.getIdentifier(), task.getId(), type);
	}

	public GeoPositionHistorical createGeoPositionHistoricalForActivityTask(Task task, ActivityHistorical activityHistorical, double latitude, double longitude, Location location,
			String provider, Integer hasGPS, Integer gpsEnabled, Integer networkEnabled, String observation, long precision) {
		// Built with type 1 and filled with the caller's coordinates and with the provider and GPS
		// and network state the caller reports.
		GeoPositionHistorical historical = createNewHistorical(task, activityHistorical, 1);
		historical.setLatitude(latitude);
		historical.setLongitude(longitude);
		historical.setProvider(provider);
		historical.setHasGPS(hasGPS);
		historical.setGpsEnabled(gpsEnabled);
		historical.setNetworkEnabled(networkEnabled);
		historical.setObservation(observation);
		historical.setPrecision(precision);
		return historical;
	}

	/**
	 * The task's location stands for an imprecise position when the distance travelled is
	 * measured (the activity type says so); null otherwise or without a located task.
	 */
	public GeoPositionHistorical createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(Task task, ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical) {
		// activityType is checked for null before use, and a location whose latitude is null
		// counts as no location.
		if (activityType == null || !activityType.isTraveledDistance() || task.getLocation() == null || task.getLocation().getLatitude() == null)
			return null;
		// Built with type 2; only the coordinates copied from the task's location are set.
		GeoPositionHistorical historical = createNewHistorical(task, activityHistorical, 2);
		historical.setLatitude(task.getLocation().getLatitude());
		historical.setLongitude(task.getLocation().getLongitude());
		return historical;
	}

	/**
	 * Stores a new position, dated now.
	 */
	public void createAndUpdateDateAndHour(GeoPositionHistorical historical) {
		// The date must be set before toContentValues reads the object, or the stored row would
		// lack it.
		historical.setDate(new DateFormatter().formatToDBFormat(new Date()));
		// insertOrThrow raises an SQLException on failure instead of returning -1, so the id set
		// here is always a real row id that update and delete can use.
		historical.setId(dataBaseManager.getWritableDatabase().insertOrThrow("geo_position_historical", null, dataBaseManager.toContentValues("geo_position_historical", historical)));
	}

	public void update(GeoPositionHistorical historical) {
		// Rewrites every column from the object, matching the row by the id that
		// createAndUpdateDateAndHour set.
		dataBaseManager.getWritableDatabase().update("geo_position_historical", dataBaseManager.toContentValues("geo_position_historical", historical),
				"id = ?", new String[]{String.valueOf(historical.getId())});
	}

	public void delete(GeoPositionHistorical historical) {
		dataBaseManager.getWritableDatabase().delete("geo_position_historical", "id = ?", new String[]{String.valueOf(historical.getId())});
	}

	/**
	 * The batch's executions get the positions of the main one.
	 */
	public void copyTasksBatchExecution(ActivityHistorical activityHistorical, List<ActivityHistorical> copies) {
		// For each copy, every row stored under the main execution's identifier is inserted again
		// with the copy's identifier and taskId; the id column is left out, so the copies get new
		// row ids.
		for (ActivityHistorical copy : copies)
			dataBaseManager.getWritableDatabase().execSQL("INSERT INTO geo_position_historical (identifier, taskId, type, latitude, longitude, provider, precision, observation, date, distanceLastExecution)"
					+ " SELECT ?, ?, type, latitude, longitude, provider, precision, observation, date, distanceLastExecution FROM geo_position_historical WHERE identifier = ?",
					new Object[]{copy.getIdentifier(), copy.getTaskId(), activityHistorical.getIdentifier()});
	}

	/**
	 * Without a position from the execution's start, the capture goes on for the time the
	 * parameters give after the activity is finalized.
	 */
	public void captureAfterActivityFinishForSomeMoreTime(Task task, ActivityHistorical activityHistorical) {
		GeoPositionHistorical started = retrieveByIdentifier(activityHistorical.getIdentifier());
		// Nothing is requested when the retry time parameter is zero or less, or when the start
		// position exists and has a latitude.
		if (new SystemParametersService(context).getSystemParameters().getGpsRetryAfterFinishActivityTimeInSeconds() <= 0 || (started != null && started.getLatitude() != null))
			return;
		// Posting to a Handler on the main Looper runs the request on the main thread, whatever
		// thread called this method.
		new Handler(Looper.getMainLooper()).post(() -> new ActivityGeoPositionRequesterRetryAfterFinish(task, activityHistorical, context).requestGeoPosition());
	}
}
