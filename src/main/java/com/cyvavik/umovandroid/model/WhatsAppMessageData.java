/*
 * Immutable pair of a destination phone and a message text. ActivityTaskService builds it from an
 * activity's structural function phone and message.
 */
package com.cyvavik.umovandroid.model;

/**
 * A WhatsApp message an activity sends when it is finalized.
 */
public class WhatsAppMessageData {

	private final String phone;
	private final String message;

	public WhatsAppMessageData(String phone, String message) {
		this.phone = phone;
		this.message = message;
	}

	public String getPhone() {
		return phone;
	}

	public String getMessage() {
		return message;
	}
}
