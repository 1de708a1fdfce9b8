/*
 * Resolves a Uri to a file path: a file Uri directly, anything else through a content resolver
 * query for the MediaStore DATA column.
 */
package com.cyvavik.umovandroid.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The files behind Uris.
 */
public class UriUtils {

	private final Context context;

	public UriUtils(Context context) {
		this.context = context;
	}

	/**
	 * The path of a file Uri, or of a media Uri as MediaStore gives it; null when there is none.
	 */
	public String getPathByUri(Uri uri) {
		// A file Uri already carries its path, so no query is made.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		// Only the DATA column is asked for. Try-with-resources closes the cursor, and a null
		// cursor is allowed there.
		try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
			// Only the first row's value is used; a provider with no rows, or no cursor, gives
			// null.
			return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (RuntimeException e) {
			// Failures the resolver raises as runtime exceptions, such as SecurityException or
			// IllegalArgumentException for an unknown column, give null.
			return null;
		}
	}
}
