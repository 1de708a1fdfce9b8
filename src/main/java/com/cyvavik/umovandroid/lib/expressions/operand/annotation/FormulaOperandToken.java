/*
 * Kept at run time on an operand class, so the class for a token in a formula's text can be looked
 * up through reflection.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The token that names an operand in a formula's text, before its arguments: "F" a field, "M" a
 * function (macro).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormulaOperandToken {
	String value();
}
