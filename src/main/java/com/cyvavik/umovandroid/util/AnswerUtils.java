package com.cyvavik.umovandroid.util;

/**
 * Normalises answers before a field shows them, as a single instance (a Kotlin-style object).
 */
public final class AnswerUtils {

	public static final AnswerUtils INSTANCE = new AnswerUtils();

	private AnswerUtils() {
	}

	/**
	 * Null becomes "", and the line breaks at the end (a reader's Enter) are dropped; the rest is
	 * kept as given.
	 */
	public String formatAnswer(String answer) {
		return answer == null ? "" : answer.replaceAll("[\\r\\n]+$", "");
	}
}
