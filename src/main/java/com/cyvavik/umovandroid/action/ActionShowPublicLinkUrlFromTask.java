package com.cyvavik.umovandroid.action;

import android.app.Activity;

/**
 * Shows the task's public link.
 */
public class ActionShowPublicLinkUrlFromTask extends LinkedAction {

	private final String url;

	public ActionShowPublicLinkUrlFromTask(Activity activity, String url) {
		super(activity, true);
		this.url = url;
	}

	@Override
	public void doAction() {

	}
}
