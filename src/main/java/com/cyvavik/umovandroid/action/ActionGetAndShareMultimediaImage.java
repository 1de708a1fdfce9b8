package com.cyvavik.umovandroid.action;

import android.app.Activity;

import java.io.File;

/**
 * Shares a multimedia image with other apps.
 */
public class ActionGetAndShareMultimediaImage extends LinkedAction {

	public ActionGetAndShareMultimediaImage(Activity activity, File file, String multimediaId) {
		super(activity, true);
	}

	@Override
	public void doAction() {
	}
}
