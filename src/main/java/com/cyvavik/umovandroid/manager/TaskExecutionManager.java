/*
 * Holds the process-wide state of the work in progress, reached through a lazily created singleton
 * that screens and formula code read and set as the agent moves through a task. The current task
 * and activity task select the stored answers, the current item decides which answer a field
 * shows, and the current components are the page's live widgets. Only getInstance is synchronized;
 * the fields are read and written without locks. The task-list search state is static, so every
 * caller shares it and the instance's clear methods never touch it.
 */
package com.cyvavik.umovandroid.manager;

import android.location.Location;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Item;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.MasterGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskType;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the agent's work in progress. The task-list search state is static: mode 0 shows
 * the normal list, mode 1 a search result.
 */
public class TaskExecutionManager {

	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static TaskExecutionManager instance;
	/**
	 * 0 until set, so the normal task list is the default.
	 */
	private static int modeShowTasks;
	private static String valueToFindOnTasksSearch;

	private Task currentTask;
	private ActivityType currentActivityType;
	private ActivityTask currentActivityTask;
	private List<Section> currentSections;
	private Section currentSection;
	private TaskType currentTaskType;
	private ItemGroup currentItemGroup;
	/**
	 * May be null; formula field reads then look up stored answers under item id 0.
	 */
	private Item currentItem;
	/**
	 * 0 until set, meaning the first item; reset by clearLastItemIndexAndSearch.
	 */
	private int lastItemIndex;
	/**
	 * Starts as an empty list.
	 */
	private List<String> itemsTags = new ArrayList<>();
	private MasterGroup currentMasterGroup;
	private List<Item> currentItems;
	/**
	 * Starts as an empty list, and clearing replaces it with a new empty one, so lookups over it
	 * need no null check unless a caller sets null.
	 */
	private List<TTComponent> currentComponents = new ArrayList<>();
	private ActivityHistorical currentActivityHistorical;
	private double sumOfDistancesFromTask;
	private boolean activityTaskWithMockLocation;
	private Location sectionFieldsLocation;
	private List<Task> tasksWhenHasNoTabs;
	private String valueToFindOnItemsSearch;

	public static synchronized TaskExecutionManager getInstance() {
		// The check and the creation both run under the class lock, so concurrent first calls get
		// the same instance.
		if (instance == null)
			instance = new TaskExecutionManager();
		return instance;
	}

	public static int getModeShowTasks() {
		return modeShowTasks;
	}

	public static void setModeShowTasks(int modeShowTasks) {
		// Static, so setting it from any path changes the mode for every later task-list read.
		TaskExecutionManager.modeShowTasks = modeShowTasks;
	}

	public static String getValueToFindOnTasksSearch() {
		return valueToFindOnTasksSearch;
	}

	public static void setValueToFindOnTasksSearch(String valueToFindOnTasksSearch) {
		TaskExecutionManager.valueToFindOnTasksSearch = valueToFindOnTasksSearch;
	}

	public static void clearValueToFindOnTasksSearch() {
		// Only the task search text is cleared; the mode stays as it was set.
		valueToFindOnTasksSearch = null;
	}

	public Task getCurrentTask() {
		return currentTask;
	}

	public void setCurrentTask(Task currentTask) {
		this.currentTask = currentTask;
	}

	public ActivityType getCurrentActivityType() {
		return currentActivityType;
	}

	public void setCurrentActivityType(ActivityType currentActivityType) {
		this.currentActivityType = currentActivityType;
	}

	public ActivityTask getCurrentActivityTask() {
		return currentActivityTask;
	}

	public void setCurrentActivityTask(ActivityTask currentActivityTask) {
		this.currentActivityTask = currentActivityTask;
	}

	public List<Section> getCurrentSections() {
		return currentSections;
	}

	public void setCurrentSections(List<Section> currentSections) {
		this.currentSections = currentSections;
	}

	public Section getCurrentSection() {
		return currentSection;
	}

	public void setCurrentSection(Section currentSection) {
		this.currentSection = currentSection;
	}

	public TaskType getCurrentTaskType() {
		return currentTaskType;
	}

	public void setCurrentTaskType(TaskType currentTaskType) {
		this.currentTaskType = currentTaskType;
	}

	public ItemGroup getCurrentItemGroup() {
		return currentItemGroup;
	}

	public void setCurrentItemGroup(ItemGroup currentItemGroup) {
		this.currentItemGroup = currentItemGroup;
	}

	public Item getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(Item currentItem) {
		this.currentItem = currentItem;
	}

	/**
	 * The item shown last when the items show one at a time.
	 */
	public int getLastItemIndex() {
		return lastItemIndex;
	}

	public void setLastItemIndex(int lastItemIndex) {
		this.lastItemIndex = lastItemIndex;
	}

	/**
	 * A new item group starts from its first item, unsearched.
	 */
	public void clearLastItemIndexAndSearch() {
		// The task-list search is a static value and is not reset here.
		lastItemIndex = 0;
		valueToFindOnItemsSearch = null;
	}

	public MasterGroup getCurrentMasterGroup() {
		return currentMasterGroup;
	}

	public void setCurrentMasterGroup(MasterGroup currentMasterGroup) {
		this.currentMasterGroup = currentMasterGroup;
	}

	public boolean isUsingMasterGroupList() {
		// Any non-null master group counts, whatever its content.
		return currentMasterGroup != null;
	}

	/**
	 * A subgroup of the master group is chosen.
	 */
	public boolean isUsingGroupList() {
		// A current group whose parent id is null does not count.
		return currentItemGroup != null && currentItemGroup.getParentId() != null;
	}

	/**
	 * The items the agent moves between on the fields screen: the list the item was opened from,
	 * or null for a section without items.
	 */
	public List<Item> getCurrentItems() {
		return currentItems;
	}

	public void setCurrentItems(List<Item> currentItems) {
		this.currentItems = currentItems;
	}

	public boolean isUsingItemList() {
		// An empty list still counts as using an item list; only null does not.
		return currentItems != null;
	}

	public boolean isUsingSectionList() {
		// A single section does not count as a section list; null and one section both give false.
		return currentSections != null && currentSections.size() > 1;
	}

	/**
	 * A section opened from a field of another section; the app has no such fields.
	 */
	public boolean currentSectionOpennedBySectionFieldType() {
		// Always false, whatever the state.
		return false;
	}

	/**
	 * The components of the fields page shown.
	 */
	public List<TTComponent> getCurrentComponents() {
		return currentComponents;
	}

	public void setCurrentComponents(List<TTComponent> currentComponents) {
		// getShownComponent and getAllValuesFromFieldId look fields up through this list, so the
		// page's answers reach formulas only while it is set.
		this.currentComponents = currentComponents;
	}

	/**
	 * The execution of the current activity task.
	 */
	public ActivityHistorical getCurrentActivityHistorical() {
		return currentActivityHistorical;
	}

	public void setCurrentActivityHistorical(ActivityHistorical currentActivityHistorical) {
		this.currentActivityHistorical = currentActivityHistorical;
	}

	/**
	 * The fields page is left: it has no components.
	 */
	public void clearCurrentFieldsCountAndComponents() {
		// A new list replaces the old one, so a list returned earlier still holds the old page's
		// components; other state, such as the current item, is kept.
		currentComponents = new ArrayList<>();
	}

	/**
	 * The km the agent travelled between the current task's executions.
	 */
	public double getSumOfDistancesFromTask() {
		return sumOfDistancesFromTask;
	}

	public void setSumOfDistancesFromTask(double sumOfDistancesFromTask) {
		// Stored as given; nothing here adds to it.
		this.sumOfDistancesFromTask = sumOfDistancesFromTask;
	}

	/**
	 * The position captured when the activity started came from a mock provider.
	 */
	public boolean isActivityTaskWithMockLocation() {
		return activityTaskWithMockLocation;
	}

	public void setActivityTaskWithMockLocation(boolean activityTaskWithMockLocation) {
		this.activityTaskWithMockLocation = activityTaskWithMockLocation;
	}

	/**
	 * The position captured for the current section's fields.
	 */
	public Location getSectionFieldsLocation() {
		return sectionFieldsLocation;
	}

	public void setSectionFieldsLocation(Location sectionFieldsLocation) {
		this.sectionFieldsLocation = sectionFieldsLocation;
	}

	/**
	 * The tags of the current section's items.
	 */
	public List<String> getItemsTags() {
		return itemsTags;
	}

	public void setItemsTags(List<String> itemsTags) {
		this.itemsTags = itemsTags;
	}

	/**
	 * The task list of the untabbed page while it shows a search result; null for the whole list.
	 */
	public List<Task> getTasksWhenHasNoTabs() {
		return tasksWhenHasNoTabs;
	}

	public void setTasksWhenHasNoTabs(List<Task> tasksWhenHasNoTabs) {
		this.tasksWhenHasNoTabs = tasksWhenHasNoTabs;
	}

	public String getValueToFindOnItemsSearch() {
		return valueToFindOnItemsSearch;
	}

	public void setValueToFindOnItemsSearch(String valueToFindOnItemsSearch) {
		this.valueToFindOnItemsSearch = valueToFindOnItemsSearch;
	}

	/**
	 * An activity task is being executed on the screens, rather than formulas worked out with
	 * none.
	 */
	public boolean isForegroundExecution() {
		// Depends only on the current activity task being set, so setCurrentActivityTask(null)
		// ends foreground execution.
		return currentActivityTask != null;
	}
}
