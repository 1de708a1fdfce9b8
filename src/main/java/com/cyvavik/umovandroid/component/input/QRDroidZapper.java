/*
 * Starts a QR Droid scan by its intent action and leaves the result to the activity; it keeps no
 * state beyond the activity and field it was built with.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Reads a QR code through the QR Droid app: it answers RESULT_OK with the text in
 * "la.droid.qr.result", under the field's order index as request code (0 without a field).
 */
public class QRDroidZapper {

	private final Activity activity;
	private final Field field;

	public QRDroidZapper(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	public void readQRCode() {
		try {
			// No extras are sent; a missing app throws ActivityNotFoundException, which is caught
			// so the user sees a long toast naming QR Droid.
			activity.startActivityForResult(new Intent("la.droid.qr.scan"), field == null ? 0 : field.getOrderIndex());
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, LanguageService.getValue(activity, "reader.appMissing", "QR Droid"), Toast.LENGTH_LONG).show();
		}
	}
}
