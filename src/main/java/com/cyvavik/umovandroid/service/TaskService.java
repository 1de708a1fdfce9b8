/*
 * Lists, searches, reads and updates tasks. Every list passes through routed, which attaches each
 * task's location and drops the tasks that WebRouterManager's date or radius settings filter out.
 * afterActivityTaskFinish records an executed activity task and works out again whether the task
 * is finished.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.manager.WebRouterManager;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class TaskService {

	/**
	 * The fields a task search may look in.
	 */
	public static final List<String> SEARCH_FIELDS = Arrays.asList("description", "location.description", "location.address");

	private final Context context;
	private final DataBaseManager dataBaseManager;

	public TaskService(Context context) {
		this.context = context;
		this.dataBaseManager = DataBaseManager.getInstance(context);
	}

	/**
	 * The tasks not finished with an activity of that type. Without a type, every task not finished,
	 * and when some task has a grouping field, ordered by it with a header row before each group.
	 */
	public List<Task> getTasksToShowOnActivityTasks(ActivityType activityType) {
		// With a type there are no header rows, and tasks come in id order.
		if (activityType != null)
			return routed(dataBaseManager.query(Task.class,
					"SELECT t.* FROM task t WHERE t.finished = 0 AND EXISTS(SELECT 1 FROM activity_task a WHERE a.taskId = t.id AND a.activityTypeId = ?) ORDER BY t.id",
					String.valueOf(activityType.getId())));

		// IFNULL puts tasks with a null or empty groupingField together as the first group, and
		// orders by id within each group.
		List<Task> tasks = routed(dataBaseManager.query(Task.class, "SELECT * FROM task WHERE finished = 0 ORDER BY IFNULL(groupingField, ''), id"));
		boolean grouped = false;
		for (Task task : tasks)
			grouped |= task.getGroupingField() != null && !task.getGroupingField().isEmpty();
		if (!grouped)
			return tasks;

		// For example, tasks A with no group and B and C in group "North" become: header "", A,
		// header "North", B, C. Because group starts as null, the first task always gets a header.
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

	/**
	 * The tasks (of the activity type, when there is one) in which one of the searched fields holds
	 * the value. A field is one of SEARCH_FIELDS.
	 */
	public List<Task> searchTasks(String value, ActivityType activityType, Set<String> searchedFields) {
		List<String> conditions = new ArrayList<>();
		List<String> arguments = new ArrayList<>();
		for (String field : SEARCH_FIELDS) {
			if (searchedFields.contains(field)) {
				// "location.address" becomes "l.address LIKE ?" and "description" becomes
				// "t.description LIKE ?". The value is bound as a parameter, but any % or _ inside
				// it still act as wildcards.
				conditions.add((field.startsWith("location.") ? "l." + field.substring("location.".length()) : "t." + field) + " LIKE ?");
				arguments.add("%" + value + "%");
			}
		}
		// When none of SEARCH_FIELDS is asked for, an empty list is returned without querying.
		if (conditions.isEmpty())
			return new ArrayList<>();
		// The OR conditions sit in parentheses, so the finished filter and the type filter apply
		// to every match.
		String sql = "SELECT t.* FROM task t LEFT JOIN location l ON l.id = t.locationId WHERE t.finished = 0 AND (" + String.join(" OR ", conditions) + ")";
		if (activityType != null) {
			sql += " AND EXISTS(SELECT 1 FROM activity_task a WHERE a.taskId = t.id AND a.activityTypeId = ?)";
			// The type id is added last, matching its placeholder, which follows the search
			// placeholders.
			arguments.add(String.valueOf(activityType.getId()));
		}
		return routed(dataBaseManager.query(Task.class, sql + " ORDER BY t.id", arguments.toArray(new String[0])));
	}

	public void update(Task task) {
		// Only hasMandatoryActivity and finished are written; every other task column stays as
		// stored.
		dataBaseManager.getWritableDatabase().execSQL("UPDATE task SET hasMandatoryActivity = ?, finished = ? WHERE id = ?",
				new Object[]{task.isHasMandatoryActivity() ? 1 : 0, task.isFinished() ? 1 : 0, task.getId()});
	}

	/**
	 * The activity task is executed on the task; the task is finished when it has none left.
	 */
	public DataResult<Task> afterActivityTaskFinish(Task task, ActivityTask activityTask, ActivityHistorical activityHistorical, TaskExecutionManager taskExecutionManager) {
		// The ids come from activityHistorical, not from the activityTask argument.
		dataBaseManager.getWritableDatabase().execSQL("INSERT INTO task_activity_task_relationship (taskId, activityTaskId) VALUES (?, ?)",
				new Object[]{activityHistorical.getTaskId(), activityHistorical.getActivityTaskId()});
		// A task that is already finished stays finished. Otherwise it becomes finished when
		// ActivityTaskService returns no activity tasks left to execute.
		if (!task.isFinished())
			task.setFinished(new ActivityTaskService(context).getActivityTasksToExecute(task).isEmpty());
		update(task);
		return new DataResult<>(true, null, task);
	}

	/**
	 * The link by which others see what was collected for the task.
	 */
	public String getPublicLinkUrlFromTask(String urlBase, long taskId, String taskToken) {
		// Exactly one slash joins the parts whether or not urlBase ends in one, giving
		// base/task/42?token=T. The token is appended without encoding.
		return urlBase + (urlBase.endsWith("/") ? "" : "/") + "task/" + taskId + "?token=" + taskToken;
	}

	/**
	 * With its location; null when there is none with that id.
	 */
	public Task retrieveById(long id) {
		Task task = dataBaseManager.queryFirst(Task.class, "SELECT * FROM task WHERE id = ?", String.valueOf(id));
		if (task != null)
			task.setLocation(dataBaseManager.queryFirst(Location.class, "SELECT * FROM location WHERE id = ?", String.valueOf(task.getLocationId())));
		return task;
	}

	public List<Task> getListTaskWithoutActivityType() {
		return routed(dataBaseManager.query(Task.class,
				"SELECT t.* FROM task t WHERE t.finished = 0 AND NOT EXISTS(SELECT 1 FROM activity_task a WHERE a.taskId = t.id) ORDER BY t.id"));
	}

	/**
	 * With the tasks routed (WebRouterManager): only today's tasks, or only those whose location is
	 * within the routing radius of the agent's last captured position (all of them while the agent
	 * has none). Each task gets its location.
	 */
	private List<Task> routed(List<Task> tasks) {
		WebRouterManager webRouterManager = WebRouterManager.getInstance();
		Agent agent = new AgentService(context).getCurrentAgent();
		// Filtering by radius needs the WebRouterManager flag, an agent, and both of the agent's
		// last coordinates; without all of these, no task is dropped for distance.
		boolean byRadius = webRouterManager.isFilterTasksByRadiusRoute() && agent != null && agent.getLastCapturedLatitude() != null && agent.getLastCapturedLongitude() != null;
		double radiusKm = new SystemParametersService(context).getSystemParameters().getRadiusKmForRouting();
		// This is the device's current date as year-month-day text in the default time zone.
		String today = LocalDate.now().toString();
		List<Task> routedTasks = new ArrayList<>();
		for (Task task : tasks) {
			// Each task costs one query to load its location, and the location is attached before
			// any filter, even for tasks that are then dropped.
			Location location = dataBaseManager.queryFirst(Location.class, "SELECT * FROM location WHERE id = ?", String.valueOf(task.getLocationId()));
			task.setLocation(location);
			// When filtering by date, a task with a null endDate is dropped, and so is one whose
			// endDate text does not start with today's date text.
			if (webRouterManager.isFilterTasksByCurrentDate() && (task.getEndDate() == null || !task.getEndDate().startsWith(today)))
				continue;
			if (byRadius) {
				// The agent's coordinates are stored as strings and parsed here. While filtering
				// by radius, a task whose location or coordinates are missing gets a null distance
				// and is dropped.
				Double distance = location == null || location.getLatitude() == null || location.getLongitude() == null ? null
						: new GeoCoordinateCalculator().calculateDistance(Double.parseDouble(agent.getLastCapturedLatitude()), Double.parseDouble(agent.getLastCapturedLongitude()),
						location.getLatitude(), location.getLongitude(), false);
				// The distance is compared directly with radiusKm. With a radius of 5, distances
				// of 4.2 and 5 are kept and 5.1 is dropped.
				if (distance == null || distance > radiusKm)
					continue;
			}
			routedTasks.add(task);
		}
		return routedTasks;
	}
}
