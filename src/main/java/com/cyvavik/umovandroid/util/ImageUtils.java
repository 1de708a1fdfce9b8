/*
 * Decodes image files into bitmaps and frees bitmaps no longer shown; a file that cannot be opened
 * gives null instead of an exception.
 */
package com.cyvavik.umovandroid.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers of the images the app shows.
 */
public class ImageUtils {

	/**
	 * The image of a file; null when it cannot be read.
	 */
	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		// Try-with-resources closes the stream once decoding returns. BitmapFactory.decodeStream
		// also gives null for data it cannot decode, so callers get null both for a missing file
		// and for a bad one.
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			// A missing path raises FileNotFoundException, which is an IOException, so it ends
			// here as null.
			return null;
		}
	}

	/**
	 * Frees the pixels of a bitmap no longer shown; null is left alone.
	 */
	public static void releaseBitmapForFreeMemory(Bitmap bitmap) {
		// The isRecycled check lets the same bitmap be passed more than once.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
}
