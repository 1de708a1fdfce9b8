/*
 * Starts an external scanning app by intent action, choosing its mode from a read type. The scan
 * result reaches the activity's onActivityResult, not this class. When no app handles the action,
 * a long toast says the scanner app is missing.
 */
package com.cyvavik.umovandroid.component.input;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Reads a code with the camera through ZXing's scanner app: it answers RESULT_OK with the text in
 * "SCAN_RESULT", under the field's order index as request code (0 without a field). Read types:
 * 1 barcode, 2 QR code, 3 Data Matrix, 4 any type; any other reads barcodes.
 */
public class BarcodeScanner {

	private final Activity activity;
	/**
	 * May be null, as with the one-argument constructor; the request code is then 0.
	 */
	private final Field field;

	public BarcodeScanner(Activity activity) {
		this(activity, null);
	}

	public BarcodeScanner(Activity activity, Field field) {
		this.activity = activity;
		this.field = field;
	}

	public void read(int readType) {
		// 4 is checked first, then 2 and 3; 1, 0 or any other number fall through to the barcode
		// mode.
		if (readType == 4)
			readAnyType();
		else if (readType == 2)
			readQRCode();
		else if (readType == 3)
			scan("DATA_MATRIX_MODE");
		else
			readBarcode();
	}

	public void readAnyType() {
		scan(null);
	}

	public void readBarcode() {
		scan("ONE_D_MODE");
	}

	public void readQRCode() {
		scan("QR_CODE_MODE");
	}

	/**
	 * The scanner app's mode: the kinds of code it reads (all without one).
	 */
	private void scan(String mode) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		if (mode != null)
			intent.putExtra("SCAN_MODE", mode);
		try {
			// startActivityForResult throws ActivityNotFoundException when no installed app
			// handles the action; it is caught, so the tap only shows a message.
			activity.startActivityForResult(intent, field == null ? 0 : field.getOrderIndex());
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, LanguageService.getValue(activity, "reader.appMissing", "Barcode Scanner"), Toast.LENGTH_LONG).show();
		}
	}
}
