/*
 * Turns a photo from the camera, the gallery or the drawing pad into the image field's answer
 * file, and opens ActivityEditPhoto on that file. getLastMediaIdFromMediaGallery gives the newest
 * gallery id, and deletePhotoTakenFromMediaGallery removes every image with a higher id, so the id
 * must be read before the camera runs.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImageNew;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ActivityEditPhoto;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The photos of image fields: the photo taken, picked or drawn becomes the field's answer, the copy
 * the camera app leaves in the gallery is deleted, and the photo editor opens.
 */
public class ImageService {

	private final Context context;

	public ImageService(Context context) {
		this.context = context;
	}

	/**
	 * The id of the gallery's newest image; 0 when none can be read.
	 */
	public int getLastMediaIdFromMediaGallery(ContentResolver contentResolver) {
		// Sorting ids in descending order puts the newest image first; a null cursor, an empty
		// gallery or a refused query all give 0.
		try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media._ID + " DESC")) {
			return cursor != null && cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * Deletes the images the camera app added to the gallery after the one of mediaId (0: none is
	 * known, nothing is deleted).
	 */
	public void deletePhotoTakenFromMediaGallery(int mediaId, ContentResolver contentResolver, boolean externalCamera) {
		if (!externalCamera || mediaId == 0)
			return;
		try {
			// Deletes every gallery image whose id is above mediaId, not only the camera's: with
			// mediaId 120, images 121 and 122 are both removed.
			contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + " > ?", new String[]{String.valueOf(mediaId)});
		} catch (RuntimeException e) {
			// Android may refuse to delete another app's images.
			e.printStackTrace();
		}
	}

	/**
	 * The drawing (of a drawing field, then forgotten), the image picked (data's Uri) or, with no
	 * data, the camera's photo becomes the field's answer.
	 */
	public void setImageAsFieldAnswer(Activity activity, TTImageNew image, Intent data, byte[] drawnImage, ContentResolver contentResolver) {
		boolean drawing = image.getSectionField().isInputMethodWithDraw();
		// A drawing field uses drawnImage; otherwise data that carries a Uri is read from the
		// gallery as bytes, and with no data there are no bytes.
		byte[] bytes = drawing ? drawnImage : data != null && data.getData() != null ? new MediaGallery(activity).getMediaFromGallery(data.getData()) : null;
		// Only the camera case, with neither a drawing nor data, falls back to the file the camera
		// wrote.
		File file = drawing || data != null ? null : image.getCameraFile();
		if (drawing)
			ActivityFields.setTempImageDrawnOnImageField(null);
		try {
			if (bytes != null) {
				file = image.newMediaFile(".jpg");
				UMovUtils.copy(new ByteArrayInputStream(bytes), new FileOutputStream(file));
			}
			// An empty file counts as a failure, as does a copy that throws, and both end in the
			// read-error toast.
			if (file != null && file.length() > 0) {
				image.setMediaFile(file);
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Toast.makeText(context, LanguageService.getValue(context, "media.readError"), Toast.LENGTH_LONG).show();
	}

	/**
	 * Opens the photo editor on the field's photo; its result comes back by the field's order index.
	 */
	public void showPhotoEditor(Activity activity, TTComponent component) {
		// Nothing opens when the field has no answer; the answer is passed in as the photo to
		// edit.
		if (!TextUtils.isEmpty(component.getAnswer()))
			activity.startActivityForResult(new Intent(activity, ActivityEditPhoto.class).putExtra(ActivityEditPhoto.EXTRA_PHOTO, component.getAnswer())
					.putExtra(Intent.EXTRA_TITLE, component.getSectionField().getDescription()), component.getSectionField().getOrderIndex());
	}
}
