/*
 * Immutable search request. getKeywords trims the typed text and splits it on runs of whitespace.
 */
package com.cyvavik.umovandroid.model;

import java.util.Set;

/**
 * An item search: the keywords typed, each to be found in one of the searched fields of the item.
 */
public class ItemQuery {

	private final String searchKeywords;
	private final Set<String> searchedFields;

	public ItemQuery(String searchKeywords, Set<String> searchedFields) {
		this.searchKeywords = searchKeywords;
		this.searchedFields = searchedFields;
	}

	public String getSearchKeywords() {
		return searchKeywords;
	}

	public String[] getKeywords() {
		// Example: "  red  box " trims to "red  box" and splits into red and box.
		return searchKeywords.trim().split("\\s+");
	}

	public Set<String> getSearchedFields() {
		return searchedFields;
	}
}
