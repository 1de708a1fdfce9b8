/*
 * After Android recreated a screen without the app's state, sends the agent back to ActivityTasks
 * in a fresh task stack.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

/**
 * After Android restored a screen whose state the app does not keep, starts the app anew on the
 * task list of the current agent.
 */
public class ActionRestartAppAfterAndroidRestoreContext extends LinkedAction {

	private final Agent agent;

	public ActionRestartAppAfterAndroidRestoreContext(Activity activity, Agent agent) {
		super(activity, true);
		this.agent = agent;
	}

	@Override
	public void doAction() {
		Intent intent = new Intent(getActivity(), ActivityTasks.class);
		// NEW_TASK together with CLEAR_TASK removes the existing activities, so Back cannot return
		// to the restored screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getResult().setIntent(intent);
	}
}
