/*
 * Finalizing from the items screen chains ActionFinalizeActivityTask1PrePhotos as the next action,
 * so the same required-field check and confirmation apply.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * The items screen's finalize: the activity is finalized.
 */
public class ActionFinalizeSection extends LinkedAction {

	public ActionFinalizeSection(Activity activity) {
		super(activity);
	}

	@Override
	public void doAction() {
		getResult().setNextAction(new ActionFinalizeActivityTask1PrePhotos(getActivity()));
	}
}
