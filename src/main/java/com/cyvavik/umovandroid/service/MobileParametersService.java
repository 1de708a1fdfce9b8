/*
 * Reads the first stored mobile_parameters row. When the table is empty it returns a
 * default-constructed MobileParameters, so callers never get null.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.MobileParameters;

public class MobileParametersService {

	private final Context context;

	public MobileParametersService(Context context) {
		this.context = context;
	}

	public MobileParameters getMobileParameters() {
		MobileParameters mobileParameters = DataBaseManager.getInstance(context).queryFirst(MobileParameters.class, "SELECT * FROM mobile_parameters");
		return mobileParameters == null ? new MobileParameters() : mobileParameters;
	}
}
