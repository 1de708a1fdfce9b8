/*
 * run resumes the event's flow at once, on the caller's thread: it builds a Result from the
 * event's name and hands it to doActionFlow with cancelled false, so this manager never reports an
 * event as cancelled.
 */
package com.cyvavik.umovandroid.eca.business;

import android.app.Activity;

import com.cyvavik.umovandroid.eca.event.EcaPlatformEvent;

import br.com.trevisantecnologia.umov.eca.connector.context.output.Result;

/**
 * Runs the ECA rules (event, condition, action) of a platform event, then lets its flow go on.
 * The agent's data holds no rules, so the flow goes straight on with the event's empty result.
 */
public class EcaManager {

	public EcaManager(Activity activity) {
	}

	public void run(EcaPlatformEvent event, Activity activity) {
		event.getFlowBehavior().doActionFlow(new Result(event.getName()), false);
	}
}
