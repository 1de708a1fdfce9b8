/*
 * Refreshes the task list. On ActivityTasks it reloads the list in place; elsewhere it leaves an
 * intent back to that screen. The one-argument constructor allows navigation.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * Shows the task list anew.
 */
public class ActionShowTasks extends LinkedAction {

	public ActionShowTasks(Activity activity) {
		this(activity, true);
	}

	public ActionShowTasks(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	/**
	 * On the task list its tasks load anew; from another screen the task list comes back.
	 */
	@Override
	public void doAction() {
		// CLEAR_TOP with SINGLE_TOP returns to an existing ActivityTasks, closing the screens
		// above it, instead of stacking a new instance.
		if (getActivity() instanceof ActivityTasks)
			getActivity().runOnUiThread(((ActivityTasks) getActivity())::loadTasks);
		else
			getResult().setIntent(new Intent(getActivity(), ActivityTasks.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
	}
}
