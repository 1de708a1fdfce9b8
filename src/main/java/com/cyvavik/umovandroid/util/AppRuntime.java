/*
 * Wraps one private SharedPreferences file called "appRuntime". Every instance therefore reads and
 * writes the same values, wherever it is created. Getters fall back to a default when a key was
 * never written. Setters use apply(), which updates memory at once and writes to disk in the
 * background. Besides screen state, the file holds the workspace and user that SyncManager
 * prefers, the search fields, and the day and intervals of the working journey.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvavik.umovandroid.service.ItemService;
import com.cyvavik.umovandroid.service.TaskService;

import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;

/**
 * Screen state kept between runs of the app.
 */
public class AppRuntime {

	private static final String SELECTED_TAB_INDEX_TASKS_SCREEN = "selectedTabIndexTasksScreen";
	private static final String MODE_TASK_SEARCH_MANUALLY_CHANGED = "modeTaskSearchManuallyChanged";

	private static final String WORKSPACE = "workspace";
	private static final String USER = "user";
	private static final String RELEASED_FOR_CLEAR_DATA = "releasedForClearData";

	private static final String TASK_SEARCH_FIELDS = "taskSearchFields";
	private static final String ITEM_SEARCH_FIELDS = "itemSearchFields";
	private static final String TIME_WORK_DATE = "timeWorkDate";
	private static final String TIME_WORK_INTERVALS = "timeWorkIntervals";
	private static final String MANDATORY_SIDE_MENU_ACTIVITY_TASK_EXECUTED = "mandatorySideMenuActivityTaskExecuted";
	private static final String DATE_LAST_EXECUTION_ACTIVITY_TASK_SIDE_MENU_ON_FIRST_ON_DAY = "dateLastExecutionActivityTaskSideMenuOnFirstOnDay";

	/**
	 * Each instance opens the same file in MODE_PRIVATE, so the values are shared across instances
	 * and kept across runs.
	 */
	private final SharedPreferences preferences;

	public AppRuntime(Context context) {
		this.preferences = context.getSharedPreferences("appRuntime", Context.MODE_PRIVATE);
	}

	public int getSelectedTabIndexTasksScreen() {
		// The first tab, index 0, is the default until a tab is saved.
		return preferences.getInt(SELECTED_TAB_INDEX_TASKS_SCREEN, 0);
	}

	public void setSelectedTabIndexTasksScreen(int selectedTabIndexTasksScreen) {
		preferences.edit().putInt(SELECTED_TAB_INDEX_TASKS_SCREEN, selectedTabIndexTasksScreen).apply();
	}

	public boolean isModeTaskSearchManuallyChanged() {
		// This is false until set. No setter for it appears in this class.
		return preferences.getBoolean(MODE_TASK_SEARCH_MANUALLY_CHANGED, false);
	}

	public String getWorkspace(String defaultWorkspace) {
		// The default is returned only while no workspace has been saved. SyncManager passes the
		// settings value as that default.
		return preferences.getString(WORKSPACE, defaultWorkspace);
	}

	public String getUser(String defaultUser) {
		return preferences.getString(USER, defaultUser);
	}

	public void setWorkspaceAndUser(String workspace, String user) {
		// Workspace and user are written in one edit, so they always change together.
		preferences.edit().putString(WORKSPACE, workspace).putString(USER, user).apply();
	}

	public boolean isReleasedForClearData() {
		return preferences.getBoolean(RELEASED_FOR_CLEAR_DATA, false);
	}

	public void setReleasedForClearData(boolean releasedForClearData) {
		preferences.edit().putBoolean(RELEASED_FOR_CLEAR_DATA, releasedForClearData).apply();
	}

	/**
	 * The fields a task search looks in; all of them until the agent chooses.
	 */
	public Set<String> getTaskSearchFields() {
		// The default is a new copy of TaskService.SEARCH_FIELDS. A stored set should not be
		// changed in place; pass a new set to the setter instead.
		return preferences.getStringSet(TASK_SEARCH_FIELDS, new HashSet<>(TaskService.SEARCH_FIELDS));
	}

	public void setTaskSearchFields(Set<String> taskSearchFields) {
		preferences.edit().putStringSet(TASK_SEARCH_FIELDS, taskSearchFields).apply();
	}

	/**
	 * The fields an item search looks in; all of them until the agent chooses.
	 */
	public Set<String> getItemSearchFields() {
		// The default is a new copy of ItemService.SEARCH_FIELDS, returned until a choice is
		// saved.
		return preferences.getStringSet(ITEM_SEARCH_FIELDS, new HashSet<>(ItemService.SEARCH_FIELDS));
	}

	public void setItemSearchFields(Set<String> itemSearchFields) {
		preferences.edit().putStringSet(ITEM_SEARCH_FIELDS, itemSearchFields).apply();
	}

	/**
	 * The day ("yyyy-MM-dd") the working journey's time was counted for.
	 */
	public String getTimeWorkDate() {
		// This is null until resetTimeWorkVariables has run once.
		return preferences.getString(TIME_WORK_DATE, null);
	}

	/**
	 * Starts the working journey's time anew, today.
	 */
	public void resetTimeWorkVariables() {
		// LocalDate.toString gives ISO "yyyy-MM-dd" in the device's time zone. Removing the
		// intervals in the same edit keeps the date and the list consistent.
		preferences.edit().putString(TIME_WORK_DATE, LocalDate.now().toString()).remove(TIME_WORK_INTERVALS).apply();
	}

	/**
	 * Adds a worked interval ("start/end" in the database format).
	 */
	public void addTimeWorkInterval(String interval) {
		// With no stored intervals, the first one is stored alone.
		String intervals = preferences.getString(TIME_WORK_INTERVALS, null);
		// The intervals are joined with ";". After "A/B", adding "C/D" stores "A/B;C/D".
		preferences.edit().putString(TIME_WORK_INTERVALS, intervals == null ? interval : intervals + ";" + interval).apply();
	}

	/**
	 * The side-menu activity task that must run first was executed.
	 */
	public void setMandatorySideMenuActivityTaskAsExecuted(boolean executed) {
		// A single flag, overwritten on every call, with no date attached.
		preferences.edit().putBoolean(MANDATORY_SIDE_MENU_ACTIVITY_TASK_EXECUTED, executed).apply();
	}

	/**
	 * The day ("yyyy-MM-dd") the side-menu activity task that must run first each day was executed.
	 */
	public void setDateLastExecutionActivityTaskSideMenuOnFirstOnDay(String date) {
		// The date is stored exactly as given, with no format check.
		preferences.edit().putString(DATE_LAST_EXECUTION_ACTIVITY_TASK_SIDE_MENU_ON_FIRST_ON_DAY, date).apply();
	}
}
