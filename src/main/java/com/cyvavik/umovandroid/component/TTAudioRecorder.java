/*
 * Keeps the recorder, the file being recorded and the player as fields. Whether each is null
 * decides both what a button does and how showAnswer labels and enables the buttons. The answer
 * changes only when a recording stops cleanly, when the new file goes to setMediaFile.
 */
package com.cyvavik.umovandroid.component;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.Button;

import com.cyvavik.toptrade.R;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;

import java.io.File;
import java.io.IOException;

/**
 * An audio field (type AR): records from the microphone and plays the recording through
 * AudioPlayerAndRecorderService; the recording's file is the answer. Each button stops what it
 * started. The fields screen keeps portrait while it shows one, and stops it when left.
 */
public class TTAudioRecorder extends TTMediaComponent {

	private MediaRecorder recorder;
	private File recording;
	private MediaPlayer player;

	public TTAudioRecorder(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttaudio, taskExecutionManager);
	}

	@Override
	protected void setUpView() {
		view.findViewById(R.id.mediaButton).setOnClickListener(button -> {
			if (recorder != null)
				stopRecording();
			else
				runWithPermission(Manifest.permission.RECORD_AUDIO, this::startRecording);
		});
		view.findViewById(R.id.ttAudioPlayButton).setOnClickListener(button -> {
			if (player != null)
				stopPlaying();
			else
				startPlaying();
		});
	}

	@Override
	protected void showAnswer() {
		super.showAnswer();
		((Button) view.findViewById(R.id.mediaButton)).setText(recorder != null ? R.string.stop : R.string.record);
		Button play = view.findViewById(R.id.ttAudioPlayButton);
		play.setText(player != null ? R.string.stop : R.string.play);
		// Play is disabled while recording and while the answer is empty; getAnswer must not
		// return null here.
		play.setEnabled(recorder == null && !getAnswer().isEmpty());
	}

	private AudioPlayerAndRecorderService getService() {
		return new AudioPlayerAndRecorderService(activity);
	}

	private void startRecording() {
		// Playback stops first, so recording and playing never overlap.
		stopPlaying();
		// A new file each time; this code does not delete the previous answer's file.
		recording = newMediaFile(".m4a");
		try {
			recorder = getService().startRecording(recording);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
		showAnswer();
	}

	/**
	 * A recording too short to hold sound is dropped.
	 */
	private void stopRecording() {
		// Returns at once when nothing is recording, so stop can call it in any state.
		if (recorder == null)
			return;
		try {
			recorder.stop();
			recorder.release();
			recorder = null;
			setMediaFile(recording);
		} catch (RuntimeException e) {
			recorder.release();
			recorder = null;
			recording.delete();
			showAnswer();
		}
	}

	private void startPlaying() {
		// The completion callback calls stopPlaying, which releases the player and turns the
		// button back to Play.
		player = getService().play(getAnswer(), finished -> stopPlaying());
		showAnswer();
	}

	private void stopPlaying() {
		if (player == null)
			return;
		// Released, not just stopped; clearing the field makes the next tap create a new player.
		player.release();
		player = null;
		showAnswer();
	}

	/**
	 * Stops recording, keeping what was recorded, and playing.
	 */
	public void stop() {
		stopRecording();
		stopPlaying();
	}
}
