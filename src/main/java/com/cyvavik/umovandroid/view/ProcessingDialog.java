/*
 * Wraps one ProgressDialog that is reused between modes. Every change runs on the UI thread, so it
 * can be called from background work.
 */
package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyvavik.umovandroid.geoposition.GeoPositionRequester;
import com.cyvavik.umovandroid.service.LanguageService;

/**
 * Shows what the app is doing while the agent waits: mode 5 processing, 7 capturing the position
 * (the agent may cancel), 8 capturing the position (it must be had), 15 capturing the position of
 * a section's fields.
 */
public class ProcessingDialog {

	private final Activity activity;
	/**
	 * Created on the first setMode and reused after that; dismiss does nothing before then.
	 */
	private ProgressDialog dialog;
	private GeoPositionRequester geoPositionRequester;

	public ProcessingDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The capture the agent may cancel.
	 */
	public void setGeoPositionRequester(GeoPositionRequester geoPositionRequester) {
		this.geoPositionRequester = geoPositionRequester;
	}

	public void setMode(byte mode) {
		// Posted to the UI thread because dialogs can only be changed there.
		activity.runOnUiThread(() -> {
			if (dialog == null)
				dialog = new ProgressDialog(activity);
			dialog.setMessage(LanguageService.getValue(activity, "processing.mode." + mode));
			// Not cancelable, so back does not close the dialog; it stays until dismiss or the
			// mode 7 cancel button.
			dialog.setCancelable(false);
			// Clears the negative button on each call, so a cancel button added by an earlier mode
			// 7 does not carry over.
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, null, (DialogInterface.OnClickListener) null);
			// Cancel is only offered in mode 7, and only when a requester has been set to cancel.
			if (mode == 7 && geoPositionRequester != null)
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), (d, which) -> geoPositionRequester.cancel());
			// A dialog already showing only has its message changed.
			if (!dialog.isShowing())
				dialog.show();
		});
	}

	public void dismiss() {
		activity.runOnUiThread(() -> {
			if (dialog != null)
				dialog.dismiss();
		});
	}
}
