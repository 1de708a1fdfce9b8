/*
 * Captures the device position for an activity task and saves it as geo position history.
 * requestGeoPosition picks either the Google Play Services provider or the base class request.
 * Every outcome ends in onGetGeoCoordinates, onFail, onCanceled or onCaptureUsingMockLocation. A
 * static list holds requesters from onStartRequest until one of those handlers runs, so the static
 * cancel methods can stop them by activity history or all at once. Whether the last capture used a
 * mock location is recorded on the TaskExecutionManager singleton.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider;
import com.cyvavik.umovandroid.util.GPSUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityTaskGeoPositionRequester extends GeoPositionRequester
{
	private final TaskExecutionManager taskExecutionManager;
	private final GPSUtils gpsUtils;
	private final GeoPositionHistoricalService geoPositionHistoricalService;
	
	private final Task task;

	private final ActivityHistorical activityHistorical;

	private final ActivityTask activityTask;

	private final ActivityType activityType;
	
	/**
	 * The list is shared by all instances and subclasses. setAsOnGoing adds to it and removes from
	 * it, and the static cancel methods walk through it.
	 */
	private static final List<ActivityTaskGeoPositionRequester> runningRequesters = new ArrayList<ActivityTaskGeoPositionRequester>();
	
	public ActivityTaskGeoPositionRequester(Context context,Task task,ActivityHistorical activityHistorical, ActivityTask activityTask, ActivityType activityType) 
	{
		super(context);
		
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.activityTask = activityTask;
		this.activityType = activityType;
		this.geoPositionHistoricalService = new GeoPositionHistoricalService(context);
		this.gpsUtils = new GPSUtils(context);
		this.taskExecutionManager = TaskExecutionManager.getInstance();
	}

	
	private void loadGeoCoordinatesFromGooglePlayServices()
	{
		// Maps Play Services outcomes onto this class's handlers. An error and an out-of-precision
		// fix both become onFail with an empty message. A success becomes onGetGeoCoordinates with
		// a fixed provider label, an empty observation and the accuracy rounded, e.g. 12.6 m gives
		// 13. Progress, capture-fail and denied-permission events do nothing here.
		GeoCoordinateCaptureCallback captureCallback = new GeoCoordinateCaptureCallback() 
		{
			@Override
			public void flowOnCaptureFail(String observation)
			{
				
			}

			@Override
			public void onCaptureError()
			{
				ActivityTaskGeoPositionRequester.this.onFail("", null);
			}

			@Override
			public void onCaptureOutOfPrecision(Location location)
			{
				ActivityTaskGeoPositionRequester.this.onFail("", null);
			}

			@Override
			public void onCaptureProgress()
			{
				
			}

			@Override
			public void onCaptureSuccess(Location location) 
			{
				ActivityTaskGeoPositionRequester.this.onGetGeoCoordinates(location, "Google Play Services",ActivityTaskGeoPositionRequester.this.hasGPS(),ActivityTaskGeoPositionRequester.this.isGPSEnabled(),ActivityTaskGeoPositionRequester.this.isNetworkEnabled(),"",Math.round(location.getAccuracy()));
			}

			@Override
			public void onDeniedPermission(String permission) 
			{
				
			}

			@Override
			public void onCaptureUsingMockLocation(Location mockLocation)
			{
				ActivityTaskGeoPositionRequester.this.onCaptureUsingMockLocation(mockLocation);
			}	
		};
		
		GpsExecutionGooglePlayServicesProvider executionProvider = new GpsExecutionGooglePlayServicesProvider(this.context, captureCallback,this.gpsUtils);
		executionProvider.loadGeoCoordinates();
	}
	
	@Override
	public void onCanceled()
	{
		this.setAsOnGoing(false);
	}

	@Override
	public void onCaptureUsingMockLocation(Location location) 
	{
		// Sets the flag that onGetGeoCoordinates clears again on the next real fix.
		this.taskExecutionManager.setActivityTaskWithMockLocation(true);
		
		this.setAsOnGoing(false);
	}

	@Override
	protected void onFail(String errorMessage,Throwable exception) 
	{
		this.setAsOnGoing(false);
	}
	
	@Override
	protected void onGetGeoCoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String observation, long precision) 
	{
		try
		{
			// Cleared first, so the flag reflects only the latest capture.
			this.taskExecutionManager.setActivityTaskWithMockLocation(false);
			
			GeoPositionHistorical newGeoPositionHistorical = null;
			
			// An imprecise fix is not saved. Instead a record is built from the task location, and
			// this may return null, so the null check below covers that case.
			if (super.geoCoordinateOutOfPrecisionOnExecution(location) == true)
			{
				newGeoPositionHistorical = this.geoPositionHistoricalService.createGeoPositionHistoricalFromTaskLocationWhenTraveledDistanceIsEnabled(this.task,this.activityType, this.activityTask,this.activityHistorical);
			}
			else
			{
				newGeoPositionHistorical = this.geoPositionHistoricalService.createGeoPositionHistoricalForActivityTask(this.task, this.activityHistorical, location.getLatitude(), location.getLongitude(), location, provider, hasGPS, isGPSEnabled, isNetworkEnabled, observation, precision);
			}
			
			if (newGeoPositionHistorical != null)
			{
				this.geoPositionHistoricalService.createAndUpdateDateAndHour(newGeoPositionHistorical);
			}
			
			// Reached only when nothing above threw. Any Throwable goes to the catch, which only
			// prints its trace.
			this.setAsOnGoing(false);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}
	
	public static synchronized void cancelRequesterByActivityHistory(ActivityHistorical activityHistorical)
	{
		// Steps back after each cancel. If cancelling removes the entry through onCanceled, the
		// next entry shifts into index i and is still checked. For example, with [A, B] and A
		// matching, B moves to index 0 and is examined next. Identifiers are compared ignoring
		// case.
		for (int i = 0; i < ActivityTaskGeoPositionRequester.runningRequesters.size(); i++)
		{
			ActivityTaskGeoPositionRequester requester = ActivityTaskGeoPositionRequester.runningRequesters.get(i);
			if (requester.activityHistorical.getIdentifier().equalsIgnoreCase(activityHistorical.getIdentifier()) == true)
			{
				requester.cancel();
				i--;
			}
		}
	}
	
	public static synchronized void cancelAllRequester()
	{
		// Always takes the head entry, so the loop ends only once each cancel removes that entry
		// from the list.
		while (ActivityTaskGeoPositionRequester.runningRequesters.size() > 0)
		{
			ActivityTaskGeoPositionRequester requester = ActivityTaskGeoPositionRequester.runningRequesters.get(0);
			requester.cancel();
		}
	}
	
	@Override
	public void requestGeoPosition() 
	{
		// GPSUtils decides which source is used; the Play Services path calls back through the
		// adapter above.
		if (this.gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices() == true)
		{
			this.loadGeoCoordinatesFromGooglePlayServices();
		}
		else
		{
			super.requestGeoPosition();
		}
	}
	
	private void setAsOnGoing(boolean isOnGoing) 
	{
		// The contains check keeps a requester from being listed twice, so one remove call is
		// enough to clear it.
		if (isOnGoing == true) 
		{
			if (ActivityTaskGeoPositionRequester.runningRequesters.contains(this) == false) 
			{
				ActivityTaskGeoPositionRequester.runningRequesters.add(this);
			}
		}
		else 
		{
			ActivityTaskGeoPositionRequester.runningRequesters.remove(this);
		}
	}

	@Override
	protected void onStartRequest() 
	{
		this.setAsOnGoing(true);
	}
}
