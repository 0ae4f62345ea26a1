/*
 * Turns a date-time string into a weekday name. The first ten characters are parsed as yyyy-MM-dd,
 * and the same formatter is then switched to pattern "E", which gives the short day name in the
 * default locale.
 */
package com.obtevan.thumbcity.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalculationDate {

	public static String getDta(String string) {
		String strdate = string.substring(0, 10);
		String date = getString(strdate);
		return date;
	}

	static String day;

	// 将指定的日期转换成对应的星期几
	public static String getString(String sDate) {
		java.text.SimpleDateFormat dateFormatter = new java.text.SimpleDateFormat(
				"yyyy-MM-dd");
		Date date;
		try {
			date = dateFormatter.parse(sDate);
			dateFormatter.applyPattern("E");
			day = dateFormatter.format(date);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return day;
	}

}
