/*
 * Records a video through the camera app when the field's button is tapped, once the CAMERA
 * permission is granted; the result returns to the fields screen under the field's order index.
 */
package com.cyvavik.umovandroid.component;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * A video field (type VD): the camera app records the video; the answer is the video file's path
 * (ActionCompressVideoAndSetItAsComponentAnswer stores it).
 */
public class TTVideoRecorder extends TTMediaComponent {

	public TTVideoRecorder(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttvideo, taskExecutionManager);
	}

	@Override
	protected void setUpView() {
		// ACTION_VIDEO_CAPTURE is sent without EXTRA_OUTPUT, so the camera app chooses where the
		// recording is saved.
		view.findViewById(R.id.mediaButton).setOnClickListener(button ->
				runWithPermission(Manifest.permission.CAMERA, () -> startForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE))));
	}
}
