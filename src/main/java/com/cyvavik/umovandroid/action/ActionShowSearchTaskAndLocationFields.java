/*
 * Search-field dialog for tasks. The keys are TaskService.SEARCH_FIELDS, the labels come from keys
 * under "task.search.field.", and the chosen set is kept in AppRuntime's task search fields, which
 * ActionSearchTasks reads.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.Set;

/**
 * Lets the agent choose the task and location fields a task search looks in.
 */
public class ActionShowSearchTaskAndLocationFields extends ActionShowSearchFields {

	public ActionShowSearchTaskAndLocationFields(Activity activity) {
		super(activity, "task.search.field.", TaskService.SEARCH_FIELDS);
	}

	@Override
	protected Set<String> getChosenFields() {
		return new AppRuntime(getActivity()).getTaskSearchFields();
	}

	@Override
	protected void setChosenFields(Set<String> chosenFields) {
		new AppRuntime(getActivity()).setTaskSearchFields(chosenFields);
	}
}
