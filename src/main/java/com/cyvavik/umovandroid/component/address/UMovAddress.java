/*
 * Holds the five parts of an address, fixed at construction, and builds the text shown for it.
 */
package com.cyvavik.umovandroid.component.address;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An address the address screen gives an address field.
 */
public class UMovAddress implements Serializable {

	/**
	 * Any part may be null or empty; getDescription skips those.
	 */
	private final String street;
	private final String number;
	private final String city;
	private final String state;
	private final String zipCode;

	public UMovAddress(String street, String number, String city, String state, String zipCode) {
		this.street = street;
		this.number = number;
		this.city = city;
		this.state = state;
		this.zipCode = zipCode;
	}

	/**
	 * The parts given, joined by ", ": "12 Harbour Road, 5, Porto Alegre, RS, 90010-000".
	 */
	public String getDescription() {
		StringBuilder description = new StringBuilder();
		// Parts are joined in a fixed order: street, number, city, state, zip code.
		for (String part : new String[]{street, number, city, state, zipCode}) {
			if (!TextUtils.isEmpty(part))
				description.append(description.length() == 0 ? "" : ", ").append(part.trim());
		}
		return description.toString();
	}
}
