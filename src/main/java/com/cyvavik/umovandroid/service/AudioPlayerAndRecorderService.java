package com.cyvavik.umovandroid.service;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;

import java.util.List;

/**
 * Records and plays the audio fields.
 */
public class AudioPlayerAndRecorderService {

	public AudioPlayerAndRecorderService(Activity activity) {
	}

	/**
	 * Stops the players of the audio components; none for null.
	 */
	public void stopAllCurrentAudioSectionFieldPlayers(List<TTComponent> audioComponents) {
	}

	/**
	 * Stops the recording the activity makes while it runs.
	 */
	public void onlyStopActivityTaskAudioRecordService() {
	}
}
