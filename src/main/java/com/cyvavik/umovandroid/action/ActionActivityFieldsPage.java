/*
 * Base of the fields-screen actions: it keeps the page number the action was built for and has
 * helpers to validate and save, show another page or finish the screen. Before the screen changes,
 * it stops the audio players of the media components it was given. Screen changes are posted to
 * the UI thread, and the finish request goes through the result.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.service.AudioPlayerAndRecorderService;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.util.List;

/**
 * An action of the fields screen on its page: it may save the page's answers, refused while a
 * field that needs an answer has none, and show another page or leave the screen.
 */
abstract class ActionActivityFieldsPage extends LinkedAction {

	/**
	 * The page shown when the action was built; subclasses show page - 1 or page + 1 from it.
	 */
	protected final int page;
	/**
	 * Passed on to FieldsPagesManager.showPage each time a page is shown.
	 */
	protected boolean mustBackToSectionsAndConference;
	/**
	 * Null until setMediaComponents is called; it is passed to the audio service unchanged either
	 * way.
	 */
	private List<TTComponent> mediaComponents;

	ActionActivityFieldsPage(Activity activity, boolean canNavigate, int page) {
		super(activity, canNavigate);
		this.page = page;
	}

	public void setMustBackToSectionsAndConference(boolean mustBackToSectionsAndConference) {
		this.mustBackToSectionsAndConference = mustBackToSectionsAndConference;
	}

	public void setMediaComponents(List<TTComponent> mediaComponents) {
		this.mediaComponents = mediaComponents;
	}

	/**
	 * False, with the refusal as the message, when the page may not be saved.
	 */
	protected boolean validateAndSavePage() {
		// A null refusal means the page passes; any other value is the message to show.
		String refusal = FieldsPagesManager.getInstance().validateCurrentPage(getActivity());
		if (refusal != null) {
			getResult().setMessage(refusal);
			return false;
		}
		// Saving only happens after validation has passed.
		FieldsPagesManager.getInstance().saveCurrentPage(getActivity());
		return true;
	}

	protected void showPage(int page) {
		// Stops the page's audio before the page changes, so nothing keeps playing from a page
		// that is no longer shown.
		stopMedia();
		// Showing a page touches views, so it runs on the UI thread; runOnUiThread posts the work
		// when called from another thread.
		getActivity().runOnUiThread(() -> FieldsPagesManager.getInstance().showPage(getActivity(), page, mustBackToSectionsAndConference));
	}

	protected void leaveScreen() {
		stopMedia();
		// The screen is not finished here; the result carries the request to whoever runs the
		// action.
		getResult().setFinishActivity(true);
	}

	private void stopMedia() {
		getActivity().runOnUiThread(() -> new AudioPlayerAndRecorderService(getActivity()).stopAllCurrentAudioSectionFieldPlayers(mediaComponents));
	}
}
