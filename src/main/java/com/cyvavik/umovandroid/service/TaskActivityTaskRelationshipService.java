package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;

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
		for (Task task : tasks) {
			for (TaskActivityTaskRelationship relationship : relationships) {
				if (relationship.getTaskId() == task.getId())
					task.setSomeActivityTaskExecuted(true);
			}
		}
	}
}
