/*
 * Builds and shows one-button alert dialogs. It does this through one shared instance that keeps
 * no state, so any activity can use it.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Messages shown in a dialog.
 */
public class MaterialDesignShowMessageService {

	private static final MaterialDesignShowMessageService INSTANCE = new MaterialDesignShowMessageService();

	public static MaterialDesignShowMessageService getInstance() {
		return INSTANCE;
	}

	/**
	 * Pressing OK runs onOk and then, because the dialog closes, also onDismiss; when cancelable
	 * is true, the back key closes it and runs only onDismiss.
	 */
	public void showSimpleMessage(Activity activity, String title, String message, DialogInterface.OnClickListener onOk, boolean cancelable, DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(android.R.string.ok, onOk)
				.setOnDismissListener(onDismiss)
				.show();
	}
}
