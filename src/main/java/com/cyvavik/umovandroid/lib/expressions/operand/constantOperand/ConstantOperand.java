/*
 * An operand whose value is its formula text as a plain text value; it reads no field and uses the
 * same text as its description.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.constantOperand;

import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.Operand;

import java.util.List;

/**
 * A text written in the formula, as its value.
 */
public class ConstantOperand extends Operand {

	private final String constant;

	public ConstantOperand(String constant) {
		this.constant = constant;
	}

	@Override
	public ExpressionValue calculateValue() {
		// Always text typed, so a number written in the formula does not count as a decimal value.
		return new ExpressionValue(constant);
	}

	@Override
	public List<Long> getReferencedFieldIds() {
		return null;
	}

	@Override
	public String getOperandDescription() {
		return constant;
	}
}
