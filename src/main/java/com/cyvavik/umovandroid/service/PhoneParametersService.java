/*
 * Tells whether the device has GPS hardware and whether the GPS and network location providers are
 * switched on. Each call asks the system location service again.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * What the phone offers for capturing positions.
 */
public class PhoneParametersService {

	private final Context context;

	public PhoneParametersService(Context context) {
		this.context = context;
	}

	private LocationManager locationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean hasGPS() {
		// Checks only that the hardware exists, not whether it is switched on; isGPSEnabled
		// answers that.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}

	public boolean isGPSEnabled() {
		return locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		return locationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
