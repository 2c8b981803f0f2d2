/*
 * Reads and writes single typed values in one private preferences file whose name comes from a
 * string resource.
 */
package com.garlenix.hjc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlenix.hjc.activity.R;

/**
 * SharedPreferences 读写
 */
public class SPUtil {
	private SharedPreferences sp;

	public SPUtil(Context context) {
		sp = context.getSharedPreferences(
				context.getString(R.string.spkey_file_user), Context.MODE_PRIVATE);
	}

	public boolean getSPValue(String key, boolean defValue) {
		// Reading a key stored under another type throws ClassCastException, so each key must keep
		// one type.
		return sp.getBoolean(key, defValue);
	}

	public int getSPValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public float getSPValue(String key, float defValue) {
		return sp.getFloat(key, defValue);
	}

	public long getSPValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public String getSPValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putSPValue(String key, boolean value) {
		// Each put opens its own editor and commits at once, writing synchronously on the calling
		// thread.
		sp.edit().putBoolean(key, value).commit();
	}

	public void putSPValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void putSPValue(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	public void putSPValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void putSPValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
}
