/*
 * Keeps two figures of the working journey. One adds up a task's stored per-execution distances
 * and hands the total to the shared TaskExecutionManager. The other appends a "start/end" interval
 * to the AppRuntime preferences, but only for activities that control the journey.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Date;

/**
 * The agent's working journey: the intervals worked and the distances travelled.
 */
public class TimeWorkIntervalsService {

	private final Context context;

	public TimeWorkIntervalsService(Context context) {
		this.context = context;
	}

	/**
	 * The km travelled between the task's executions, for its formulas.
	 */
	public void loadSumOfDistancesFromTask(long taskId) {
		// The sum starts at 0, so a task with no geo position history rows still sets a total of
		// 0.
		double sum = 0;
		// Only the distance column is selected, and the rows are added up one by one. Their order
		// does not change the total.
		for (GeoPositionHistorical geoPosition : DataBaseManager.getInstance(context).query(GeoPositionHistorical.class,
				"SELECT distanceLastExecution FROM geo_position_historical WHERE taskId = ?", String.valueOf(taskId)))
			sum += geoPosition.getDistanceLastExecution();
		// The total goes to the singleton manager, not to a manager passed in by the caller.
		TaskExecutionManager.getInstance().setSumOfDistancesFromTask(sum);
	}

	/**
	 * An activity that controls the journey's intervals adds the one it took.
	 */
	public void manageTimeWorkIntervals(TaskExecutionManager taskExecutionManager) {
		// The interval runs from the historical's stored start date, used as it is, to the current
		// time in database format. For example, start S and now N give "S/N".
		if (taskExecutionManager.getCurrentActivityTask().isTimeWorkIntervalsJourneyControl())
			new AppRuntime(context).addTimeWorkInterval(taskExecutionManager.getCurrentActivityHistorical().getStartDate() + "/" + new DateFormatter().formatToDBFormat(new Date()));
	}
}
