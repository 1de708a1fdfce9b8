/*
 * Asks the fused location client for its last known location and reports exactly one outcome to
 * the callback, after a progress call. The outcome comes from GPSUtils' precision and mock checks,
 * from a failed request, or from missing location permission.
 */
package com.cyvavik.umovandroid.service.googlePlayServices;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.cyvavik.umovandroid.component.GeoCoordinateCaptureCallback;
import com.cyvavik.umovandroid.util.GPSUtils;

/**
 * One position from Google Play Services' fused location, told to the callback: out of precision,
 * mock, or success; an error without one.
 */
public class GpsExecutionGooglePlayServicesProvider {

	private final Context context;
	private final GeoCoordinateCaptureCallback callback;
	private final GPSUtils gpsUtils;

	public GpsExecutionGooglePlayServicesProvider(Context context, GeoCoordinateCaptureCallback callback, GPSUtils gpsUtils) {
		this.context = context;
		this.callback = callback;
		this.gpsUtils = gpsUtils;
	}

	public void loadGeoCoordinates() {
		// Progress is reported before the request, so the callback always sees progress first and
		// then one result.
		callback.onCaptureProgress();
		FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
		try {
			// getLastLocation returns the last known fix rather than a new one, and it may be null
			// even when the request succeeds.
			client.getLastLocation()
					.addOnSuccessListener(location -> {
						// Precision is checked before the mock flag, so a mock location that is
						// also imprecise is reported as out of precision.
						if (location == null)
							callback.onCaptureError();
						else if (gpsUtils.geocoordinateOutOfMinimalPrecisionOnExecution(location))
							callback.onCaptureOutOfPrecision(location);
						else if (gpsUtils.isUsingMockLocation(location))
							callback.onCaptureUsingMockLocation(location);
						else
							callback.onCaptureSuccess(location);
					})
					.addOnFailureListener(error -> callback.onCaptureError());
		} catch (SecurityException e) {
			// The client throws SecurityException when location permission is missing, and that is
			// reported as a denied fine-location permission.
			callback.onDeniedPermission(android.Manifest.permission.ACCESS_FINE_LOCATION);
		}
	}
}
