/*
 * Subclasses supply only a name; the flow behavior given at construction is fixed, and
 * EcaManager.run resumes it, using that name for the Result.
 */
package com.cyvavik.umovandroid.eca.event;

import com.cyvavik.umovandroid.eca.business.EcaFlowBehavior;

/**
 * A platform event the ECA rules (event, condition, action) may react to; its flow goes on after.
 */
public abstract class EcaPlatformEvent {

	private final EcaFlowBehavior flowBehavior;

	protected EcaPlatformEvent(EcaFlowBehavior flowBehavior) {
		this.flowBehavior = flowBehavior;
	}

	public abstract String getName();

	public EcaFlowBehavior getFlowBehavior() {
		return flowBehavior;
	}
}
