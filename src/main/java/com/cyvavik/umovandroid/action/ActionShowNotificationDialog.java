package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Shows the push notification message.
 */
public class ActionShowNotificationDialog extends LinkedAction {

	public ActionShowNotificationDialog(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {

	}
}
