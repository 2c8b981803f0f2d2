/*
 * Resolves classes and fragments by reflection. getAAClass looks up the class named by the
 * canonical name plus an underscore, falling back to the given class; getAAFragment builds a
 * Fragment through its no-argument constructor; getSoleCode mixes the current time with the class
 * hash.
 */
package com.garlenix.hjc.util;

import android.support.v4.app.Fragment;

import java.util.Date;

public class ClassUtils {
	/**
	 * 获取AA类
	 */
	public static Class<?> getAAClass(Class<?> mClass) {
		Class<?> result = null;
		do {
			if (mClass == null) {
				break;
			}
			String aaString = mClass.getCanonicalName();
			//小尾巴
			aaString = aaString + "_";
			// A name that already ends in _ is returned as is, so the suffix is never doubled.
			if (!mClass.getCanonicalName().endsWith("_")) {
				try {
					result = Class.forName(aaString);
				} catch (ClassNotFoundException e) {
					new RuntimeException("Cannot find class for" + aaString, e);
					result = mClass;
				}
			} else {
				result = mClass;
			}
		} while (false);
		return result;
	}

	/**
	 * 通过反射创建的Fragment
	 */
	public static Fragment getAAFragment(Class<?> mClass) {
		Fragment result = null;
		do {
			if (mClass == null) {
				break;
			}
			String aaString = mClass.getCanonicalName();
			try {
				Class<?> kls = Class.forName(aaString);
				// Instantiation or access failures are only logged and leave null, while an
				// unknown class name throws.
				result = (Fragment) kls.newInstance();
			} catch (InstantiationException e) {
				LogUtil.doException(e);
			} catch (IllegalAccessException e) {
				LogUtil.doException(e);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException("Cannot find class for" + aaString, e);
			}
		} while (false);
		return result;
	}

	/**
	 * 获取唯一的码
	 */
	public static long getSoleCode(Class<?> mClass) {
		Date date = new Date();
		// The sum repeats if two calls for the same class fall in the same millisecond.
		long result = date.getTime() + mClass.hashCode();
		return result;
	}
}
