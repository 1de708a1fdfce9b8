/*
 * Stand-in for Google Play Services' location service, a service of the phone these machines
 * lack: its fused location answers from the device's location manager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

	public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
		return new FusedLocationProviderClient(context);
	}
}
