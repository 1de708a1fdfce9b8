/*
 * Reports each outcome of a position capture through its own call: success, failure with a
 * message, an error, an imprecise or mocked fix with its location, a denied permission, and
 * progress.
 */
package com.cyvavik.umovandroid.component;

import android.location.Location;

/**
 * Told how a capture of the agent's position goes.
 */
public interface GeoCoordinateCaptureCallback {

	void flowOnCaptureFail(String message);

	void onCaptureError();

	void onCaptureOutOfPrecision(Location location);

	void onCaptureProgress();

	void onCaptureSuccess(Location location);

	void onDeniedPermission(String permission);

	void onCaptureUsingMockLocation(Location location);
}
