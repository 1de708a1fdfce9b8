/*
 * Immutable outcome of a sync: a status flag and a message. The message may be null, as nothing
 * here checks it.
 */
package com.cyvavik.umovandroid.model;

/**
 * How a sync ended; the message tells why one failed.
 */
public class SyncResult {

	private final boolean statusOk;
	private final String message;

	public SyncResult(boolean statusOk, String message) {
		this.statusOk = statusOk;
		this.message = message;
	}

	public boolean isStatusOk() {
		return statusOk;
	}

	public String getMessage() {
		return message;
	}
}
