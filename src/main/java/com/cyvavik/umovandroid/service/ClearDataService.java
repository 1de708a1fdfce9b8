/*
 * Empties the app's database in two steps: releaseForClearData sets a flag in AppRuntime, and
 * clearDataWhenReleased deletes every row only while that flag is set, then clears it.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.util.AppRuntime;

/**
 * Clearing the agent's data, once what was collected has been sent.
 */
public class ClearDataService {

	private final Context context;
	private final AppRuntime appRuntime;

	public ClearDataService(Context context) {
		this.context = context;
		this.appRuntime = new AppRuntime(context);
	}

	/**
	 * Allows the next clearDataWhenReleased to clear the data.
	 */
	public void releaseForClearData() {
		appRuntime.setReleasedForClearData(true);
	}

	/**
	 * Empties every table of the app's database, when the data was released for it.
	 */
	public void clearDataWhenReleased() {
		if (!appRuntime.isReleasedForClearData())
			return;
		SQLiteDatabase db = DataBaseManager.getInstance(context).getWritableDatabase();
		// Lists every table the app created, leaving out SQLite's own tables and Android's
		// android_metadata; deleting rows keeps the tables themselves.
		try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'", null)) {
			while (tables.moveToNext())
				db.delete(tables.getString(0), null, null);
		}
		// Reset only after every table was emptied, so an exception midway leaves the release in
		// place for the next call.
		appRuntime.setReleasedForClearData(false);
	}
}
