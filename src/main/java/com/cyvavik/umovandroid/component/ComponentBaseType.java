/*
 * Numbers the kinds of component in a parcel; TTComponent.CREATOR reads this number first to pick
 * the class it rebuilds.
 */
package com.cyvavik.umovandroid.component;

/**
 * The kind of a component, written first when it is parcelled.
 */
public enum ComponentBaseType {
	TEXTBOX_BASE_COMPONENT(1), QUALIFICATION_BASE_COMPONENT(2), MEDIA_BASE_COMPONENT(3);

	private final int type;

	ComponentBaseType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
