/*
 * Maps a field's type code to the component class that edits it. TTComponent.CREATOR also uses it
 * to rebuild media components from their field. The context is passed on only to the rating
 * component.
 */
package com.cyvavik.umovandroid.component;

import android.content.Context;

import com.cyvavik.umovandroid.component.address.TTAddress;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaWeb;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The component of a field by its type: a rating for "Q", the position for "G", a reader field for
 * "RA" and "RN", an image for "I", a video for "VD", a document for "DC", an address for "R", an
 * audio recording for "AR", a multimedia URL for "M" (an image for subtype I, a page otherwise), a
 * text or number field for the others.
 */
public class ComponentFactory {

	public static TTComponent create(Context context, Field field, TaskExecutionManager taskExecutionManager) {
		// Codes are matched exactly and case-sensitively; a null type throws NullPointerException.
		switch (field.getFieldType()) {
			case "Q":
				return new TTQualification(field, context, taskExecutionManager);
			case "G":
				return new TTGeoCoordinate(field, taskExecutionManager);
			case "RA":
			case "RN":
				return new UMovReader(field, taskExecutionManager);
			case "I":
				return new TTImageNew(field, taskExecutionManager);
			case "VD":
				return new TTVideoRecorder(field, taskExecutionManager);
			case "DC":
				return new TTDocument(field, taskExecutionManager);
			case "R":
				return new TTAddress(field, taskExecutionManager);
			case "AR":
				return new TTAudioRecorder(field, taskExecutionManager);
			case "M":
				// Only the subtype ignores case: "i" and "I" both give an image.
				return "I".equalsIgnoreCase(field.getSubType()) ? new TTMultiMediaImageNew(field, taskExecutionManager) : new TTMultiMediaWeb(field, taskExecutionManager);
			default:
				// Every unlisted code, "C" included, falls here.
				return new TTEditText(field, taskExecutionManager);
		}
	}
}
