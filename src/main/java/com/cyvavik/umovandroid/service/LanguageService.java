/*
 * Loads the properties file once, on first use, into a static cache shared by every caller, and
 * formats texts with MessageFormat when arguments are given.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

/**
 * The app's texts by key, from assets/language.properties; {0}, {1}... take the arguments.
 */
public class LanguageService {

	private static Properties texts;

	/**
	 * synchronized so that two first calls cannot both load the file; the context is needed only
	 * on that first call.
	 */
	private static synchronized Properties getTexts(Context context) {
		if (texts == null) {
			texts = new Properties();
			try (Reader reader = new InputStreamReader(context.getAssets().open("language.properties"), StandardCharsets.UTF_8)) {
				texts.load(reader);
			} catch (IOException e) {
				// A missing or unreadable file makes that call throw IllegalStateException.
				throw new IllegalStateException("language.properties", e);
			}
		}
		return texts;
	}

	/**
	 * The key itself when it has no text.
	 */
	public static String getValue(Context context, String key, Object... args) {
		String text = getTexts(context).getProperty(key, key);
		// Without arguments the text is returned untouched, so quotes and braces in it stay
		// literal; MessageFormat parses them only when arguments are given.
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
