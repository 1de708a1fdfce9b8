package com.cyvavik.umovandroid.sync;

/**
 * Sends the media files the agent collected, reporting the count still to send.
 */
public class MediaSyncController {

	private static MediaSyncController instance;

	private SendingMediaShowStatusCallback sendingMediaShowStatusCallback;

	public static synchronized MediaSyncController getInstance() {
		if (instance == null)
			instance = new MediaSyncController();
		return instance;
	}

	public void setSendingMediaShowStatusCallback(SendingMediaShowStatusCallback sendingMediaShowStatusCallback) {
		this.sendingMediaShowStatusCallback = sendingMediaShowStatusCallback;
	}
}
