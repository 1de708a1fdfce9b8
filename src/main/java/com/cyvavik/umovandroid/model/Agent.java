package com.cyvavik.umovandroid.model;

public class Agent {

	private long id;
	private String name;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
