package com.cyvavik.umovandroid.imageloader;

/**
 * Told how the load of an image goes.
 */
public interface ImageLoaderListener {

	void onLoadStarted();

	void onLoadSuccess();

	void onLoadError();
}
