/*
 * Handles the back button of the fields screen for a page number given at construction. It saves
 * the answers unless the screen is a consultation, then either finishes the screen or shows the
 * page before.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

/**
 * Back on the fields screen: keeps the page's answers (nothing is answered in a consultation) and
 * shows the previous page, or leaves the screen from the first.
 */
public class ActionActivityFieldsBack extends ActionActivityFieldsPage {

	private final boolean isFirstPage;
	private final boolean consultation;

	public ActionActivityFieldsBack(Activity activity, boolean isFirstPage, boolean consultationSection, boolean consultationActivity, int page) {
		super(activity, true, page);
		this.isFirstPage = isFirstPage;
		// A consultation at either level is enough to skip saving.
		this.consultation = consultationSection || consultationActivity;
	}

	@Override
	public void doAction() {
		// Answers are saved without validation, so going back is never refused.
		if (!consultation)
			FieldsPagesManager.getInstance().saveCurrentPage(getActivity());
		// isFirstPage comes from the caller; with false on page 0, showPage would get -1.
		if (isFirstPage)
			leaveScreen();
		else
			showPage(page - 1);
	}
}
