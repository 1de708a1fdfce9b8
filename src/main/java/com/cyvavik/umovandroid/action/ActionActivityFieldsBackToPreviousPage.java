/*
 * Saves the current page's answers without validating them, then shows the page before this one.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

/**
 * Keeps the page's answers and shows the previous page.
 */
public class ActionActivityFieldsBackToPreviousPage extends ActionActivityFieldsPage {

	public ActionActivityFieldsBackToPreviousPage(Activity activity, int page) {
		super(activity, true, page);
	}

	@Override
	public void doAction() {
		FieldsPagesManager.getInstance().saveCurrentPage(getActivity());
		// The caller must not build this on page 0, or showPage gets -1.
		showPage(page - 1);
	}
}
