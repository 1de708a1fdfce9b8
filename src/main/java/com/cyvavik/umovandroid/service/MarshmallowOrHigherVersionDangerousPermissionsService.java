/*
 * Checks the camera permission at run time for one activity and, when it is missing, starts the
 * system request for it. The user's answer later comes back to that same activity under the
 * request code the caller passed in.
 */
package com.cyvavik.umovandroid.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Dangerous permissions asked at run time.
 */
public class MarshmallowOrHigherVersionDangerousPermissionsService {

	private final Activity activity;

	public MarshmallowOrHigherVersionDangerousPermissionsService(Activity activity) {
		this.activity = activity;
	}

	/**
	 * True when the camera may be used; otherwise asks for it under that request code and returns
	 * false.
	 */
	public boolean verifyCameraPermissions(int requestCode) {
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
			return true;
		// The request is asynchronous, so false here means only "not yet". The activity learns the
		// outcome in its onRequestPermissionsResult callback under this request code.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
		return false;
	}
}
