/*
 * Formats a date as four-digit year, month, day, three spaces, then 24-hour hours and minutes.
 */
package com.garlenix.hjc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	public static String getDateFormat(Date date){
		SimpleDateFormat f2 = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
		return f2.format(date);
	}
}
