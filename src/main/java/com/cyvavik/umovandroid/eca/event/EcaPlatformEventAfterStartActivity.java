/*
 * Its name, AFTER_START_ACTIVITY, is the one EcaManager puts into the Result it hands to the flow
 * behavior given here.
 */
package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * An activity was started.
 */
public class EcaPlatformEventAfterStartActivity extends EcaPlatformEvent {

	public EcaPlatformEventAfterStartActivity(EcaFlowBehavior flowBehavior) {
		super(flowBehavior);
	}

	@Override
	public String getName() {
		return "AFTER_START_ACTIVITY";
	}
}
