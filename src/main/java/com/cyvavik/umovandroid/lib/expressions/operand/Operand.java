/*
 * Base for formula operands: a subclass works its value out in calculateValue, and getValue caches
 * the first result. Later reads, and any description filled during that first calculation,
 * therefore stay fixed. setUp must come before the first getValue, because subclasses reach the
 * context and the task manager through the protected getters.
 */
package com.cyvavik.umovandroid.lib.expressions.operand;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.operand.field.ActivityFieldManipulator;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.LanguageService;

import java.util.List;

/**
 * A part of a formula that gives a value: a constant, a field or a function. The formula makes it
 * from its token and arguments (the annotations of the annotation package) and sets it up with
 * the context and the task in progress.
 */
public abstract class Operand {

	/**
	 * Filled by a subclass, such as FieldOperand, while it calculates its value.
	 */
	protected String operandDescription;

	private Context context;
	private TaskExecutionManager taskExecutionManager;
	private ActivityFieldManipulator activityFieldManipulator;
	private ExpressionValue value;

	public void setUp(Context context, TaskExecutionManager taskExecutionManager) {
		this.context = context;
		this.taskExecutionManager = taskExecutionManager;
	}

	/**
	 * Worked out once.
	 */
	public ExpressionValue getValue() {
		// A calculateValue that returns null is called again on every read, since null here means
		// not yet worked out.
		if (value == null)
			value = calculateValue();
		return value;
	}

	public abstract ExpressionValue calculateValue();

	/**
	 * The fields whose answers the value reads; null for none.
	 */
	public abstract List<Long> getReferencedFieldIds();

	/**
	 * The value told to the agent; null or "" for none.
	 */
	public abstract String getOperandDescription();

	protected String getMessage(String key, Object[] args) {
		return LanguageService.getValue(context, key, args == null ? new Object[0] : args);
	}

	protected Context getContext() {
		return context;
	}

	protected TaskExecutionManager getTaskExecutionManager() {
		return taskExecutionManager;
	}

	protected ActivityFieldManipulator getActivityFieldManipulator() {
		// Built on first use from the context and manager set at that moment; a later setUp does
		// not reach a manipulator that is already built.
		if (activityFieldManipulator == null)
			activityFieldManipulator = new ActivityFieldManipulator(context, taskExecutionManager);
		return activityFieldManipulator;
	}
}
