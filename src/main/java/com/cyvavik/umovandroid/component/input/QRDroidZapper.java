package com.cyvavik.umovandroid.component.input;

import android.app.Activity;

import com.cyvavik.umovandroid.model.Field;

/**
 * Reads a QR code through the QR Droid app.
 */
public class QRDroidZapper {

	private final Activity activity;
	private final Field field;

	public QRDroidZapper(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	public void readQRCode() {
	}
}
