package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

/**
 * Server-set parameters; the initial values are the defaults before the first sync.
 */
public class SystemParameters {

	private boolean showActivityType;
	private long defaultItemId;
	private boolean addZeroInStartOfBarcodeRead;
	private boolean showHeaderDataLocationAndTask;
	private long minimumSupportedVersionCode;
	private String downtimeStart;
	private String downtimeEnd;
	private TasksExhibitionType taskExhibitionType = TasksExhibitionType.WITH_TABS;
	private int searchTasksMode;
	private int barcodeScannerModeTaskSearch;
	private boolean automaticBackgroundSync;
	private String urlLocationImageDefault;
	private String urlItemImageDefault;
	private double radiusKmForRouting;
	private boolean showEndDateInCreateTask;
	private boolean showCounterGroupedTasks;
	private TaskViewType viewTaskTypeLR = TaskViewType.COMPLETE;
	private String taskExhibitionField1 = "description";
	private String taskExhibitionField2 = "location.description";
	private String taskExhibitionField3 = "location.address";
	private String taskExhibitionField4;
	private String managementPanelUrl;
	private boolean convertKilometersToMiles;

	public boolean isShowActivityType() {
		return showActivityType;
	}

	public TasksExhibitionType getTaskExhibitionType() {
		return taskExhibitionType;
	}

	public int getSearchTasksMode() {
		return searchTasksMode;
	}

	public int getBarcodeScannerModeTaskSearch() {
		return barcodeScannerModeTaskSearch;
	}

	public boolean hasAutomaticBackgroundSync() {
		return automaticBackgroundSync;
	}

	public String getUrlLocationImageDefault() {
		return urlLocationImageDefault;
	}

	public String getUrlItemImageDefault() {
		return urlItemImageDefault;
	}

	public double getRadiusKmForRouting() {
		return radiusKmForRouting;
	}

	public boolean isShowEndDateInCreateTask() {
		return showEndDateInCreateTask;
	}

	public boolean isShowCounterGroupedTasks() {
		return showCounterGroupedTasks;
	}

	public TaskViewType getViewTaskTypeLR() {
		return viewTaskTypeLR;
	}

	public String getTaskExhibitionField1() {
		return taskExhibitionField1;
	}

	public String getTaskExhibitionField2() {
		return taskExhibitionField2;
	}

	public String getTaskExhibitionField3() {
		return taskExhibitionField3;
	}

	public String getTaskExhibitionField4() {
		return taskExhibitionField4;
	}

	/**
	 * Show the task details screen before executing a task.
	 */
	public boolean isShowHeaderDataLocationAndTask() {
		return showHeaderDataLocationAndTask;
	}

	public long getMinimumSupportedVersionCode() {
		return minimumSupportedVersionCode;
	}

	public String getDowntimeStart() {
		return downtimeStart;
	}

	public String getDowntimeEnd() {
		return downtimeEnd;
	}

	/**
	 * The item a section without items is answered for.
	 */
	public long getDefaultItemId() {
		return defaultItemId;
	}

	/**
	 * A 12-digit code read gets back the leading zero some readers drop.
	 */
	public boolean isAddZeroInStartOfBarcodeRead() {
		return addZeroInStartOfBarcodeRead;
	}

	/**
	 * The base address of the management panel, with no "/" at its end.
	 */
	public String getManagementPanelUrl() {
		return managementPanelUrl;
	}

	/**
	 * Distances in miles rather than kilometres.
	 */
	public boolean isConvertKilometersToMiles() {
		return convertKilometersToMiles;
	}
}
