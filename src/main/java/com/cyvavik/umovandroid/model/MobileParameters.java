/*
 * Read-only device parameters held as raw int codes. The task search and the item search each have
 * their own reader code.
 */
package com.cyvavik.umovandroid.model;

/**
 * Parameters of this device: the search readers and the search keyboard (0 text, 1 number).
 */
public class MobileParameters {

	private int additionalSearchType;
	private int additionalSearchTypeByItems;
	private int keyboardType;

	public int getAdditionalSearchType() {
		return additionalSearchType;
	}

	public int getAdditionalSearchTypeByItems() {
		return additionalSearchTypeByItems;
	}

	public int getKeyboardType() {
		return keyboardType;
	}
}
