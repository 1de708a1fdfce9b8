package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Agent;

public class AgentService {

	private final Context context;

	public AgentService(Context context) {
		this.context = context;
	}

	/**
	 * The agent whose data the app holds, or null before the first sync.
	 */
	public Agent getCurrentAgent() {
		return DataBaseManager.getInstance(context).queryFirst(Agent.class, "SELECT * FROM agent");
	}
}
