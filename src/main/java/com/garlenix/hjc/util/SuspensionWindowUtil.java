/*
 * Shows a floating system-alert window listing fault messages taken from the bits of one byte in a
 * received array. showWindow inflates a new view, wires its OK button to removeWindow, applies the
 * bits, then adds the view through the WindowManager with the shared layout params from
 * BaseApplication. refreshWinData applies new bits to the view already shown. All state is static,
 * so only the latest window is tracked, and both entry points close the window at once when no
 * fault bit is set.
 */
package com.garlenix.hjc.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garlenix.hjc.activity.R;
import com.garlenix.hjc.base.BaseApplication;

public class SuspensionWindowUtil {
	private static WindowManager wm = null;
	private static View view = null;
	private static boolean winShow = false;

	private static TextView tv_error1;
	private static TextView tv_error2;
	private static TextView tv_error3;
	private static TextView tv_error4;
	private static TextView tv_error5;
	private static TextView tv_error6;
	private static TextView tv_error7;
	private static TextView tv_error8;

	public static void showWindow(final byte[] byteArray) {

		// The WindowManager is fetched once and reused on later calls.
		if (wm == null) {
			wm = (WindowManager) BaseApplication.context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		// Each call inflates a new view and overwrites the static reference, so later calls act
		// only on the latest view.
		view = LayoutInflater.from(BaseApplication.context).inflate(
				R.layout.suspension_window, null);
		tv_error1 = (TextView) view.findViewById(R.id.tv_error1);
		tv_error2 = (TextView) view.findViewById(R.id.tv_error2);
		tv_error3 = (TextView) view.findViewById(R.id.tv_error3);
		tv_error4 = (TextView) view.findViewById(R.id.tv_error4);
		tv_error5 = (TextView) view.findViewById(R.id.tv_error5);
		tv_error6 = (TextView) view.findViewById(R.id.tv_error6);
		tv_error7 = (TextView) view.findViewById(R.id.tv_error7);
		tv_error8 = (TextView) view.findViewById(R.id.tv_error8);

		Button win_ok = (Button) view.findViewById(R.id.win_ok);
		win_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				removeWindow();
			}
		});

		// 根据电息显示故障
		updateData(byteArray);

		// 设置安卓Flag ,可悬浮对话框
		BaseApplication.wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_FOCUSABLE keeps key input going to the window beneath.
		BaseApplication.wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

		// 居中显示
		BaseApplication.wmParams.gravity = Gravity.CENTER;
		// 以屏幕左上角为原点，设置x,y初始值,真实坐标 = 相当坐标 + gravity位置,0,0表示重叠
		BaseApplication.wmParams.x = 0;
		BaseApplication.wmParams.y = 0;

		// 设置悬浮窗口大小
		BaseApplication.wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Width wraps the content, while height comes from a dimension resource, converted to
		// pixels.
		BaseApplication.wmParams.height = (int) (BaseApplication.context
				.getResources()
				.getDimension(R.dimen.page02_suspension_win_height));
		Log.e("gtchjc", "h is:" + BaseApplication.wmParams.height);
		BaseApplication.wmParams.format = 1;
		// The view is added before the fault check, so a byte with no fault bits adds the window
		// and removes it straight away.
		wm.addView(view, BaseApplication.wmParams);
		winShow = true;
		boolean isError = isErrorCur();
		// 如果没有故障 关弹窗
		if (!isError) {
			removeWindow();
		}
	}

	/**
	 * Removes the latest inflated view and clears winShow; wm is non-null only after showWindow
	 * has run at least once.
	 */
	public static void removeWindow() {
		if (wm != null) {
			wm.removeView(view);
			winShow = false;
		}
	}

	/**
	 * Requires an earlier showWindow, since it reuses its wm, view and the shared params.
	 */
	public static void refreshWinData(final byte[] byteArray) {
		updateData(byteArray);
		wm.updateViewLayout(view, BaseApplication.wmParams);
		boolean isError = isErrorCur();
		if (!isError) {
			removeWindow();
		}
	}

	/**
	 * Returns the flag set by showWindow and cleared by removeWindow; it does not ask the
	 * WindowManager.
	 */
	public static boolean isWinShow() {
		return winShow;
	}

	public static void updateData(final byte[] byteArray) {
		// Bits 0 to 7 of byteArray[8] (0x01 to 0x80) map in order to tv_error1 through tv_error8,
		// so the array needs at least 9 bytes; e.g. 0x05 shows only messages 1 and 3.
		short item1 = (short) (byteArray[8] & 0x01);// 低压报警
		short item2 = (short) (byteArray[8] & 0x02);
		short item3 = (short) (byteArray[8] & 0x04);
		short item4 = (short) (byteArray[8] & 0x08);
		short item5 = (short) (byteArray[8] & 0x10);
		short item6 = (short) (byteArray[8] & 0x20);
		short item7 = (short) (byteArray[8] & 0x40);
		short item8 = (short) (byteArray[8] & 0x80);

		// The text views are assigned in showWindow, so they must exist before this runs.
		tv_error1.setVisibility(item1 == 0 ? View.GONE : View.VISIBLE);

		tv_error2.setVisibility(item2 == 0 ? View.GONE : View.VISIBLE);

		tv_error3.setVisibility(item3 == 0 ? View.GONE : View.VISIBLE);

		tv_error4.setVisibility(item4 == 0 ? View.GONE : View.VISIBLE);

		tv_error5.setVisibility(item5 == 0 ? View.GONE : View.VISIBLE);

		tv_error6.setVisibility(item6 == 0 ? View.GONE : View.VISIBLE);

		tv_error7.setVisibility(item7 == 0 ? View.GONE : View.VISIBLE);

		tv_error8.setVisibility(item8 == 0 ? View.GONE : View.VISIBLE);

	}

	/**
	 * A fault is present when any message is visible, so this reflects the byte passed to the last
	 * updateData call.
	 */
	public static boolean isErrorCur() {
		return viewIsShow(tv_error1) || viewIsShow(tv_error2)
				|| viewIsShow(tv_error3) || viewIsShow(tv_error4)
				|| viewIsShow(tv_error5) || viewIsShow(tv_error6)
				|| viewIsShow(tv_error7) || viewIsShow(tv_error8);
	}

	/**
	 * Only VISIBLE counts; INVISIBLE and GONE both count as hidden.
	 */
	public static boolean viewIsShow(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
