/*
 * Shows the answer in a disabled edit text so it can't be typed, and adds a capture button beside
 * it; each tap starts a new GettingGeoCoordinate with this component as callback. A successful
 * capture becomes the answer, and every failing outcome shows its message as a long toast. Each
 * callback goes through runOnUiThread, so it may arrive on any thread. The activity is kept by
 * createView and used by every callback, so createView must have run before any capture reports
 * back.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * The agent's position as a field's answer ("latitude,longitude"), captured by its button; a
 * capture recent enough (the parameters' time to live) is taken again.
 */
public class TTGeoCoordinate extends TTEditText implements GeoCoordinateCaptureCallback {

	/**
	 * Set by createView; the callbacks use it to reach the UI thread and the app's strings.
	 */
	private Activity activity;

	public TTGeoCoordinate(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, taskExecutionManager);
	}

	@Override
	public View createView(Activity activity, boolean focus) {
		this.activity = activity;
		View view = super.createView(activity, focus);
		editText.setEnabled(false);
		Button capture = new Button(activity);
		capture.setText(LanguageService.getValue(activity, "geoCoordinate.capture"));
		capture.setEnabled(isEditable());
		// Each tap builds a new capture object, so repeated taps can start several captures.
		capture.setOnClickListener(button -> new GettingGeoCoordinate(activity, this).getGeocoordinate(true));
		((ViewGroup) editText.getParent()).addView(capture);
		return view;
	}

	/**
	 * Toasts must be shown on the UI thread; runOnUiThread runs the toast at once when already
	 * there and posts it otherwise.
	 */
	private void fail(String message) {
		activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
	}

	@Override
	public void onCaptureSuccess(Location location) {
		activity.runOnUiThread(() -> {
			// Latitude -30.03 and longitude -51.23 give the answer "-30.03,-51.23"; the doubles
			// are printed by Java's default conversion.
			setAnswerWithoutSectionField(location.getLatitude() + "," + location.getLongitude());
			notifyValueChangedByUser();
		});
	}

	@Override
	public void flowOnCaptureFail(String message) {
		fail(message);
	}

	@Override
	public void onCaptureError() {
		fail(LanguageService.getValue(activity, "geoCoordinate.cantCaptureWithoutTime"));
	}

	/**
	 * The location is not used; only the message is shown.
	 */
	@Override
	public void onCaptureOutOfPrecision(Location location) {
		fail(activity.getString(com.cyvavik.toptrade.R.string.geocoordinateOutOfPreciosionMessage));
	}

	/**
	 * Progress is ignored; the field shows nothing while a capture runs.
	 */
	@Override
	public void onCaptureProgress() {
	}

	@Override
	public void onDeniedPermission(String permission) {
		fail(LanguageService.getValue(activity, "geoCoordinate.permissionDenied"));
	}

	@Override
	public void onCaptureUsingMockLocation(Location location) {
		fail(LanguageService.getValue(activity, "geoCoordinate.mockLocation"));
	}
}
