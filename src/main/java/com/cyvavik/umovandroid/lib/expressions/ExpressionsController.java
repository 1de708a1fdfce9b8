/*
 * Checks a field's validation formula: the field is read from the database by id, its formula is
 * parsed and evaluated by Formula against the given TaskExecutionManager, and the outcome comes
 * back as an ExpressionsFlow.
 */
package com.cyvavik.umovandroid.lib.expressions;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.flow.ExpressionsFlow;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * Runs the formulas of the fields. It keeps nothing: each call gives a new one.
 */
public class ExpressionsController {

	private final Context context;

	private ExpressionsController(Context context) {
		this.context = context;
	}

	public static ExpressionsController getInstance(Context context) {
		// Only the application context is kept, so a controller cannot hold on to an activity.
		return new ExpressionsController(context.getApplicationContext());
	}

	/**
	 * The validation formula of a field after its value was read: flow 1 when it gives "1", or the
	 * field has none, or it does not parse; otherwise the field's validation flow with its message.
	 */
	public ExpressionsFlow executeAfterReadBarCodeValidationExpressions(long fieldId, TaskExecutionManager taskExecutionManager) {
		// The field is read afresh from the database on every call.
		Field field = DataBaseManager.getInstance(context).queryFirst(Field.class, "SELECT * FROM field WHERE id = ?", String.valueOf(fieldId));
		if (field == null || TextUtils.isEmpty(field.getValidationExpression()))
			return new ExpressionsFlow(1, false, null);
		try {
			// Only the exact text "1" passes: a comparison gives "1" or "0", while a single
			// operand whose value is "1.0" fails.
			if (!"1".equals(Formula.parse(field.getValidationExpression(), context, taskExecutionManager).getValue().toString()))
				return new ExpressionsFlow(field.getValidationFlow(), false, field.getValidationMessage());
		} catch (FormulaException e) {
			Log.w("uMov", e.getMessage());
		}
		return new ExpressionsFlow(1, false, null);
	}
}
