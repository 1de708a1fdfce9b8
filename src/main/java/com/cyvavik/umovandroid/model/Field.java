package com.cyvavik.umovandroid.model;

import java.io.Serializable;

/**
 * A field of a section, filled in on the fields screen.
 */
public class Field implements Serializable {

	private long id;
	private int orderIndex;
	private int inputMethod;
	private String description;
	private int showOnItemsList;

	public long getId() {
		return id;
	}

	public int getOrderIndex() {
		return orderIndex;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * How the items list shows the field: 0 not, 1 read only, 2 an editable number, 3 an editable
	 * yes/no.
	 */
	public int getShowOnItemsList() {
		return showOnItemsList;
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
