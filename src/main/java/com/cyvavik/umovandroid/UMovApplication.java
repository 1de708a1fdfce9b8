/*
 * Keeps the one process-wide application object in a static field as soon as Android creates it,
 * then sets up the database manager. Any class can then reach the application through getInstance
 * without being handed a context. It also holds the last NFC reading between the screen that reads
 * it and the field that takes it.
 */
package com.cyvavik.umovandroid;

import android.app.Application;

import com.cyvavik.umovandroid.db.DataBaseManager;

/**
 * The application: the one context every service may reach, and the owner of the app's database.
 */
public class UMovApplication extends Application {

	private static UMovApplication instance;

	private String nfcCollectedValue;

	public static UMovApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Until onCreate runs, getInstance returns null; Android runs Application.onCreate before
		// any activity of the app is created.
		instance = this;
		// Runs once per process start, after instance is set.
		DataBaseManager.create(this);
	}

	/**
	 * The value the NFC screen read last, until a field takes it.
	 */
	public String getNFCCollectedValue() {
		return nfcCollectedValue;
	}

	public void setNFCCollectedValue(String nfcCollectedValue) {
		this.nfcCollectedValue = nfcCollectedValue;
	}
}
