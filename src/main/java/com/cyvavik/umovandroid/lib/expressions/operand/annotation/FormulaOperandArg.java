/*
 * Kept at run time, so the marked field can be found through reflection while the operand is
 * built.
 */
package com.cyvavik.umovandroid.lib.expressions.operand.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A String field of an operand that receives the formula's argument of this index (0 the first).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FormulaOperandArg {
	int value();
}
