/*
 * Runs the parent activity-task capture while a processing dialog holds a reference to this
 * requester in a given mode, and records whether the capture succeeded. Each ending path first
 * runs the parent handler, then sets `success`, and then sets the inherited `notified` flag and
 * wakes one waiting thread. The woken thread can read isSuccess. It is true only when coordinates
 * arrived within precision.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class ActivityTaskGeoPositionRequesterOptionalRetry extends ActivityTaskGeoPositionRequester
{
	private final ProcessingDialog processingDialog;
	
	private boolean success;
	
	public ActivityTaskGeoPositionRequesterOptionalRetry(Context context,
														 Task task, 
														 ActivityHistorical activityHistorical, 
														 ActivityTask activityTask, 
														 ActivityType activityType,
														 ProcessingDialog processingDialog) 
	{
		super(context, task, activityHistorical, activityTask, activityType);
		
		this.processingDialog = processingDialog;
	}

	@Override
	public void requestGeoPosition() 
	{
		// The dialog is given this requester before the capture starts, so it can act on the
		// request while capture is in progress.
		this.processingDialog.setGeoPositionRequester(this);
		this.processingDialog.setMode((byte) 7);
		super.requestGeoPosition();		
	}

	/**
	 * notify the thread that are waiting the captured
	 */
	private void notifyBlockedThread()
	{
		synchronized (this)
		{
			this.notified = true;
			this.notify();
		}
	}
	
	/**
	 * Meaningful only after the waiting thread is woken; until an outcome arrives it keeps its
	 * default of false.
	 */
	public boolean isSuccess() 
	{
		return this.success;
	}
	
	@Override
	protected void onFail(String errorMessage,Throwable exception)
	{
		super.onFail(errorMessage, exception);
		
		this.success = false;
		
		this.notifyBlockedThread();
	}

	@Override
	protected void onGetGeoCoordinates(Location location, String provider, Integer hasGPS, Integer isGPSEnabled, Integer isNetworkEnabled, String observation, long precision) 
	{
		super.onGetGeoCoordinates(location, provider, hasGPS, isGPSEnabled, isNetworkEnabled, observation, precision);
		
		// Precision is checked again after the parent has saved. An imprecise fix counts as
		// failure here, even though the parent may have stored a record built from the task
		// location.
		if (super.geoCoordinateOutOfPrecisionOnExecution(location) == true) 
		{
			this.success = false;
		}
		else
		{
			this.success = true;
		}
		
		this.notifyBlockedThread();
	}

	@Override
	public void onCanceled()
	{
		// Set before the parent removes this requester from the running list and before the waiter
		// wakes, so a woken thread can tell a cancel apart from a failure.
		this.canceled = true;
		
		super.onCanceled();
		
		this.success = false;
		
		this.notifyBlockedThread();
	}
	
	@Override
	public void onCaptureUsingMockLocation(Location location) 
	{
		super.onCaptureUsingMockLocation(location);
		
		this.success = false;
		
		this.notifyBlockedThread();
	}
}
