/*
 * Reads task_activity_task_relationship, whose rows TaskService.afterActivityTaskFinish inserts
 * when an activity task is executed on a task. It uses them to flag tasks and asks
 * ActivityTaskService which activity tasks are still left.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

import java.util.ArrayList;
import java.util.List;

public class TaskActivityTaskRelationshipService {

	private final Context context;

	public TaskActivityTaskRelationshipService(Context context) {
		this.context = context;
	}

	public DataResult<TaskActivityTaskRelationship> retrieveAll() {
		return new DataResult<>(DataBaseManager.getInstance(context).query(TaskActivityTaskRelationship.class, "SELECT * FROM task_activity_task_relationship"));
	}

	/**
	 * Marks each task that has an executed activity task.
	 */
	public void setSomeActivityTaskAsExecutedOnTask(List<Task> tasks, List<TaskActivityTaskRelationship> relationships) {
		// The check compares every task with every relationship. It only ever sets the flag to
		// true and never clears it, so a task flagged earlier stays flagged.
		for (Task task : tasks) {
			for (TaskActivityTaskRelationship relationship : relationships) {
				if (relationship.getTaskId() == task.getId())
					task.setSomeActivityTaskExecuted(true);
			}
		}
	}

	/**
	 * The ids of the task's activity tasks not executed yet.
	 */
	public List<Long> retrieveNonFinalizedActivitiesIdsRelatedToTask(Task task) {
		List<Long> ids = new ArrayList<>();
		// Keeps only the ids, in the order ActivityTaskService returns the activity tasks.
		for (ActivityTask activityTask : new ActivityTaskService(context).getActivityTasksToExecute(task))
			ids.add(activityTask.getId());
		return ids;
	}
}
