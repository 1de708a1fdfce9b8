package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Debug tools: shows where the app keeps its data.
 */
public class ActionDebug extends LinkedAction {

	public ActionDebug(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	@Override
	public void doAction() {
		getResult().setMessage(getActivity().getDatabasePath("umov.db").getPath());
	}
}
