package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Lets the agent choose how items are searched.
 */
public class ActionShowSearchItemsSettings extends LinkedAction {

	public ActionShowSearchItemsSettings(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {

	}
}
