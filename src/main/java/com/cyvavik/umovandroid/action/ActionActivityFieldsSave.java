/*
 * Validates and saves the current page, then finishes the fields screen.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Saves the last page and leaves the fields screen.
 */
public class ActionActivityFieldsSave extends ActionActivityFieldsPage {

	public ActionActivityFieldsSave(Activity activity, int page, boolean canNavigate) {
		super(activity, canNavigate, page);
	}

	@Override
	public void doAction() {
		// A refused page keeps the screen open, with the refusal as the message.
		if (validateAndSavePage())
			leaveScreen();
	}
}
