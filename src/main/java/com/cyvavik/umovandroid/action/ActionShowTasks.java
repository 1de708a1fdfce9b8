package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * Shows the task list anew.
 */
public class ActionShowTasks extends LinkedAction {

	public ActionShowTasks(Activity activity, boolean canNavigate) {
		super(activity, canNavigate);
	}

	@Override
	public void doAction() {
		if (getActivity() instanceof ActivityTasks)
			getActivity().runOnUiThread(((ActivityTasks) getActivity())::loadTasks);
	}
}
