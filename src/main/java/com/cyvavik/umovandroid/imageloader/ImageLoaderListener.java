/*
 * Three callbacks: one when a load begins and one for each way it can end.
 */
package com.cyvavik.umovandroid.imageloader;

/**
 * Told, on the UI thread, how an ImageLoader's load goes.
 */
public interface ImageLoaderListener {

	void onLoadStarted();

	void onLoadSuccess();

	void onLoadError();
}
