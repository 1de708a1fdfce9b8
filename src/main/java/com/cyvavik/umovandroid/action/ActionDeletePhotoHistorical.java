/*
 * Deletes one photo through MediaHistoricalService, then refreshes every image field on screen
 * that belongs to the photo's field.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImageNew;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.service.MediaHistoricalService;

/**
 * Deletes a photo of an image field's list, its media historical and its file; the field, when it
 * is on the screen, shows its list again, without an answer if that photo was it.
 */
public class ActionDeletePhotoHistorical extends LinkedAction {

	private final MediaHistorical mediaHistorical;

	public ActionDeletePhotoHistorical(Activity activity, boolean canNavigate, MediaHistorical mediaHistorical) {
		super(activity, canNavigate);
		this.mediaHistorical = mediaHistorical;
	}

	@Override
	public void doAction() {
		// The deletion runs on the calling thread, before any view is touched.
		new MediaHistoricalService(getActivity()).delete(mediaHistorical);
		getActivity().runOnUiThread(() -> {
			for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
				// Only image components whose section field id equals the photo's field id are
				// refreshed; others are left alone.
				if (component instanceof TTImageNew && component.getSectionField().getId() == mediaHistorical.getFieldId()) {
					TTImageNew image = (TTImageNew) component;
					// The answer is cleared only when it is this photo's path; an answer naming
					// another photo stays.
					if (mediaHistorical.getFileNameWithPath().equals(image.getAnswer()))
						image.setAnswer("");
					image.updatePhotoButton();
				}
			}
		});
	}
}
