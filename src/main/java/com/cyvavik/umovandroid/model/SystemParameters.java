/*
 * Read-only server parameters whose defaults sit in the field initializers: a 30 second GPS
 * timeout, capture accuracy 1, the GPS and network providers together, tabbed task exhibition, the
 * complete task view and three task exhibition fields. Every other number defaults to 0 and every
 * other flag to false.
 */
package com.cyvavik.umovandroid.model;

import com.cyvavik.umovandroid.model.larepublica.TaskViewType;
import com.cyvavik.umovandroid.type.GPSProviderType;
import com.cyvavik.umovandroid.model.larepublica.TasksExhibitionType;

/**
 * Server-set parameters; the initial values are the defaults before the first sync.
 */
public class SystemParameters {

	private boolean showActivityType;
	private long defaultItemId;
	/**
	 * 0 by default, so no position is captured when an activity starts until the server says
	 * otherwise.
	 */
	private int gpsExecutionMode;
	/**
	 * Defaults to 1, so the provider type is used rather than the most accurate provider first.
	 */
	private int gpsExecutionCaptureAccuracy = 1;
	/**
	 * 0 by default, which accepts any precision. Example: with 50, a fix of 80 m is out of
	 * precision and a fix of 30 m is not.
	 */
	private int gpsMinimumPrecisionInMeters;
	private int timeOutGps = 30;
	private GPSProviderType gpsProviderType = GPSProviderType.GPS_PROVIDER_TYPE_GPS_AND_NETWORK_SIMULTANEOUSLY;
	private int gpsRetryAfterFinishActivityTimeInSeconds;
	private boolean gpsExecutionUsesGooglePlayService;
	private int lastGeoCoordinatesTimeToLiveInMinutes;
	/**
	 * Off by default, so distances stay in kilometres.
	 */
	private boolean convertKilometersToMiles;
	private String urlBaseFromHistoricals;
	/**
	 * Example: a code read as 789123456780, 12 digits, becomes 0789123456780.
	 */
	private boolean addZeroInStartOfBarcodeRead;
	private boolean showHeaderDataLocationAndTask;
	/**
	 * 0 by default, so every installed version code meets it until the server sends one.
	 */
	private long minimumSupportedVersionCode;
	/**
	 * Start and end of a downtime as strings. Both are null by default, and their format is not
	 * checked here.
	 */
	private String downtimeStart;
	private String downtimeEnd;
	private TasksExhibitionType taskExhibitionType = TasksExhibitionType.WITH_TABS;
	private int searchTasksMode;
	private int barcodeScannerModeTaskSearch;
	/**
	 * Off by default, so background sync waits for the server to enable it.
	 */
	private boolean automaticBackgroundSync;
	private String urlLocationImageDefault;
	private String urlItemImageDefault;
	/**
	 * 0 by default. With no activity type, WebRouterManager.route then routes by date, while any
	 * positive radius routes by radius.
	 */
	private double radiusKmForRouting;
	private boolean showEndDateInCreateTask;
	private boolean showCounterGroupedTasks;
	private TaskViewType viewTaskTypeLR = TaskViewType.COMPLETE;
	/**
	 * Default names of what a task shows; the location ones reach into its location. The fourth
	 * has no default and is null.
	 */
	private String taskExhibitionField1 = "description";
	private String taskExhibitionField2 = "location.description";
	private String taskExhibitionField3 = "location.address";
	private String taskExhibitionField4;
	private String managementPanelUrl;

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
	 * The base of the links to what was collected (a task's public link).
	 */
	public String getUrlBaseFromHistoricals() {
		return urlBaseFromHistoricals;
	}

	/**
	 * The position captured when an activity starts: 0 none, 1 in the background, 2 while the agent
	 * waits and may cancel, 3 while the agent waits, and the activity does not start without it.
	 */
	public int getGpsExecutionMode() {
		return gpsExecutionMode;
	}

	/**
	 * 0 the provider of the highest accuracy first; otherwise the providers of the provider type.
	 */
	public int getGpsExecutionCaptureAccuracy() {
		return gpsExecutionCaptureAccuracy;
	}

	/**
	 * A position less precise than this many meters is out of precision; 0 takes any.
	 */
	public int getGpsMinimumPrecisionInMeters() {
		return gpsMinimumPrecisionInMeters;
	}

	/**
	 * Seconds.
	 */
	public int getTimeOutGps() {
		return timeOutGps;
	}

	public GPSProviderType getGpsProviderType() {
		return gpsProviderType;
	}

	public int getGpsRetryAfterFinishActivityTimeInSeconds() {
		return gpsRetryAfterFinishActivityTimeInSeconds;
	}

	public boolean isGpsExecutionUsesGooglePlayService() {
		return gpsExecutionUsesGooglePlayService;
	}

	public int getLastGeoCoordinatesTimeToLiveInMinutes() {
		return lastGeoCoordinatesTimeToLiveInMinutes;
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
