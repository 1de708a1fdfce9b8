/*
 * Uploads the queued media files one at a time through SyncManager. Each file is removed from the
 * queue only after the server accepts it. The shared instance holds a status callback, and the
 * remaining count is posted to it on the main thread before each file. A dismiss follows once
 * sending stops.
 */
package com.cyvavik.umovandroid.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvavik.umovandroid.model.ActivityHistoricalReadyToBeSent;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Sends the media files the agent collected, one by one, telling the screen in front how many are
 * still to send. A file that could not be sent waits for the next sync.
 */
public class MediaSyncController {

	/**
	 * This is the lazily created shared instance, guarded by the synchronized getInstance.
	 */
	private static MediaSyncController instance;

	/**
	 * The callback may be null or replaced at any time. post() reads it only when the update runs
	 * on the main thread.
	 */
	private SendingMediaShowStatusCallback sendingMediaShowStatusCallback;

	public static synchronized MediaSyncController getInstance() {
		if (instance == null)
			instance = new MediaSyncController();
		return instance;
	}

	public void setSendingMediaShowStatusCallback(SendingMediaShowStatusCallback sendingMediaShowStatusCallback) {
		this.sendingMediaShowStatusCallback = sendingMediaShowStatusCallback;
	}

	/**
	 * This method may run off the main thread, because every callback call is posted to the main
	 * looper.
	 */
	public void sendMedia(Context context) {
		ActivityHistoricalReadyToBeSentService readyToBeSentService = new ActivityHistoricalReadyToBeSentService(context);
		List<ActivityHistoricalReadyToBeSent> media = readyToBeSentService.retrieveMediaHistoricals();
		// With nothing queued the method returns before the try, so neither show nor dismiss is
		// posted.
		if (media.isEmpty())
			return;
		SyncManager syncManager = new SyncManager(context);
		try {
			for (int i = 0; i < media.size(); i++) {
				// The count includes the file about to be sent. Three files show 3, then 2, then
				// 1.
				final int numberOfFilesToSend = media.size() - i;
				post(() -> sendingMediaShowStatusCallback.showMediaStatus(numberOfFilesToSend));
				// The queued content is JSON whose "path" key holds the file path. A missing key
				// throws JSONException and ends the loop.
				File file = new File(new JSONObject(media.get(i).getContent()).getString("path"));
				// The first refusal stops the loop, and that file and all later ones stay queued.
				if (!syncManager.sendMedia(file))
					break;
				// A file is deleted from the queue only after a 200 answer, so an IOException
				// thrown mid-send keeps it.
				readyToBeSentService.delete(media.get(i));
			}
		} catch (IOException | JSONException e) {
			// left to send at the next sync
		} finally {
			// In finally, dismiss is posted after any attempt, whether it ended by success,
			// refusal or exception.
			post(() -> sendingMediaShowStatusCallback.dismissMediaStatus());
		}
	}

	/**
	 * Every update runs on the main thread. The null check is done there at run time, so an update
	 * posted before the callback was cleared is dropped.
	 */
	private void post(Runnable statusUpdate) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (sendingMediaShowStatusCallback != null)
				statusUpdate.run();
		});
	}
}
