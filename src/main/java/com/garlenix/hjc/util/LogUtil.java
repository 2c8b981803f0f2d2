/*
 * Prints an exception's stack trace only while AppConfig.isDeBug is true; otherwise drops it.
 */
package com.garlenix.hjc.util;

public class LogUtil {
	public static void doException(Exception e) {
		if (AppConfig.isDeBug) {
			e.printStackTrace();
		}
	}
}
