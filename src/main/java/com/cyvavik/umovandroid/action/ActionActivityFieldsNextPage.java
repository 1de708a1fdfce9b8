/*
 * Validates and saves the current page, then shows the page after it.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Saves the page and shows the next one.
 */
public class ActionActivityFieldsNextPage extends ActionActivityFieldsPage {

	public ActionActivityFieldsNextPage(Activity activity, int page, boolean canNavigate) {
		super(activity, canNavigate, page);
	}

	@Override
	public void doAction() {
		// A refused page stays on screen, with the refusal as the message.
		if (validateAndSavePage())
			showPage(page + 1);
	}
}
