/*
 * Splits an image load between the loader and the app: the identifier from generateImageIdentifier
 * goes back into the disk and download calls, both give a Bitmap or null, and setImageOnView puts
 * the bitmap in the view.
 */
package com.cyvavik.umovandroid.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * What an ImageLoader asks of the app: the image's identifier (its cache key and file name), the
 * image from the device's storage or from the network, and showing it.
 */
public interface ImageLoaderDelegate {

	String generateImageIdentifier(Context context, String url);

	/**
	 * The image kept on the device, or null; options null decodes with the defaults.
	 */
	Bitmap loadImageFromDisk(Context context, String url, String identifier, ImageView imageView, BitmapFactory.Options options);

	/**
	 * Null when the download fails or is no image.
	 */
	Bitmap downloadImage(Context context, String url, String identifier, ImageDownloadMode mode, ImageView imageView);

	void setImageOnView(Context context, Bitmap bitmap, ImageView imageView);
}
