package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Syncs with the app's server at the agent's request.
 */
public class ActionManualSync extends LinkedAction {

	public ActionManualSync(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	@Override
	public void doAction() {

	}
}
