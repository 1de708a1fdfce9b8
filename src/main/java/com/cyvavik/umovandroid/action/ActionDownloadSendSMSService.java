/*
 * Opens the phone's messaging app.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the phone's messaging app, by which a refused activity can still be reported by SMS.
 */
public class ActionDownloadSendSMSService extends LinkedAction {

	public ActionDownloadSendSMSService(Activity activity) {
		super(activity, true);
	}

	@Override
	public void doAction() {
		// The "smsto:" Uri has no number, so the user picks the recipient.
		getResult().setIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
	}
}
