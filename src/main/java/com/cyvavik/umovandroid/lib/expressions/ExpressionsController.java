package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;

import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;

/**
 * Runs the formulas of the fields.
 */
public class ExpressionsController {

	private static ExpressionsController instance;

	public static synchronized ExpressionsController getInstance(Context context) {
		if (instance == null)
			instance = new ExpressionsController();
		return instance;
	}

	/**
	 * The validation formulas of a field after its value was read; with none, the flow goes on.
	 */
	public ExpressionsFlow executeAfterReadBarCodeValidationExpressions(long fieldId, TaskExecutionManager taskExecutionManager) {
		return new ExpressionsFlow(1, false, null);
	}
}
