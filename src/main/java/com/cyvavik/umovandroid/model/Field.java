package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * A field of a section, filled in on the fields screen.
 */
public class Field implements Serializable {

	private long id;
	private int orderIndex;
	private int inputMethod;

	public long getId() {
		return id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public int getInputMethod() {
		return inputMethod;
	}

	public boolean inputMethodWithOnlyQRCode() {
		return inputMethod == 3;
	}

	public boolean isInputMethodWithOnlyBarcode() {
		return inputMethod == 2;
	}
}
