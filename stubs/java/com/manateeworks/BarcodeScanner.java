/*
 * Stand-in for the Manatee Works barcode decoder's settings.
 */
package com.manateeworks;

import java.util.HashMap;
import java.util.Map;

public class BarcodeScanner {

	private static final Map<String, Integer> params = new HashMap<>();

	public static void MWBsetParam(int codeMask, int paramId, int paramValue) {
		params.put(codeMask + ":" + paramId, paramValue);
	}
}
