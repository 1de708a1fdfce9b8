package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;

import com.cyvavik.umovandroid.component.TTVideoRecorder;

/**
 * Stores a recorded video, compressed, as the video field's answer.
 */
public class ActionCompressVideoAndSetItAsComponentAnswer extends LinkedAction {

	public ActionCompressVideoAndSetItAsComponentAnswer(Activity activity, TTVideoRecorder videoRecorder, Intent data, ContentResolver contentResolver) {
		super(activity, true);
	}

	@Override
	public void doAction() {
	}
}
