package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Shows a multimedia file.
 */
public class ActionShowMedia extends LinkedAction {

	public ActionShowMedia(Activity activity, String multimediaId, String url, String subType) {
		super(activity, true);
	}

	@Override
	public void doAction() {
	}
}
