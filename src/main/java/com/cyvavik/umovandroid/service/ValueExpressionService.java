package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;

/**
 * The formulas that give fields their values.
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
		return DataBaseManager.getInstance(context).queryFirst(Field.class,
				"SELECT f.id FROM field f JOIN section s ON s.id = f.sectionId WHERE s.activityId = ? AND f.valueExpression LIKE ?",
				String.valueOf(TaskExecutionManager.getInstance().getCurrentActivityTask().getActivityId()), "%" + CHECKOUT_DISTANCE + "%") != null;
	}
}
