package com.cyvavik.umovandroid.model;

public class Location {

	private long id;
	private String description;
	private String address;

	public long getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
