/*
 * Lets a caller hand tasks to such a screen part, show them, and close and clear its search.
 */
package com.cyvavik.umovandroid.fragment;

import com.cyvavik.umovandroid.model.Task;

import java.util.List;

/**
 * A screen part that lists tasks.
 */
public interface ITaskFragmentBehavior {

	void setTasks(List<Task> tasks);

	void showTasks();

	void closeAndClearSearch();
}
