/*
 * An immutable pair of a stored identifier and its display text, built by the list factory from
 * each option.
 */
package com.cyvavik.umovandroid.lib.vo;

/**
 * An option: the value stored and the text shown.
 */
public class SimpleModel {

	private final String internalValue;
	private final String externalValue;

	public SimpleModel(String internalValue, String externalValue) {
		this.internalValue = internalValue;
		this.externalValue = externalValue;
	}

	public String getInternalValue() {
		return internalValue;
	}

	public String getExternalValue() {
		return externalValue;
	}
}
