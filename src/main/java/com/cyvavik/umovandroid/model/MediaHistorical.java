/*
 * Read-only media row: its id, the field it answers and the file's full path. The row holds no
 * item id itself.
 */
package com.cyvavik.umovandroid.model;

/**
 * A media file (photo, video, document, audio recording) collected for a field in the current
 * activity, for an item (0 for none): a row of media_historical.
 */
public class MediaHistorical {

	private long id;
	private long fieldId;
	private String fileNameWithPath;

	public long getId() {
		return id;
	}

	public long getFieldId() {
		return fieldId;
	}

	public String getFileNameWithPath() {
		return fileNameWithPath;
	}
}
