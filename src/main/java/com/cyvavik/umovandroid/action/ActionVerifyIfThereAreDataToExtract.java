package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * With automatic background sync, brings the data the server has for the agent.
 */
public class ActionVerifyIfThereAreDataToExtract extends LinkedAction {

	public ActionVerifyIfThereAreDataToExtract(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {

	}
}
