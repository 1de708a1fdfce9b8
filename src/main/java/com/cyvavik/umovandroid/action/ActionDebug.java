/*
 * Builds a debug message with the database file path, the server URL from the settings and how
 * many data and media historicals wait to be sent.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.model.settingsproperties.SettingsProperties;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.SettingsPropertiesService;

/**
 * Debug tools: shows where the app keeps its data, its server and what waits to be sent.
 */
public class ActionDebug extends LinkedAction {

	public ActionDebug(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	@Override
	public void doAction() {
		SettingsProperties settingsProperties = new SettingsPropertiesService(getActivity()).getSettingsProperties();
		ActivityHistoricalReadyToBeSentService readyToBeSentService = new ActivityHistoricalReadyToBeSentService(getActivity());
		// getDatabasePath only builds the path for "umov.db"; the counts are the sizes of the two
		// lists the sending service returns.
		getResult().setMessage("Database: " + getActivity().getDatabasePath("umov.db").getPath()
				+ "\nServer: " + settingsProperties.getServerUrl()
				+ "\nHistoricals to send: " + readyToBeSentService.retrieveDataHistoricals().size()
				+ "\nMedia to send: " + readyToBeSentService.retrieveMediaHistoricals().size());
	}
}
