package com.cyvavik.umovandroid.model;

import java.util.List;

/**
 * What a service query returns: the rows found.
 */
public class DataResult<T> {

	private final List<T> queryResult;

	public DataResult(List<T> queryResult) {
		this.queryResult = queryResult;
	}

	public List<T> getQueryResult() {
		return queryResult;
	}
}
