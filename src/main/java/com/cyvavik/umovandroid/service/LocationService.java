/*
 * Looks up a stored location by the id it has on the server and wraps whatever rows that query
 * returns in a DataResult, so an unknown id gives a result built from no rows.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;

public class LocationService {

	private final Context context;

	public LocationService(Context context) {
		this.context = context;
	}

	/**
	 * The location with the server's id.
	 */
	public DataResult<Location> retrieveByCentralId(long id) {
		return new DataResult<>(DataBaseManager.getInstance(context).query(Location.class, "SELECT * FROM location WHERE id = ?", String.valueOf(id)));
	}
}
