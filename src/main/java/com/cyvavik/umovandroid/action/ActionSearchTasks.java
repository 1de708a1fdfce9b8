/*
 * Runs a task search for the fragment's activity type, looking in the fields chosen in AppRuntime.
 * The search runs on the calling thread, and only the display of the result is posted to the UI
 * thread.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.materialdesign.TaskFragment;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;
import com.cyvavik.umovandroid.util.AppRuntime;

import java.util.List;

/**
 * Shows on a task page the tasks that match a search value, in the fields the agent chose. The
 * untabbed page keeps the result until the search is cleared.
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
		final List<Task> tasks = new TaskService(getActivity()).searchTasks(value, taskFragment.getActivityType(), new AppRuntime(getActivity()).getTaskSearchFields());
		TaskExecutionManager.setModeShowTasks(1);
		// A null activity type means the page without tabs. Its result is stored in the manager,
		// where it stays until the search is cleared.
		if (taskFragment.getActivityType() == null)
			TaskExecutionManager.getInstance().setTasksWhenHasNoTabs(tasks);
		// setTasks comes before showTasks, so the fragment shows the new result.
		getActivity().runOnUiThread(() -> {
			taskFragment.setTasks(tasks);
			taskFragment.showTasks();
		});
	}
}
