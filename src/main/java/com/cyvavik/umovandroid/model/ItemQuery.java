package com.cyvavik.umovandroid.model;

/**
 * An item search: the keywords typed.
 */
public class ItemQuery {

	private final String searchKeywords;

	public ItemQuery(String searchKeywords) {
		this.searchKeywords = searchKeywords;
	}

	public String getSearchKeywords() {
		return searchKeywords;
	}
}
