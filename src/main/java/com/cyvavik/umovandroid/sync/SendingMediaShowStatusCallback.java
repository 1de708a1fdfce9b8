/*
 * The media sender calls this on the main thread: a remaining count for each file, then dismiss.
 */
package com.cyvavik.umovandroid.sync;

/**
 * A screen that shows how many media files are still being sent.
 */
public interface SendingMediaShowStatusCallback {

	void showMediaStatus(int numberOfFilesToSend);

	void dismissMediaStatus();
}
