package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The first step of finalizing the current activity: the photos asked before finalizing.
 */
public class ActionFinalizeActivityTask1PrePhotos extends LinkedAction {

	public ActionFinalizeActivityTask1PrePhotos(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
	}
}
