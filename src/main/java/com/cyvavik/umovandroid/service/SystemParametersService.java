/*
 * Reads the first stored system_parameters row. When the table is empty, as before the first sync,
 * it returns a default-constructed SystemParameters, so callers never get null.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SystemParameters;

public class SystemParametersService {

	private final Context context;

	public SystemParametersService(Context context) {
		this.context = context;
	}

	/**
	 * The stored parameters, or the defaults before the first sync.
	 */
	public SystemParameters getSystemParameters() {
		SystemParameters systemParameters = DataBaseManager.getInstance(context).queryFirst(SystemParameters.class, "SELECT * FROM system_parameters");
		return systemParameters == null ? new SystemParameters() : systemParameters;
	}
}
