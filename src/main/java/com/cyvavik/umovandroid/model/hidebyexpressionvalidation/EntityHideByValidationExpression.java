/*
 * Process-wide singleton holding a mutable set of hidden entity keys. getInstance creates it
 * lazily under the class lock. clearInstance drops it, so the next getInstance starts with an
 * empty set.
 */
package com.cyvavik.umovandroid.model.hidebyexpressionvalidation;

import java.util.HashSet;
import java.util.Set;

/**
 * The sections and fields that validation formulas hide during an activity's execution.
 */
public class EntityHideByValidationExpression {

	private static EntityHideByValidationExpression instance;

	private final Set<String> hiddenEntities = new HashSet<>();

	public static synchronized EntityHideByValidationExpression getInstance() {
		if (instance == null)
			instance = new EntityHideByValidationExpression();
		return instance;
	}

	/**
	 * A new execution starts with nothing hidden.
	 */
	public static synchronized void clearInstance() {
		instance = null;
	}

	/**
	 * Returns the live set, so callers add and remove keys on it directly. A reference kept across
	 * clearInstance still points at the old set.
	 */
	public Set<String> getHiddenEntities() {
		return hiddenEntities;
	}
}
