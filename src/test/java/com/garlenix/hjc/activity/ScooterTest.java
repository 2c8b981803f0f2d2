/*
 * Drives MainActivity and its pages against a shadow Bluetooth socket. openMain(true) bonds and
 * connects the scooter, send feeds it status frames and lastCommand reads back what the app wrote.
 * BaseApplication.sp holds the settings that the pages, the frames and the tests all read. The
 * tests check the connection and Bluetooth prompts, the periodic command frame, dashboard and
 * fault-check updates, the floating fault window, the settings controls and the failure details
 * screen.
 */
package com.garlenix.hjc.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.SuspensionWindowUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

public class ScooterTest extends AppTest {

	/**
	 * Defaults to -1, so a test expecting 0 fails when the key was never written.
	 */
	static int sp(String key) {
		return BaseApplication.sp.getSPValue(key, -1);
	}

	@Test
	public void connectsOnlyToBondedScooter() throws Exception {
		openMain(false);
		// Statics are not reset between the two opens in one test, so the second, bonded open must
		// clear the flag.
		assertTrue(BtSocket.car_is_not);
		openMain(true);
		assertFalse(BtSocket.car_is_not);
	}

	@Test
	public void asksToTurnBluetoothOn() throws Exception {
		bondScooter();
		// The adapter is left disabled here, so creating the activity asks for Bluetooth with
		// ACTION_REQUEST_ENABLE.
		MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity.IntentForResult ask = shadowOf(refused).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		shadowOf(refused).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertEquals(text(R.string.bt_in_turned_on), toast());
		assertTrue(refused.isFinishing());

		MainActivity accepted = Robolectric.buildActivity(MainActivity.class).setup().get();
		ask = shadowOf(accepted).getNextStartedActivityForResult();
		// Enabled before RESULT_OK arrives; the success toast comes from background work, hence
		// waitFor.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(accepted).receiveResult(ask.intent, Activity.RESULT_OK, null);
		assertEquals(text(R.string.bt_has_turned_on), toast());
		waitFor(() -> text(R.string.connect_bt_success).equals(toast()));
	}

	@Test
	public void writesSettingsCommandEvery200ms() throws Exception {
		openMain(true);
		BaseApplication.sp.putSPValue(AppConfig.SPEED, 1);
		// Drains earlier writes, so the next read holds only what was written during the following
		// 200 ms.
		lastCommand();
		idleFor(200);
		// The seventh byte is the XOR of the five before it: 0x04^0x01^7^7^7 = 0x02.
		assertArrayEquals(new byte[] { 0x28, 0x04, 0x01, 7, 7, 7, 0x02, 0x29 }, lastCommand());

		BaseApplication.sp.putSPValue(AppConfig.SPEED, 2);
		BaseApplication.sp.putSPValue(AppConfig.LOWLIMIT, false);
		BaseApplication.sp.putSPValue(AppConfig.LOCK_CAR, false);
		AppConfig.mCalibration = 1;
		idleFor(200);
		// Same check-byte rule: 0x04^0xB2^7^7^7 = 0xB1.
		assertArrayEquals(new byte[] { 0x28, 0x04, (byte) 0xB2, 7, 7, 7, (byte) 0xB1, 0x29 },
				lastCommand());
	}

	@Test
	public void dashboardShowsGoodFramesOnly() throws Exception {
		Menu02Fragment dash = openMain(true).menu02Fragment;
		// Ten short of 42 × 180000, so a frame with speed 10 lands on it exactly.
		BaseApplication.sp.putSPValue(AppConfig.DISTANCE, 180000 * 42 - 10);
		// The frame with a bad check byte must be ignored: had its speed counted, DISTANCE would
		// end 30 past the target, and progress could show 77.
		send(30, 77, 0, false);
		send(10, 55, 0, true);
		waitFor(() -> dash.pb_battery_charge.getProgress() == 55);
		assertEquals(180000 * 42, sp(AppConfig.DISTANCE));
		// The stored 42 × 180000 is expected to read as digits 4 and 2.
		assertEquals(R.drawable.number_4, resId(dash.iv_distace_2.getDrawable()));
		assertEquals(R.drawable.number_2, resId(dash.iv_distace_1.getDrawable()));
		assertEquals(6.0f, BaseApplication.sp.getSPValue("k_needle", 0f), 0);
		assertNotNull(dash.menu02_kmh_needle.getAnimation());
	}

	@Test
	public void faultByteOpensFloatingWindowUntilOk() throws Exception {
		openMain(true);
		// Fault byte 0x11 sets bits 0 and 4; the window appears from background work, so waitFor
		// polls its flag.
		send(0, 50, 0x11, true);
		waitFor(SuspensionWindowUtil::isWinShow);
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE);
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
		View win = windows.get(windows.size() - 1);
		int[] rows = { R.id.tv_error1, R.id.tv_error2, R.id.tv_error3, R.id.tv_error4,
				R.id.tv_error5, R.id.tv_error6, R.id.tv_error7, R.id.tv_error8 };
		for (int i = 0; i < rows.length; i++) {
			// Bit i of the fault byte decides row i: only tv_error1 and tv_error5 show for 0x11.
			int shown = (0x11 & (1 << i)) != 0 ? View.VISIBLE : View.GONE;
			assertEquals(shown, win.findViewById(rows[i]).getVisibility());
		}
		win.findViewById(R.id.win_ok).performClick();
		assertFalse(SuspensionWindowUtil.isWinShow());
	}

	@Test
	public void dashboardButtons() throws Exception {
		MainActivity main = openMain(true);
		Menu02Fragment dash = main.menu02Fragment;
		dash.lock_car_value.performClick();
		// Each getSPValue default is the opposite of the expected value, so a missing key fails.
		assertTrue(BaseApplication.sp.getSPValue(AppConfig.LOCK_CAR, false));
		assertEquals(R.drawable.unlock_car, resId(dash.lock_car_value.getBackground()));
		dash.lock_car_value.performClick();
		assertFalse(BaseApplication.sp.getSPValue(AppConfig.LOCK_CAR, true));
		assertEquals(R.drawable.lock_car, resId(dash.lock_car_value.getBackground()));

		dash.mall_value.performClick();
		assertEquals("http://icewheel.jd.com", shadowOf(main).getNextStartedActivity().getDataString());
		dash.forum_value.performClick();
		assertEquals("http://suishenche.com", shadowOf(main).getNextStartedActivity().getDataString());
		dash.set_value.performClick();
		assertEquals(3, main.mViewPager.getCurrentItem());
	}

	@Test
	public void speedLimitSnapsAndLowLimitIsStored() throws Exception {
		Menu03Fragment settings = openMain(false).menu03Fragment;
		SeekBar bar = settings.seek_bar_max_speed;
		// Rows are {progress set, progress after release, stored SPEED}: 40 snaps to 50 (1), 80 to
		// 100 (2), 20 to 0 (0).
		int[][] snaps = { { 40, 50, 1 }, { 80, 100, 2 }, { 20, 0, 0 } };
		for (int[] snap : snaps) {
			bar.setProgress(snap[0]);
			// The listener's release is called directly, since setProgress alone ends no drag.
			shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
			assertEquals(snap[1], bar.getProgress());
			assertEquals(snap[2], sp(AppConfig.SPEED));
		}
		settings.lowlimit.setChecked(false);
		assertFalse(BaseApplication.sp.getSPValue(AppConfig.LOWLIMIT, true));
	}

	@Test
	public void calibrationBitWhileHeldTwoSeconds() throws Exception {
		Menu03Fragment settings = openMain(false).menu03Fragment;
		// The hold is timed on the main looper clock: 1900 ms is short of it, 2100 ms past it, and
		// release clears the bit at once.
		settings.calibration.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idleFor(1900);
		assertEquals(0, AppConfig.mCalibration);
		idleFor(200);
		assertEquals(1, AppConfig.mCalibration);
		settings.calibration.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(0, AppConfig.mCalibration);
	}

	@Test
	public void completeSendsCommandAndNextFrameConfirms() throws Exception {
		// Without a scooter the call only warns.
		openMain(false).menu03Fragment.but_complete();
		assertEquals(text(R.string.car_is_not), toast());

		MainActivity main = openMain(true);
		page(main, 1);
		lastCommand();
		// The click writes a command at once; the confirmation waits for the scooter's next good
		// frame.
		main.menu03Fragment.getView().findViewById(R.id.but_complete).performClick();
		assertNotNull(lastCommand());
		send(0, 50, 0, true);
		waitFor(() -> text(R.string.complete_success).equals(toast()));
	}

	@Test
	public void restoreDefaultAsksThenResets() throws Exception {
		Menu03Fragment settings = openMain(true).menu03Fragment;
		BaseApplication.sp.putSPValue(AppConfig.SPEED, 2);
		BaseApplication.sp.putSPValue(AppConfig.DISTANCE, 999);
		// The click only opens a confirm dialog; nothing resets until its positive button is
		// pressed.
		settings.getView().findViewById(R.id.but_restore_default).performClick();
		assertEquals(2, sp(AppConfig.SPEED));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, sp(AppConfig.SPEED));
		assertEquals(0, sp(AppConfig.DISTANCE));
		assertTrue(BaseApplication.sp.getSPValue(AppConfig.LOWLIMIT, false));
	}

	/**
	 * Reads the round bar's private progress field by reflection.
	 */
	static int score(Menu04Fragment check) throws Exception {
		Field progress = check.mRoundProgressBar.getClass().getDeclaredField("progress");
		progress.setAccessible(true);
		return progress.getInt(check.mRoundProgressBar);
	}

	@Test
	public void faultCheckScoresFirstFrameAndRecheck() throws Exception {
		MainActivity main = openMain(true);
		page(main, 2);
		Menu04Fragment check = main.menu04Fragment;
		ListAdapter faults = check.lv_fault_list.getAdapter();
		// Bits 0 and 4 give rows error1 and error5 and a score of 90.
		send(0, 50, 0x11, true);
		waitFor(() -> faults.getCount() == 2);
		assertEquals(text(R.string.error1), faults.getItem(0));
		assertEquals(text(R.string.error5), faults.getItem(1));
		assertEquals(90, score(check));

		// Waiting on DISTANCE (0 + speed 5) shows this frame with bits 1–3 was handled, yet the
		// list keeps two rows.
		send(5, 50, 0x0E, true);
		waitFor(() -> sp(AppConfig.DISTANCE) == 5);
		assertEquals(2, faults.getCount());

		lastCommand();
		// Recheck resets the score to 0 and writes a command; the next frame's bits 1–3 then fill
		// three rows.
		check.getView().findViewById(R.id.but_recheck).performClick();
		assertEquals(0, score(check));
		assertNotNull(lastCommand());
		send(0, 50, 0x0E, true);
		waitFor(() -> faults.getCount() == 3);
		assertEquals(0, score(check));
	}

	@Test
	public void faultRepairDialogCallsAndCancels() throws Exception {
		MainActivity main = openMain(false);
		page(main, 2);
		main.menu04Fragment.getView().findViewById(R.id.but_fault_repair).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		dialog.findViewById(R.id.btn_canel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void failureDetailsMarksRowsByBits() throws Exception {
		MainActivity main = openMain(true);
		page(main, 2);
		// A one-fault frame, then the started intent is reused with bcar_error2 replaced by 0x05,
		// bits 0 and 2.
		send(0, 50, 0x01, true);
		waitFor(() -> main.menu04Fragment.lv_fault_list.getAdapter().getCount() == 1);
		main.menu04Fragment.toFailureDetails();
		Intent intent = started(main, FailureDetailsActivity.class);
		intent.putExtra("bcar_error2", (byte) 0x05);
		FailureDetailsActivity details = Robolectric.buildActivity(FailureDetailsActivity.class, intent)
				.setup().get();
		int normal = details.getResources().getColor(R.color.left_list_line);
		// Rows of group 2 turn red by bit: rows 1 and 3 red, row 2 in the normal line colour.
		assertEquals(Color.RED, details.tv_error2_1.getCurrentTextColor());
		assertEquals(normal, details.tv_error2_2.getCurrentTextColor());
		assertEquals(Color.RED, details.tv_error2_3.getCurrentTextColor());
		assertEquals(normal, details.tv_error1_1.getCurrentTextColor());
		assertEquals(Color.RED, details.tv_error4_1.getCurrentTextColor());
		assertEquals(normal, details.tv_error4_2.getCurrentTextColor());
		// Group 2's image shows the error, group 1's does not.
		assertEquals(R.drawable.menu04_error, resId(details.car_error2_img.getBackground()));
		assertEquals(R.drawable.menu04_no_error, resId(details.car_error1_img.getBackground()));
		details.back.performClick();
		assertTrue(details.isFinishing());
	}
}
