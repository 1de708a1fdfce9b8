package com.cyvavik.umovandroid;

import android.app.Application;

import com.cyvavik.umovandroid.db.DataBaseManager;

/**
 * The application: the one context every service may reach, and the owner of the app's database.
 */
public class UMovApplication extends Application {

	private static UMovApplication instance;

	public static UMovApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DataBaseManager.create(this);
	}
}
