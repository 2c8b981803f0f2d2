/*
 * Shows short or long toasts through one reused Toast, so a new message replaces the previous text
 * rather than queueing another; resource ids are first turned into strings.
 */
package com.garlenix.hjc.util;

import android.widget.Toast;

import com.garlenix.hjc.base.BaseApplication;

public class ToastUtil {
	private static Toast mToast;

	public static void showShort(int info_res) {
		String info = BaseApplication.context.getResources().getString(
				info_res);
		showShort(info);
	}

	public static void showShort(String info) {
		// The Toast is created once on BaseApplication.baseApp; every call then sets duration and
		// text itself, so the duration passed at creation does not carry over.
		if (mToast == null) {
			mToast = Toast.makeText(BaseApplication.baseApp, info,
					Toast.LENGTH_SHORT);
		}
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.setText(info);
		mToast.show();
	}

	public static void showLong(int info_res) {
		String info = BaseApplication.context.getResources().getString(
				info_res);
		showLong(info);
	}

	public static void showLong(String info) {
		// Shares the same Toast as showShort, so a long message can replace a short one that is
		// still showing.
		if (mToast == null) {
			mToast = Toast.makeText(BaseApplication.baseApp, info,
					Toast.LENGTH_LONG);
		}
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.setText(info);
		mToast.show();
	}

}
