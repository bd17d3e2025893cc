/*
 * Wraps one SimpleDateFormat with the pattern day, short month name, year, then 12-hour hour,
 * minutes and seconds, each separated by spaces.
 */
package com.daltafen.utils;

import java.text.SimpleDateFormat;

public class DateFormat {

	private SimpleDateFormat dateFormat;

	public static DateFormat instance;

	private DateFormat() {
		dateFormat = new SimpleDateFormat("dd MMM yyyy hh mm ss");
	}

	public static DateFormat getInstance() {
		return (instance == null) ? new DateFormat() : instance;
	}

	public SimpleDateFormat getDateFormat() {
		return dateFormat;
	}

}
