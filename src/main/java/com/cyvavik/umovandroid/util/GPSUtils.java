/*
 * Wraps the device's LocationManager and the system parameters that a captured position must meet.
 * It decides which provider to use, whether Google Play Services should supply execution
 * coordinates, and whether a fix is precise enough or mocked.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * The device's location providers and the rules a captured position must pass.
 */
public class GPSUtils {

	private final Context context;
	/**
	 * This field is not final, so setLocationManager can replace the manager after construction.
	 */
	private LocationManager locationManager;

	public GPSUtils(Context context) {
		// By default the location manager comes from the context's LOCATION_SERVICE.
		this(context, (LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
	}

	public GPSUtils(Context context, LocationManager locationManager) {
		this.context = context;
		this.locationManager = locationManager;
	}

	public void setLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}

	/**
	 * The enabled provider with fine accuracy, or null.
	 */
	public String getBestProviderForHighAccuracy() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Passing true limits the choice to enabled providers, so null comes back when no suitable
		// provider is on.
		return locationManager.getBestProvider(criteria, true);
	}

	public boolean isUsingMockLocation(Location location) {
		// This uses Location.isFromMockProvider, which reports whether the fix came from a mock
		// provider.
		return location.isFromMockProvider();
	}

	/**
	 * The position is less precise than the parameters ask (a minimum of 0 asks nothing).
	 */
	public boolean geocoordinateOutOfMinimalPrecisionOnExecution(Location location) {
		// The parameters are read from the service on every call, so a changed minimum applies at
		// once.
		int minimumPrecisionInMeters = new SystemParametersService(context).getSystemParameters().getGpsMinimumPrecisionInMeters();
		// Accuracy is a radius in metres. With a minimum of 50, a fix of 60 is rejected and one of
		// 40 passes.
		return minimumPrecisionInMeters > 0 && location.getAccuracy() > minimumPrecisionInMeters;
	}

	public boolean mustGetGeoCoordinatesOnExecutionFromGooglePlayServices() {
		SystemParameters systemParameters = new SystemParametersService(context).getSystemParameters();
		// The parameter alone is not enough. Play Services must also report SUCCESS on this
		// device.
		return systemParameters.isGpsExecutionUsesGooglePlayService() && isGooglePlayServicesAvailable();
	}

	public boolean isGooglePlayServicesAvailable() {
		// Any result other than SUCCESS, such as missing or outdated, counts as unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == GoogleApiAvailability.SUCCESS;
	}
}
