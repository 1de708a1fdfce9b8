/*
 * Stand-in for Google Play Services' fused location: the last position the device's location
 * manager knows, the most precise of its providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

public class FusedLocationProviderClient {

	private final Context context;

	FusedLocationProviderClient(Context context) {
		this.context = context;
	}

	public Task<Location> getLastLocation() {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : locationManager.getProviders(true)) {
			Location location = locationManager.getLastKnownLocation(provider);
			// The smallest accuracy radius among enabled providers wins; the fused client answers
			// asynchronously instead.
			if (location != null && (best == null || location.getAccuracy() < best.getAccuracy()))
				best = location;
		}
		return new Task<>(best);
	}
}
