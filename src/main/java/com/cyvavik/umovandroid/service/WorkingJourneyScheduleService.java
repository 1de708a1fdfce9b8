/*
 * Reads the agent's stored working-journey schedule rows and returns them wrapped in a DataResult.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourneySchedule;

/**
 * The agent's working shifts by day of the week, as synced.
 */
public class WorkingJourneyScheduleService {

	private final Context context;

	public WorkingJourneyScheduleService(Context context) {
		this.context = context;
	}

	public DataResult<WorkingJourneySchedule> retrieveAll() {
		// Every row of the table is returned, with no filter or ordering.
		return new DataResult<>(DataBaseManager.getInstance(context).query(WorkingJourneySchedule.class, "SELECT * FROM working_journey_schedule"));
	}
}
