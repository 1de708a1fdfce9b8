package com.cyvavik.umovandroid.service;

import android.content.Context;

/**
 * Keeps a copy of the photos taken in the phone's pictures.
 */
public class BackupPhotosInPublicDirectoryService {

	public BackupPhotosInPublicDirectoryService(Context context) {
	}

	public void doBackupPictureAndShowOnGallery(String path) {
	}
}
