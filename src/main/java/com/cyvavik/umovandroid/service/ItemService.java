package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.model.ItemQuery;

public class ItemService {

	private final Context context;

	public ItemService(Context context) {
		this.context = context;
	}

	public ItemQuery createItemQueryForSearch(String value) {
		return new ItemQuery(value.trim());
	}
}
