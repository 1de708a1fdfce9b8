/*
 * Compares the installed version code with the minimum in the stored system parameters; a package
 * lookup failure fails the check.
 */
package com.cyvavik.umovandroid.action.constraint;

import android.content.Context;
import android.content.pm.PackageManager;

import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * The app's version is at least the oldest one the server supports.
 */
public class CheckIfVersionIsSupportedConstraint implements ActionConstraint {

	@Override
	public boolean isSatisfied(Context context) {
		try {
			// getLongVersionCode needs API level 28.
			long versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
			// Equal codes pass: 120 installed against a minimum of 120 is supported.
			return versionCode >= new SystemParametersService(context).getSystemParameters().getMinimumSupportedVersionCode();
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public String getMessage(Context context) {
		return LanguageService.getValue(context, "message.versionNotSupported");
	}
}
