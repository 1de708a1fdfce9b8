package com.cyvavik.umovandroid.component.input;

import android.app.Activity;

/**
 * Reads a code with the camera. Read types: 1 barcode, 2 QR code, 3 Data Matrix, 4 any type.
 */
public class BarcodeScanner {

	private final Activity activity;

	public BarcodeScanner(Activity activity) {
		this.activity = activity;
	}

	public void read(int readType) {
	}
}
