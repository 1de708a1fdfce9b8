package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;

/**
 * Shows the tasks that match a search value.
 */
public class ActionSearchTasks extends LinkedAction {

	private final TaskFragment taskFragment;
	private final String value;

	public ActionSearchTasks(Activity activity, TaskFragment taskFragment, String value) {
		super(activity);
		this.taskFragment = taskFragment;
		this.value = value;
	}

	@Override
	public void doAction() {

	}
}
