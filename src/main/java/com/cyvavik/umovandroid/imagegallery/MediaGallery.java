/*
 * Launches a system picker for images or videos and reads the chosen media back. openGallery casts
 * the held context to an Activity and starts an ACTION_PICK on the MediaStore external collection
 * for the chosen type; if no app handles it, openGalleryRetry starts a chooser built around
 * ACTION_GET_CONTENT that also offers the pick intent. Both use the field's order index, or 0
 * without a field, as the request code, so the Activity's result callback can tell which field the
 * media is for. The returned Uri can then be read fully into bytes or resolved to a file path to
 * read EXIF data.
 */
package com.cyvavik.umovandroid.imagegallery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.util.UriUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaGallery {
	private final Context context;

	public MediaGallery(Context context) {
		this.context = context;
	}

	/**
	 * Fallback for when the plain pick intent has no handler: it offers both content-providing
	 * apps and the pick intent in one chooser.
	 */
	private void openGalleryRetry(Activity activity, Field field, int galleryType) {
		Uri galleryContentUri = null;
		String mediaType = null;
		// 0: images, 1: video
		switch (galleryType) {
			case 1:
				mediaType = "video/*";
				galleryContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				break;
			case 0:
				galleryContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				mediaType = "image/*";
				break;
		}

		Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
		getContentIntent.setType(mediaType);

		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setDataAndType(galleryContentUri, mediaType);

		Intent intentChooser = Intent.createChooser(getContentIntent, activity.getString(R.string.selectImage));
		// EXTRA_INITIAL_INTENTS adds the pick intent as an extra choice alongside the apps that
		// answer ACTION_GET_CONTENT.
		intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

		int orderIndex = (field == null) ? 0 : field.getOrderIndex();
		activity.startActivityForResult(intentChooser, orderIndex);
	}

	/**
	 * The path comes from UriUtils; an IOException while opening it yields null, so callers must
	 * handle a missing EXIF reader.
	 */
	public ExifInterface getExifInterfaceOfImageFromGallery(Uri imageUri) {
		String mediaPath = getMediaPathFromUri(imageUri);
		try {
			return new ExifInterface(mediaPath);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Copies the whole media stream into memory in 1024-byte chunks; any exception is printed and
	 * turns into a null result, and both streams are closed in the finally block either way.
	 */
	public byte[] getMediaFromGallery(Uri imageUri) {
		InputStream inputStream = null;
		ByteArrayOutputStream outputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(imageUri);
			outputStream = new ByteArrayOutputStream();
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			outputStream.flush();
			return outputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception, because the try block returns on success.
		return null;
	}


	public String getMediaPathFromUri(Uri mediaUri) {
		UriUtils uriUtils = new UriUtils(context);
		return uriUtils.getPathByUri(mediaUri);
	}

	public void openGallery(Field field, int galleryType) {
		Intent intent = null;
		// The context must be an Activity here, or this cast throws.
		Activity activity = (Activity) context;
		// 0: images, 1: video
		switch (galleryType) {
			case 0:
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				break;
			case 1:
				intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				break;
		}
		try {
			int orderIndex = (field == null) ? 0 : field.getOrderIndex();
			activity.startActivityForResult(intent, orderIndex);
		} catch (ActivityNotFoundException ex) {
			// No app handles ACTION_PICK for this collection, so the chooser-based route is tried
			// with the same field and type.
			openGalleryRetry(activity, field, galleryType);
		}
	}
}
