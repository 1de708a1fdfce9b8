/*
 * Reads the single agent row and records the agent's last captured position in it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Agent;

import java.util.Date;

public class AgentService {

	private final Context context;

	public AgentService(Context context) {
		this.context = context;
	}

	/**
	 * The agent whose data the app holds, or null before the first sync.
	 */
	public Agent getCurrentAgent() {
		// Takes the first agent row, as the table is treated as holding one agent.
		return DataBaseManager.getInstance(context).queryFirst(Agent.class, "SELECT * FROM agent");
	}

	/**
	 * The agent's position now is the one captured.
	 */
	public void updateLastCapturedGeocoordinatesOnAgent(Location location) {
		// Updates every agent row. Latitude and longitude are stored as decimal strings, and the
		// capture time is the current time in the database date format.
		DataBaseManager.getInstance(context).getWritableDatabase().execSQL(
				"UPDATE agent SET lastCapturedLatitude = ?, lastCapturedLongitude = ?, lastDateAndTimeGeoCoordinatesCapture = ?",
				new Object[]{String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), new DateFormatter().formatToDBFormat(new Date())});
	}
}
