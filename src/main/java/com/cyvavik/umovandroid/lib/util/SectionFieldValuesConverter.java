/*
 * Formats a Date with a US-locale pattern chosen from two flags; with neither flag set, the time
 * pattern is used.
 */
package com.cyvavik.umovandroid.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the answers of fields hold them: a date field's "yyyy-MM-dd", a time field's "HH:mm".
 */
public class SectionFieldValuesConverter {

	public String convertDateToFormatedText(Date date, boolean withDate, boolean withTime) {
		String pattern = withDate && withTime ? "yyyy-MM-dd HH:mm" : withDate ? "yyyy-MM-dd" : "HH:mm";
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}
}
