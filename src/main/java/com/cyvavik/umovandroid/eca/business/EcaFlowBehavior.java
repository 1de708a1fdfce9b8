/*
 * Implemented by the action that waits on an event; EcaManager.run calls only doActionFlow, with a
 * Result named after the event and cancelled false.
 */
package com.cyvavik.umovandroid.eca.business;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;

import br.com.trevisantecnologia.umov.eca.connector.context.output.Result;

/**
 * An action whose flow goes on after the ECA rules of an event have run.
 */
public interface EcaFlowBehavior {

	ActionBehavior getAction();

	void doActionFlow(Result result, boolean cancelled);

	void doBackupOfPreviousState();

	void doRollback();
}
