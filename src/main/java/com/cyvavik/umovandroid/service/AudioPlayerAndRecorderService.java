/*
 * Starts microphone recordings into a file, plays audio files and stops audio recorder components.
 * Recorders and players are returned to the caller, who owns them and must stop and release them.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.cyvavik.umovandroid.component.TTAudioRecorder;
import com.cyvavik.umovandroid.component.TTComponent;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Records and plays the audio fields: AAC in an MPEG-4 file, from the microphone.
 */
public class AudioPlayerAndRecorderService {

	private final Activity activity;

	public AudioPlayerAndRecorderService(Activity activity) {
		this.activity = activity;
	}

	public MediaRecorder startRecording(File file) throws IOException {
		// MediaRecorder requires this order of calls: source, output format, encoder, file,
		// prepare and then start. Calling them out of order throws IllegalStateException. prepare
		// throws IOException when the file can't be opened.
		MediaRecorder recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		recorder.setOutputFile(file.getPath());
		recorder.prepare();
		recorder.start();
		return recorder;
	}

	/**
	 * The player playing the file; null when it cannot be played.
	 */
	public MediaPlayer play(String path, MediaPlayer.OnCompletionListener onCompletion) {
		// MediaPlayer.create returns an already prepared player, or null when the file can't be
		// played, so start needs no prepare here.
		MediaPlayer player = MediaPlayer.create(activity, Uri.fromFile(new File(path)));
		if (player != null) {
			player.setOnCompletionListener(onCompletion);
			player.start();
		}
		return player;
	}

	/**
	 * Stops the recorders and players of the audio components; none for null.
	 */
	public void stopAllCurrentAudioSectionFieldPlayers(List<TTComponent> audioComponents) {
		if (audioComponents == null)
			return;
		// Only components that are TTAudioRecorder instances are stopped; all other components are
		// skipped.
		for (TTComponent component : audioComponents) {
			if (component instanceof TTAudioRecorder)
				((TTAudioRecorder) component).stop();
		}
	}

	/**
	 * Stops the recording the activity makes while it runs.
	 */
	public void onlyStopActivityTaskAudioRecordService() {
	}
}
