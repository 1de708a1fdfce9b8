/*
 * Kept at run time on an operand class, so reflection can tell apart operand classes that share
 * one token by their first argument.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The first argument (index 0) that picks this operand among those of its token, e.g. the
 * function's name for "M".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FormulaOperandFirstArgFilter {
	String value();
}
