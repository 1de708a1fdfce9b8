/*
 * Fills a task page with its tasks, then shows them on the UI thread. A page with an activity type
 * gets that type's tasks from TaskService. The untabbed page (null type) first takes the list
 * TaskExecutionManager holds for it and only falls back to TaskService when that list is null.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.fragment.ITaskFragmentBehavior;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.TaskService;

import java.util.List;

/**
 * Loads a task page's tasks and shows them: the tasks of its activity type, or, for the untabbed
 * page, the search result it holds or else every task.
 */
public class ActionCreateTaskFragment extends LinkedAction {

	private final ITaskFragmentBehavior taskFragment;
	private final ActivityType activityType;

	public ActionCreateTaskFragment(Activity activity, ITaskFragmentBehavior taskFragment, ActivityType activityType) {
		super(activity);
		this.taskFragment = taskFragment;
		this.activityType = activityType;
	}

	@Override
	public void doAction() {
		// For a page with a type the held list is not consulted, so a search held for the untabbed
		// page never reaches typed tabs.
		List<Task> tasks = activityType == null ? TaskExecutionManager.getInstance().getTasksWhenHasNoTabs() : null;
		final List<Task> tasksToShow = tasks != null ? tasks : new TaskService(getActivity()).getTasksToShowOnActivityTasks(activityType);
		// Loading runs on the calling thread; the fragment is given the list before it is asked to
		// show it, both on the UI thread.
		getActivity().runOnUiThread(() -> {
			taskFragment.setTasks(tasksToShow);
			taskFragment.showTasks();
		});
	}
}
