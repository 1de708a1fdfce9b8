/*
 * Captures one position after an activity has finished and keeps the outcome in a geo position
 * history record. requestGeoPosition creates and saves the record first, marked ongoing and
 * complete, with an observation built from two localized messages, and then starts the base
 * request. onStartRequest arms a one-shot timer that cancels the request if it is still ongoing
 * after the configured number of seconds. Coordinates within precision fill in and update the
 * record. Coordinates out of precision delete it. Failure, cancel and mock location mark it not
 * ongoing and save it. Each of these ending paths cancels the timer task.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityGeoPositionRequesterRetryAfterFinish extends GeoPositionRequester 
{
	/**
	 * Set by requestGeoPosition; every callback below reads it, so they assume requestGeoPosition
	 * ran first.
	 */
	private GeoPositionHistorical historical;
	private TimerTask timerTask;
	private final ActivityHistorical activityHistorical;
	private final Task task;
	private final GeoPositionHistoricalService geoPositionHistoricalService;
	private final Context context;
	private final SystemParameters systemParameters;
 
	public ActivityGeoPositionRequesterRetryAfterFinish(Task task, ActivityHistorical activityHistorical, Context context) 
	{
		super(context);
		this.context = context;
		this.task = task;
		this.activityHistorical = activityHistorical;
		this.geoPositionHistoricalService = new GeoPositionHistoricalService(context);
		this.systemParameters = new SystemParametersService(context).getSystemParameters();
	}
	
	@Override
	public void requestGeoPosition() 
	{
		String cantCaptureWithoutTimeMessage = LanguageService.getValue(this.context, "geoCoordinate.cantCaptureWithoutTime");
		// The retry count comes from the activity history and is passed as the message argument.
		String retryCountMessage = LanguageService.getValue(this.context, "geoCoordinate.retriesCount", Integer.valueOf(this.activityHistorical.getGpsRetryCount()));
		
		this.historical = this.geoPositionHistoricalService.createNewHistorical(this.task , this.activityHistorical, 3);
		this.historical.setOnGoing(true);
		this.historical.setActivityComplete(true);
		this.historical.setObservation(cantCaptureWithoutTimeMessage + " " + retryCountMessage);

		// The record is stored before capture begins, so it exists while the outcome is pending;
		// each outcome later updates or deletes this same record.
		this.geoPositionHistoricalService.createAndUpdateDateAndHour(historical);

		super.requestGeoPosition();
	}
	
	@Override 
	protected void onStartRequest() 
	{
		this.initTimer();
	}
	
	private void initTimer()
	{
		Timer timer = new Timer();
		
		this.createTimerTask();
		
		// The parameter is in seconds and is scaled to milliseconds, e.g. 30 gives a 30000 ms
		// delay before the single run.
		timer.schedule(this.timerTask, this.systemParameters.getGpsRetryAfterFinishActivityTimeInSeconds() * 1000);
	}
	
	private void createTimerTask()
	{
		// A task armed by an earlier start is cancelled, so only the newest timeout can fire.
		if (this.timerTask != null)
		{
			this.timerTask.cancel();
		}
		
		this.timerTask = new TimerTask() 
		{
			@Override
			public void run() 
			{
				// Acts only while the request is still ongoing; if capture has already ended, the
				// timeout does nothing.
				if (ActivityGeoPositionRequesterRetryAfterFinish.this.isRequestOnGoing())
				{
					ActivityGeoPositionRequesterRetryAfterFinish.this.cancel();
					// Cancels this timer task as well as the request, so it will not run again.
					this.cancel();
				}
			}
		};
	}
	
	private void unsuccessfullyFlow()
	{
		// The record is kept but left without coordinates, and is saved as no longer ongoing.
		this.historical.setOnGoing(false);
		this.geoPositionHistoricalService.update(historical);
		
		if (this.timerTask != null)
		{
			this.timerTask.cancel();
		}
	}
	
	@Override
	protected void onFail(String errorMessage,Throwable exception) 
	{
		this.unsuccessfullyFlow();
	}

	@Override
	public void onCanceled() 
	{
		this.unsuccessfullyFlow();
	}

	@Override
	public void onCaptureUsingMockLocation(Location location) 
	{
		this.unsuccessfullyFlow();
	}

	@Override
	protected void onGetGeoCoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String observation, long precision) 
	{
		try
		{
			if (super.geoCoordinateOutOfPrecisionOnExecution(location) == true) 
			{
				// An out-of-precision fix leaves no history record at all, not even one without
				// coordinates.
				this.geoPositionHistoricalService.delete(this.historical);
			}
			else 
			{
				this.historical.setLatitude(location.getLatitude());
				this.historical.setLongitude(location.getLongitude());
				// An empty or null observation is replaced by the localized activity-execution
				// text.
				this.historical.setObservation(TextUtils.isEmpty(observation) == true ? this.getContext().getResources().getString(R.string.activityExecution) : observation);

				this.historical.setOnGoing(false);
				this.historical.setProvider(provider);
				this.historical.setHasGPS(hasGPS);
				this.historical.setGpsEnabled(isGPSEnabled);
				this.historical.setNetworkEnabled(isNetworkEnabled);
				this.historical.setPrecision(precision);

				this.geoPositionHistoricalService.update(this.historical);
			}
		}
		finally
		{
			// In finally, so the timeout is disarmed even if the delete or update throws.
			if (this.timerTask != null)
			{
				this.timerTask.cancel();
			}
		}
	}
}
