/*
 * Its name, AFTER_FINALIZE_ACTIVITY, is the one EcaManager puts into the Result it hands to the
 * flow behavior given here.
 */
package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * An activity was finalized.
 */
public class EcaPlatformEventAfterFinalizeActivity extends EcaPlatformEvent {

	public EcaPlatformEventAfterFinalizeActivity(EcaFlowBehavior flowBehavior) {
		super(flowBehavior);
	}

	@Override
	public String getName() {
		return "AFTER_FINALIZE_ACTIVITY";
	}
}
