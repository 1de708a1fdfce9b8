package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskService {

	private final DataBaseManager dataBaseManager;

	public TaskService(Context context) {
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The tasks with an activity of that type. Without a type, every task, and when some task has
	 * a grouping field, ordered by it with a header row before each group.
	 */
	public List<Task> getTasksToShowOnActivityTasks(ActivityType activityType) {
		if (activityType != null)
			return withLocations(dataBaseManager.query(Task.class,
					"SELECT t.* FROM task t WHERE EXISTS(SELECT 1 FROM activity_task a WHERE a.taskId = t.id AND a.activityTypeId = ?) ORDER BY t.id",
					String.valueOf(activityType.getId())));

		List<Task> tasks = withLocations(dataBaseManager.query(Task.class, "SELECT * FROM task ORDER BY IFNULL(groupingField, ''), id"));
		boolean grouped = false;
		for (Task task : tasks)
			grouped |= task.getGroupingField() != null && !task.getGroupingField().isEmpty();
		if (!grouped)
			return tasks;

		List<Task> tasksWithHeaders = new ArrayList<>();
		String group = null;
		for (Task task : tasks) {
			String taskGroup = task.getGroupingField() == null ? "" : task.getGroupingField();
			if (!taskGroup.equals(group)) {
				Task header = new Task();
				header.setOnlyHeader(true);
				header.setGroupingField(taskGroup);
				tasksWithHeaders.add(header);
				group = taskGroup;
			}
			tasksWithHeaders.add(task);
		}
		return tasksWithHeaders;
	}

	public List<Task> getListTaskWithoutActivityType() {
		return withLocations(dataBaseManager.query(Task.class,
				"SELECT t.* FROM task t WHERE NOT EXISTS(SELECT 1 FROM activity_task a WHERE a.taskId = t.id) ORDER BY t.id"));
	}

	private List<Task> withLocations(List<Task> tasks) {
		for (Task task : tasks)
			task.setLocation(dataBaseManager.queryFirst(Location.class, "SELECT * FROM location WHERE id = ?", String.valueOf(task.getLocationId())));
		return tasks;
	}
}
