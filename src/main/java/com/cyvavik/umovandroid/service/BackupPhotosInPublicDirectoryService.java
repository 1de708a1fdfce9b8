/*
 * Copies a photo file into the system image collection through MediaStore so the gallery lists it,
 * titled with the file's name.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps a copy of a photo in the phone's pictures, where the gallery shows it.
 */
public class BackupPhotosInPublicDirectoryService {

	private final Context context;

	public BackupPhotosInPublicDirectoryService(Context context) {
		this.context = context;
	}

	public void doBackupPictureAndShowOnGallery(String path) {
		try {
			// A missing file only prints the stack trace; the caller is not told that the copy
			// failed.
			MediaStore.Images.Media.insertImage(context.getContentResolver(), path, new File(path).getName(), null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
