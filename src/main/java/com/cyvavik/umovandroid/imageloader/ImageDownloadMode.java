/*
 * Two download modes with numeric identifiers; getByIdentifier maps a number back, returning
 * SAVE_WHILE_DOWNLOADING for any unmatched value, such as 5.
 */
package com.cyvavik.umovandroid.imageloader;

public enum ImageDownloadMode {

	DOWNLOAD_ONLY(0),SAVE_WHILE_DOWNLOADING(1);
	
	private int identifier;

	ImageDownloadMode(int identifier) {
		this.identifier = identifier;
	}
	
	public static ImageDownloadMode getByIdentifier(int identifier) {
		for (ImageDownloadMode mode : values()) {
			if (mode.identifier == identifier) {
				return mode;
			}
		}
		return SAVE_WHILE_DOWNLOADING;
	}
}
