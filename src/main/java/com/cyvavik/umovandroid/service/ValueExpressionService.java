/*
 * Evaluates the value formulas of the fields on the current page and puts each valid result into
 * its component. A second method checks, with one database query, whether any field of the current
 * activity mentions the checkout distance operand.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.lib.expressions.Formula;
import com.cyvavik.umovandroid.lib.expressions.FormulaException;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The value formulas of the fields (field.valueExpression): each gives its field's answer.
 */
public class ValueExpressionService {

	/**
	 * The operand of the distance from the previous execution, at the checkout.
	 */
	public static final String CHECKOUT_DISTANCE = "CHECKOUT_DISTANCE";

	private final Context context;

	public ValueExpressionService(Context context) {
		this.context = context;
	}

	/**
	 * Whether a field of the current activity has the checkout distance in its formula.
	 */
	public boolean hasCheckoutDistanceOperand() {
		// Only f.id is selected, filtered by LIKE "%CHECKOUT_DISTANCE%". Any formula that merely
		// contains that text counts, and one matching row is enough for true.
		return DataBaseManager.getInstance(context).queryFirst(Field.class,
				"SELECT f.id FROM field f JOIN section s ON s.id = f.sectionId WHERE s.activityId = ? AND f.valueExpression LIKE ?",
				String.valueOf(TaskExecutionManager.getInstance().getCurrentActivityTask().getActivityId()), "%" + CHECKOUT_DISTANCE + "%") != null;
	}

	/**
	 * Run when a page opens, in the page's order, over the answers as they stand then. A formula
	 * whose value is invalid leaves its field as it is and shows its description; one that does
	 * not parse, or a value the field can't take, is only logged.
	 */
	public void executeValueExpressions(TaskExecutionManager taskExecutionManager) {
		// The catch sits inside the loop, so a formula that fails affects only its own component
		// and the rest are still evaluated.
		for (TTComponent component : taskExecutionManager.getCurrentComponents()) {
			String formula = component.getSectionField().getValueExpression();
			// TextUtils.isEmpty covers both null and "", so a field without a formula is skipped.
			if (TextUtils.isEmpty(formula))
				continue;
			try {
				// The formula is parsed afresh on every page opening, with the current manager,
				// and nothing is cached.
				Formula parsed = Formula.parse(formula, context, taskExecutionManager);
				ExpressionValue value = parsed.getValue();
				// If the value is invalid and the description is empty, nothing happens at all.
				if (!value.isInvalidValue())
					component.setExpressionValueForEachFieldType(value);
				else if (!TextUtils.isEmpty(parsed.getDescription()))
					Toast.makeText(context, parsed.getDescription(), Toast.LENGTH_LONG).show();
			} catch (FormulaException | FieldManipulationException e) {
				// The log message is the formula text itself, with the exception attached.
				Log.w("uMov", formula, e);
			}
		}
	}
}
