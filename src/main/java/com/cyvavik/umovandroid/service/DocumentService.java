/*
 * Copies a document chosen through a content Uri into a file created by the TTDocument field, then
 * hands that file to the field as its answer. The name comes from the provider's display name when
 * it has one, or else from the Uri. A failed copy removes the half-written file and shows the
 * read-error text.
 */
package com.cyvavik.umovandroid.service;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import com.cyvavik.umovandroid.component.TTDocument;
import com.cyvavik.umovandroid.util.UMovUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The documents of document fields: the document picked is copied into the app's files, its name
 * after the field's, and the copy becomes the field's answer.
 */
public class DocumentService {

	private final Context context;

	public DocumentService(Context context) {
		this.context = context;
	}

	public void onPickUpDocument(ContentResolver contentResolver, Uri uri, TTDocument document) {
		// The display name is prefixed with an underscore before newMediaFile builds the file from
		// it.
		File file = document.newMediaFile("_" + getDisplayName(contentResolver, uri));
		try {
			UMovUtils.copy(contentResolver.openInputStream(uri), new FileOutputStream(file));
			document.setMediaFile(file);
		} catch (IOException | SecurityException e) {
			// SecurityException is caught too, since a provider can refuse to open the Uri; the
			// toast text comes from LanguageService.
			file.delete();
			Toast.makeText(context, LanguageService.getValue(context, "media.readError"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The name the document's app gives it, or the last segment of its Uri.
	 */
	private static String getDisplayName(ContentResolver contentResolver, Uri uri) {
		try (Cursor cursor = contentResolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
				return cursor.getString(0);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return uri.getLastPathSegment();
	}
}
