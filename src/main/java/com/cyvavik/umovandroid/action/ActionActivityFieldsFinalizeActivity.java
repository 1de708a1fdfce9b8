/*
 * Validates and saves the current page, then chains the finalization flow's first step, which
 * comes before the photos.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Saves the page and goes on to finalize the activity.
 */
public class ActionActivityFieldsFinalizeActivity extends ActionActivityFieldsPage {

	public ActionActivityFieldsFinalizeActivity(Activity activity, int page, boolean isFirstPage, boolean isLastPage) {
		super(activity, true, page);
	}

	@Override
	public void doAction() {
		// When validation refuses, the refusal message is set and no next action is chained.
		if (validateAndSavePage())
			getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity()));
	}
}
