/*
 * Captures a location for a task execution's section fields and hands it to TaskExecutionManager.
 * Depending on GPSUtils, it either uses a Google Play Services provider or the base
 * LocationManager flow. Every outcome (success, mock, failure or cancel) switches the optional
 * ProcessingDialog's mode. Each outcome also sets notified and calls notify, so a thread blocked
 * in awaitNotified resumes.
 */
package com.cyvavik.umovandroid.geoposition;

import android.content.Context;
import android.location.Location;

import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.googlePlayServices.GpsExecutionGooglePlayServicesProvider;
import com.cyvavik.umovandroid.util.GPSUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;

public class SectionFieldsGeopositionRequester extends GeoPositionRequester {

	private final TaskExecutionManager taskExecutionManager;
	/**
	 * A separate instance from the base class's private one, built from the context alone.
	 */
	private final GPSUtils gpsUtils = new GPSUtils(this.getContext());

	private ProcessingDialog processingDialog;

	public SectionFieldsGeopositionRequester(Context context, TaskExecutionManager taskExecutionManager) {
		super(context);
		this.taskExecutionManager = taskExecutionManager;
	}

	@Override
	protected void onStartRequest() {
	}

	@Override
	protected void onGetGeoCoordinates(Location location, String locationProvider, Integer locationHasGPS,
									   Integer gpsEnabled, Integer networkEnabled, String message, long geocoordinateHigherAccuracy) {
		// The location is stored before the waiter is woken, so the resumed thread sees it.
		this.setProcessingDialogAsProcessingMode();

		this.taskExecutionManager.setSectionFieldsLocation(location);

		this.notifyBlockedThread();
	}

	@Override
	protected void onFail(String message, Throwable cause) {
		// A failure leaves the previously stored section location untouched.
		this.setProcessingDialogAsProcessingMode();

		this.notifyBlockedThread();
	}

	private void notifyBlockedThread() {
		synchronized (this) {
			// The flag is set before notify, so a thread that only starts waiting afterwards still
			// returns at once.
			this.notified = true;
			this.notify();
		}
	}

	@Override
	public void onCanceled() {
		this.setProcessingDialogAsProcessingMode();

		this.notifyBlockedThread();
	}

	private void setProcessingDialogAsProcessingMode() {
		if (this.processingDialog != null) {
			// Success, failure and cancel all switch to the same mode, replacing the one set when
			// the request started.
			this.processingDialog.setMode((byte) 5);
		}
	}

	/** Unset current value for sectionFieldsLocation. */
	public void clearCurrentSectionFieldsLocation() {
		this.taskExecutionManager.setSectionFieldsLocation(null);
	}

	public TaskExecutionManager getTaskExecutionManager() {
		return this.taskExecutionManager;
	}

	/**
	 * The dialog is dereferenced, so it must not be null here.
	 */
	public void requestGeoPosition(ProcessingDialog processingDialog) {
		this.processingDialog = processingDialog;
		this.processingDialog.setMode((byte) 15);
		this.requestGeoPosition();
	}

	@Override
	public void requestGeoPosition() {
		// On the Play Services path the base request never starts, but callbacks still reach
		// onFail or onGetGeoCoordinates and set notified.
		if (this.gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
			this.loadGeocoordinatesFromGooglePlayServices();
		} else {
			super.requestGeoPosition();
		}
	}

	@Override
	public void onCaptureUsingMockLocation(Location location) {
		// Mock fixes count as a success labelled "Fake GPS", so they are stored in the manager.
		this.onGetGeoCoordinates(location, "Fake GPS", this.hasGPS(), this.isGPSEnabled(), this.isNetworkEnabled(), "",
				Math.round(location.getAccuracy()));
	}

	private void loadGeocoordinatesFromGooglePlayServices() {
		// Every failure kind maps to onFail with an empty message, so the provider's message is
		// dropped. Progress events are ignored.
		new GpsExecutionGooglePlayServicesProvider(this.context, new GeoCoordinateCaptureCallback() {

			@Override
			public void flowOnCaptureFail(String message) {
				SectionFieldsGeopositionRequester.this.onFail("", null);
			}

			@Override
			public void onCaptureError() {
				SectionFieldsGeopositionRequester.this.onFail("", null);
			}

			@Override
			public void onCaptureOutOfPrecision(Location location) {
				SectionFieldsGeopositionRequester.this.onFail("", null);
			}

			@Override
			public void onCaptureProgress() {
			}

			@Override
			public void onCaptureSuccess(Location location) {
				// Success is labelled "Google Play Services" as its provider, with accuracy
				// rounded to whole meters.
				SectionFieldsGeopositionRequester.this.onGetGeoCoordinates(location, "Google Play Services",
						SectionFieldsGeopositionRequester.this.hasGPS(), SectionFieldsGeopositionRequester.this.isGPSEnabled(),
						SectionFieldsGeopositionRequester.this.isNetworkEnabled(), "",
						Math.round(location.getAccuracy()));
			}

			@Override
			public void onCaptureUsingMockLocation(Location location) {
				SectionFieldsGeopositionRequester.this.onGetGeoCoordinates(location, "Fake GPS",
						SectionFieldsGeopositionRequester.this.hasGPS(), SectionFieldsGeopositionRequester.this.isGPSEnabled(),
						SectionFieldsGeopositionRequester.this.isNetworkEnabled(), "",
						Math.round(location.getAccuracy()));
			}

			@Override
			public void onDeniedPermission(String message) {
				SectionFieldsGeopositionRequester.this.onFail("", null);
			}
		}, this.gpsUtils).loadGeoCoordinates();
	}

}
