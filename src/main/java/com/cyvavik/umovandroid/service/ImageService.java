package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImageNew;

/**
 * The photos of image fields.
 */
public class ImageService {

	public ImageService(Context context) {
	}

	public void deletePhotoTakenFromMediaGallery(int mediaId, ContentResolver contentResolver, boolean externalCamera) {
	}

	public void setImageAsFieldAnswer(Activity activity, TTImageNew image, Intent data, byte[] drawnImage, ContentResolver contentResolver) {
	}

	public void showPhotoEditor(Activity activity, TTComponent component) {
	}
}
