/*
 * Leaves an intent that opens the given URL in ActivityAnaliticalQueryByUrlPublic, the screen
 * ActionOpenChat also uses.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;

import com.cyvavik.umovandroid.view.ActivityAnaliticalQueryByUrlPublic;

/**
 * Shows the task's public link in the app's web page screen.
 */
public class ActionShowPublicLinkUrlFromTask extends LinkedAction {

	private final String url;

	public ActionShowPublicLinkUrlFromTask(Activity activity, String url) {
		super(activity, true);
		this.url = url;
	}

	@Override
	public void doAction() {
		getResult().setIntent(new Intent(getActivity(), ActivityAnaliticalQueryByUrlPublic.class).putExtra(ActivityAnaliticalQueryByUrlPublic.EXTRA_URL, url));
	}
}
