/*
 * Stand-in for Google Play Services' availability check: these machines have no Play Services on
 * the device; the stand-in of its location service (LocationServices) answers from the device's
 * location manager, so it counts as available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

	public static final int SUCCESS = 0;

	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS; Play Services checks the device and may report otherwise.
		return SUCCESS;
	}
}
