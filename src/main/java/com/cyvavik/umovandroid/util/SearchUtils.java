/*
 * Adjusts a value read by a code reader before it is used as an answer.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;

import com.cyvavik.umovandroid.service.SystemParametersService;

/**
 * Codes read by a reader.
 */
public class SearchUtils {

	/**
	 * A 12-digit code gets back the leading zero of its 13-digit form, when the parameters ask.
	 */
	public static String addZeroInAnswerWhenContainsZeroInStartBarcodeRead(Context context, String value) {
		// The null check comes first so matches never sees null. The parameters are only loaded
		// for a 12-digit value, so "789123456789" becomes "0789123456789" when the flag is on, and
		// a 13-digit or shorter value is left as it is.
		if (value != null && value.matches("\\d{12}") && new SystemParametersService(context).getSystemParameters().isAddZeroInStartOfBarcodeRead())
			return "0" + value;
		return value;
	}
}
