/*
 * Sets a processing dialog mode, then runs the parent activity-task capture. When capture fails or
 * coordinates arrive, the parent's handling runs first and then the inherited `notified` flag is
 * set and one thread waiting on this object's monitor is woken. A caller that blocks on this
 * requester therefore resumes only after the parent has finished handling the result.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActivityGeoPositionRequesterMandatoryRetry extends ActivityTaskGeoPositionRequester
{
	private final ProcessingDialog processingDialog;
	
	public ActivityGeoPositionRequesterMandatoryRetry(Context context, Task task, ActivityHistorical activityHistorical, 
			ActivityTask activityTask, ActivityType activityType, ProcessingDialog processingDialog) 
	{
		super(context, task, activityHistorical, activityTask, activityType);
		this.processingDialog = processingDialog;
	}

	@Override
	public void requestGeoPosition() 
	{
		// The dialog mode is set before the capture starts, so the dialog is already in that mode
		// when the first capture callback can arrive.
		this.processingDialog.setMode((byte) 8);
		super.requestGeoPosition();		
	}

	/**
	 * notify the thread that are waiting the captured
	 */
	private void finishExecution()
	{
		// The flag is set inside the same monitor as notify(), so a waiter that loops on
		// `notified` will not miss a wake-up sent before it began waiting.
		synchronized (this)
		{
			this.notified = true;
			this.notify();
		}
	}
	
	@Override
	protected void onFail(String errorMessage,Throwable exception)
	{
		// The parent runs first and takes this requester out of the running list, so the woken
		// thread sees that state.
		super.onFail(errorMessage, exception);
		this.finishExecution();
	}

	@Override
	protected void onGetGeoCoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String observation, long precision) 
	{
		// The parent stores the history record before the waiting thread is released.
		super.onGetGeoCoordinates(location, provider, hasGPS, isGPSEnabled, isNetworkEnabled, observation, precision);
		this.finishExecution();
	}
}
