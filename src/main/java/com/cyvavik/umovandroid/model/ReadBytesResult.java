/*
 * Pairs a success flag with the bytes read. The array is stored as given, not copied, so changes
 * made by its holder show through.
 */
package com.cyvavik.umovandroid.model;

/**
 * The bytes of a file, when it could be read.
 */
public class ReadBytesResult {

	private final boolean success;
	private final byte[] data;

	public ReadBytesResult(boolean success, byte[] data) {
		this.success = success;
		this.data = data;
	}

	public boolean isSuccess() {
		return success;
	}

	public byte[] getData() {
		return data;
	}
}
