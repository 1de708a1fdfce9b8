/*
 * Converts between Date objects and the app's date texts. Each call makes a fresh US-locale
 * SimpleDateFormat, so no formatter is shared between calls (the class is not thread-safe) and the
 * digits stay ASCII.
 */
package com.cyvavik.umovandroid.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date formats: the database's ("yyyy-MM-dd HH:mm:ss"), ISO dates ("yyyy-MM-dd") and
 * times of day ("HH:mm").
 */
public class DateFormatter {

	private static final String ISO_DATE = "yyyy-MM-dd";
	private static final String DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	public String formatToDBFormat(Date date) {
		return new SimpleDateFormat(DB_DATE_TIME, Locale.US).format(date);
	}

	public String parseTodayAsISOFormat() {
		return parseDateToOnlyDateISOFormat(new Date());
	}

	public String parseDateToOnlyDateISOFormat(Date date) {
		return new SimpleDateFormat(ISO_DATE, Locale.US).format(date);
	}

	/**
	 * A database date and time, or only its date when withTime is false; lenient parses out of
	 * range fields instead of refusing them.
	 */
	public Date convertStringDBFormatToDate(String date, boolean withTime, boolean lenient) throws ParseException {
		// With withTime false a full database text still parses, because only its leading date is
		// read. Non-lenient parsing refuses a month of 13, which lenient parsing rolls into the
		// next year.
		SimpleDateFormat format = new SimpleDateFormat(withTime ? DB_DATE_TIME : ISO_DATE, Locale.US);
		format.setLenient(lenient);
		return format.parse(date);
	}

	/**
	 * Today at a time "HH:mm", to the minute.
	 */
	public Date createDateFromTime(String time) throws ParseException {
		// Non-lenient, so "25:00" or "12:60" throws ParseException.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
		format.setLenient(false);
		Calendar parsed = Calendar.getInstance();
		parsed.setTime(format.parse(time));
		Calendar today = Calendar.getInstance();
		// The parsed Date carries the epoch's day, so only its hour and minute are copied onto
		// now.
		today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
		today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return today.getTime();
	}
}
