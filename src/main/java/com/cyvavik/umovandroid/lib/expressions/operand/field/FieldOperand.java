/*
 * F(id) parses the id, records the field's description, then reads the field's answer; any failure
 * gives an invalid value with a fallback description.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.field;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandArg;
import com.cyvavik.umovandroid.lib.expressions.operand.annotation.FormulaOperandToken;

import java.util.Collections;
import java.util.List;

/**
 * F(fieldId): the current answer of a field, for the current item; invalid for a field that does
 * not exist.
 */
@FormulaOperandToken("F")
public class FieldOperand extends Operand {

	/**
	 * Filled from the formula's first argument.
	 */
	@FormulaOperandArg(0)
	private String fieldIdAsString;

	@Override
	public ExpressionValue calculateValue() {
		try {
			long fieldId = Long.parseLong(fieldIdAsString);
			operandDescription = getActivityFieldManipulator().getFieldDescription(fieldId);
			return getActivityFieldManipulator().getFieldValue(fieldId);
		} catch (NumberFormatException | FieldManipulationException e) {
			// For F(abc), or for F(12) when field 12 is missing, the description is the
			// unknowFieldLabel message followed by " (abc)" or " (12)".
			operandDescription = getMessage("expressions.fieldOperand.unknowFieldLabel", null) + " (" + fieldIdAsString + ")";
			return ExpressionValue.createInvalidValue();
		}
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		try {
			// Only parses the id, so a field that does not exist is still reported as referenced.
			return Collections.singletonList(Long.parseLong(fieldIdAsString));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String getOperandDescription() {
		// The description is set while the value is calculated, so the value is worked out first;
		// the cache keeps this call from repeating the lookup.
		getValue();
		return operandDescription;
	}
}
