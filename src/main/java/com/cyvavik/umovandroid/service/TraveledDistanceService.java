/*
 * Works out how far the agent moved since the previous execution. It finds the latest earlier
 * stored position of another identifier, measures from it to the given position, and writes the
 * result onto that position's object. One instance is shared, keyed to the application context.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;

/**
 * The distance the agent travelled between executions.
 */
public class TraveledDistanceService {

	/**
	 * This is the shared instance. getInstance replaces it whenever the application context
	 * changes.
	 */
	private static TraveledDistanceService instance;

	private final Context context;

	private TraveledDistanceService(Context context) {
		this.context = context;
	}

	public static synchronized TraveledDistanceService getInstance(Context context) {
		// The instance is rebuilt whenever the cached context is not the current application
		// context. Because of this, it only ever holds an application context.
		if (instance == null || instance.context != context.getApplicationContext())
			instance = new TraveledDistanceService(context.getApplicationContext());
		return instance;
	}

	/**
	 * The km from the position of the agent's previous execution to this one's; 0 without both.
	 */
	public void onGetGeoCoordinatesFromActivityTaskOnFinishActivityTask(ActivityType activityType, ActivityTask activityTask, ActivityHistorical activityHistorical, GeoPositionHistorical geoPositionHistorical) {
		// The previous position is the row with the highest id below this one that has a different
		// identifier and both coordinates set. Rows sharing this execution's identifier never
		// count as previous.
		GeoPositionHistorical previous = DataBaseManager.getInstance(context).queryFirst(GeoPositionHistorical.class,
				"SELECT * FROM geo_position_historical WHERE id < ? AND identifier <> ? AND latitude IS NOT NULL AND longitude IS NOT NULL ORDER BY id DESC",
				String.valueOf(geoPositionHistorical.getId()), geoPositionHistorical.getIdentifier());
		// The distance is null when there is no previous row or this position lacks a coordinate.
		// The trailing false is passed to the calculator unchanged.
		Double distance = previous == null || geoPositionHistorical.getLatitude() == null || geoPositionHistorical.getLongitude() == null ? null
				: new GeoCoordinateCalculator().calculateDistance(previous.getLatitude(), previous.getLongitude(), geoPositionHistorical.getLatitude(), geoPositionHistorical.getLongitude(), false);
		// A missing distance is stored as 0. The method only sets the value on the given object
		// and writes nothing to the database.
		geoPositionHistorical.setDistanceLastExecution(distance == null ? 0 : distance);
	}
}
