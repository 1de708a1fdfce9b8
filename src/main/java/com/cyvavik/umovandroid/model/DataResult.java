/*
 * Immutable result with two shapes. One is a query's list, always a success with no message. The
 * other is an operation's outcome, whose single optional datum becomes a list of zero or one
 * element.
 */
package com.cyvavik.umovandroid.model;

import java.util.Collections;
import java.util.List;

/**
 * What a service gives: the rows a query found, or how an operation went with its message and
 * data.
 */
public class DataResult<T> {

	private final boolean success;
	private final String message;
	private final List<T> queryResult;

	public DataResult(List<T> queryResult) {
		this.success = true;
		this.message = null;
		this.queryResult = queryResult;
	}

	public DataResult(boolean success, String message, T data) {
		this.success = success;
		this.message = message;
		// A null datum gives an empty list, so getFirstElementFromQueryResult returns null instead
		// of failing.
		this.queryResult = data == null ? Collections.<T>emptyList() : Collections.singletonList(data);
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public List<T> getQueryResult() {
		return queryResult;
	}

	/**
	 * Null when there is none.
	 */
	public T getFirstElementFromQueryResult() {
		return queryResult.isEmpty() ? null : queryResult.get(0);
	}
}
