/*
 * Settings page for a three-level speed limit, the LOWLIMIT option and a calibration button that
 * must be long-pressed. Changes are stored in BaseApplication.sp under SPEED and LOWLIMIT. A speed
 * change then asks the host, through FragmentInterface, to sync, while the complete button asks
 * Menu03FragmentInterface to send a command. A two-second hold sets the static
 * AppConfig.mCalibration to 1, and releasing the button resets it to 0. receiveDataCallback adds
 * frame speed to the same DISTANCE total used by the dashboard page.
 */
package com.garlenix.hjc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.interfaces.FragmentInterface;
import com.garlenix.hjc.interfaces.Menu03FragmentInterface;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.CUtil;
import com.garlenix.hjc.util.ToastUtil;

public class Menu03Fragment extends Fragment {

	Button calibration;
	SeekBar seek_bar_max_speed;
	CheckBox lowlimit;

	FragmentInterface mFragmentInterface;
	Menu03FragmentInterface mMenu03FragmentInterface;
	/**
	 * Set by but_complete after a command is sent. It is cleared, with a success toast, by the
	 * next callback that receives 12 or more bytes.
	 */
	private boolean isClickBtn = false;

	/**
	 * There are two overloads, chosen by the argument's type. The host must call both for the
	 * complete button and for syncing and dialogs to work.
	 */
	public void setMenu03Listener(Menu03FragmentInterface l) {
		this.mMenu03FragmentInterface = l;
	}
	
	public void setMenu03Listener(FragmentInterface l) {
		this.mFragmentInterface = l;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_page03, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.initView();
	}

	private void initView() {
		View v = getView();
		seek_bar_max_speed = (SeekBar) v.findViewById(R.id.seek_bar_max_speed);
		lowlimit = (CheckBox) v.findViewById(R.id.lowlimit);
		calibration = (Button) v.findViewById(R.id.calibration);
		calibration.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				calibration(event, v);

				// Returning false leaves the touch unconsumed, so the button's normal pressed
				// handling still runs.
				return false;
			}
		});
		v.findViewById(R.id.but_complete).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						but_complete();
					}
				});

		v.findViewById(R.id.but_restore_default).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						but_restore_default();
					}
				});

	}

	@Override
	public void onStart() {
		super.onStart();
		// 超低电压
		boolean lowlimit_b = BaseApplication.sp.getSPValue(AppConfig.LOWLIMIT,
				true);
		// The checked state is restored before the listener is attached, so restoring it does not
		// write LOWLIMIT back.
		lowlimit.setChecked(lowlimit_b);
		lowlimit	.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.e("D030", "lowlimit isChecked:" + isChecked);
					if (isChecked) {
						BaseApplication.sp.putSPValue(AppConfig.LOWLIMIT, true);
					} else {
						BaseApplication.sp.putSPValue(AppConfig.LOWLIMIT,	false);
					}
				}
			});
		// 初始化限速拖动条
		int speedLevel = BaseApplication.sp.getSPValue(AppConfig.SPEED, 0);
		// Maps the stored level to a snap position: LOW to 0, IN to 50, HIGH to 100. Any other
		// stored value leaves the bar at 0.
		int progress = 0;
		switch (speedLevel) {
		case AppConfig.SPEED_LOW:
			progress = 0;
			break;
		case AppConfig.SPEED_IN:
			progress = 50;
			break;
		case AppConfig.SPEED_HIGH:
			progress = 100;
			break;
		}
		seek_bar_max_speed.setProgress(progress);
		seek_bar_max_speed
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// When the drag ends, the bar snaps to the nearest of three positions. For
						// example, 0 to 33 gives LOW, 40 gives IN at 50, and 67 to 100 gives HIGH.
						if (seekBar.getProgress() <= 33) {
							seekBar.setProgress(0);
							BaseApplication.sp.putSPValue(AppConfig.SPEED, AppConfig.SPEED_LOW);
						} else if (seekBar.getProgress() <= 66) {
							seekBar.setProgress(50);
							BaseApplication.sp.putSPValue(AppConfig.SPEED, AppConfig.SPEED_IN);
						} else {
							seekBar.setProgress(100);
							BaseApplication.sp.putSPValue(AppConfig.SPEED, AppConfig.SPEED_HIGH);
						}
						// Runs after SPEED is stored, so the host syncs with the new level.
						updateSynch();
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Sets the flag at once, with no hold time. The touch path uses the two-argument overload
	 * instead.
	 */
	void calibration() {

		AppConfig.mCalibration = 1;
		Log.i("D030-A", "@LongClick calibration:" + AppConfig.mCalibration);
	}

	/**
	 * Touch-down time. Together with bSecondTime it only feeds the runnable's log line.
	 */
	long bFirstTime = 0;

	/**
	 * A Handler built with no arguments is bound to the looper of the thread that constructs the
	 * fragment, so the long-press runnable runs there.
	 */
	private Handler mHandler = new Handler() {
	};
	long bSecondTime = 0;
	// 长按两秒后触发校正
	private Runnable mLongPressRunnable = new Runnable() {
		public void run() {
			Log.i("D030-A", "mLongPressRunnable");
			bSecondTime = System.currentTimeMillis();
			AppConfig.mCalibration = 1;
			// Stores the checkbox state only while a car connection exists. The flag is set either
			// way.
			if (!BtSocket.car_is_not) {
				BaseApplication.sp.putSPValue(AppConfig.LOWLIMIT,
						lowlimit.isChecked());
			}
			Log.i("D030-A", "@Touch calibration bFirstTime:" + bFirstTime
					+ "; bSecondTime:" + bSecondTime + "; duration:"
					+ (bSecondTime - bFirstTime));
		}
	};

	void calibration(MotionEvent event, View v) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			calibration.setBackgroundResource(R.drawable.setting_calibrat_press);
			bFirstTime = System.currentTimeMillis();
			// Arms calibration to fire if the finger stays down for 2000 ms.
			mHandler.postDelayed(mLongPressRunnable, 2000);

			Log.i("D030-A", "@Touch calibration down");
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			calibration.setBackgroundResource(R.drawable.setting_calibrat_press);
		} else {
			// This branch also covers UP, CANCEL and any other non-move action. It clears the flag
			// and cancels a pending runnable, so a release before two seconds never sets it.
			AppConfig.mCalibration = 0;
			calibration.setBackgroundResource(R.drawable.setting_calibrat_normal);
			Log.i("D030-A", "@Touch calibration up");
			mHandler.removeCallbacks(mLongPressRunnable);
		}
	}

	/**
	 * Sends the command only when connected. Without a connection a toast is shown and isClickBtn
	 * stays false.
	 */
	void but_complete() {
		if (!BtSocket.car_is_not) { 
			if (mMenu03FragmentInterface != null) {
				isClickBtn = true;
				mMenu03FragmentInterface.sendCommand();
			}
		} else {
			ToastUtil.showShort(R.string.car_is_not);
		}
	}

	void but_restore_default() {
		if (mFragmentInterface != null) {
			mFragmentInterface.showDialogById(AppConfig.RESET_DEFAULT_DIALOG);
		}
		if (!BtSocket.car_is_not) {
			// setChecked fires the listener attached in onStart, so LOWLIMIT is stored as true.
			// setProgress does not call onStopTrackingTouch, so SPEED is left unchanged here.
			lowlimit.setChecked(true);
			seek_bar_max_speed.setProgress(0);
		}
	}

	// 更新车的参数
	public void updateSynch() {
		Log.e("D030", "updateSynch");
		// Uses the same gate as the dashboard page: both a connection and a registered
		// FragmentInterface are needed.
		if (!BtSocket.car_is_not) {
			if (mFragmentInterface != null) {
				mFragmentInterface.updateDataSynch();

			}
		}
	}

	public void receiveDataCallback(byte[] values) {
		Log.e("D030-1", " is:" + CUtil.Bytes2HexString(values));
		Log.e("gtchjc", " is:" + CUtil.Bytes2HexString(values));

		if (values.length >= 12) {
			if ((values[0] == AppConfig.START_CODE && values[11] == AppConfig.END_CODE)
					&& values[1] == 0x08) {

				// header+type+turnon+error+error
				// +normal+normal+BMS+MC+MC+sum+end
				byte checkSum = (byte) (values[0x02] ^ values[0x01]
						^ values[0x03] ^ values[0x04] ^ values[0x05]
						^ values[0x06] ^ values[0x07] ^ values[0x08] ^ values[0x09]);

				// Adds the speed to DISTANCE the same way the dashboard page does, but redraws
				// nothing here.
				if (checkSum == values[0x0A]) {
					int curSpeed = (values[0x02] & 0xFF);
					// 当前实时里程
					int accMoveMileage = BaseApplication.sp.getSPValue(
							AppConfig.DISTANCE, 0);
					accMoveMileage += curSpeed;
					BaseApplication.sp.putSPValue(AppConfig.DISTANCE,
							accMoveMileage);
				}

			}
			// The toast depends only on the array length, so a frame that fails the framing or
			// checksum checks still triggers it.
			if (isClickBtn) {
				isClickBtn = false;
				ToastUtil.showShort(R.string.complete_success);
			}
		}
	}
}
