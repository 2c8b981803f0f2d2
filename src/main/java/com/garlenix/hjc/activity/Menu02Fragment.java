/*
 * Dashboard page that turns vehicle data frames into a speed needle, a five-digit distance counter
 * and a battery ring, and also offers lock, settings and two browser-link buttons. The host passes
 * raw frames to receiveDataCallback, which checks their framing and XOR checksum, adds the speed
 * byte to the stored DISTANCE total and drives the views. State that must outlive the page sits in
 * BaseApplication.sp: LOCK_CAR, DISTANCE, K_NEEDLE (last needle angle) and B_DURATION (needle
 * throttle). Views are bound in onActivityCreated, so onStart, resetUi and receiveDataCallback
 * need that step to have run first.
 */
package com.garlenix.hjc.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.interfaces.FragmentInterface;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.CUtil;
import com.garlenix.hjc.util.RotateAnimationUtil;
import com.garlenix.hjc.util.SuspensionWindowUtil;
import com.garlenix.hjc.view.CircularPercentView;

public class Menu02Fragment extends Fragment {

	CircularPercentView pb_battery_charge;
	ImageView menu02_instrument_panel, menu02_kmh_needle;
	ImageView  iv_distace_5, iv_distace_4, iv_distace_3, iv_distace_2, iv_distace_1;
	Button lock_car_value, set_value, mall_value, forum_value;

	FragmentInterface mFragmentInterface;

	public void setMenu02Listener(FragmentInterface l) {
		this.mFragmentInterface = l;
	}

	/**
	 * Time of the last needle animation in milliseconds. It starts at 0, so the first angle change
	 * after creation is never held back by a stored B_DURATION.
	 */
	private long bFirstTime = 0;

	/**
	 * Digit drawables in order 0 to 9, so a digit's value is its index; updateTotalDistance looks
	 * them up this way.
	 */
	private int[] mDigits = new int[] {
			R.drawable.number_0, R.drawable.number_1,
			R.drawable.number_2, R.drawable.number_3,
			R.drawable.number_4, R.drawable.number_5,
			R.drawable.number_6, R.drawable.number_7,
			R.drawable.number_8, R.drawable.number_9 };

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_page02, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null only after onCreateView has returned the inflated layout, which is
		// why binding happens here and not in onCreate.
		this.initView();
	}

	private void initView() {
		View v = getView();
		pb_battery_charge = (CircularPercentView) v
				.findViewById(R.id.pb_battery_charge);
		menu02_instrument_panel = (ImageView) v
				.findViewById(R.id.menu02_instrument_panel);
		menu02_kmh_needle = (ImageView) v.findViewById(R.id.menu02_kmh_needle);

		// 里程
		iv_distace_5 = (ImageView) v.findViewById(R.id.iv_distace_5);
		iv_distace_4 = (ImageView) v.findViewById(R.id.iv_distace_4);
		iv_distace_3 = (ImageView) v.findViewById(R.id.iv_distace_3);
		iv_distace_2 = (ImageView) v.findViewById(R.id.iv_distace_2);
		iv_distace_1 = (ImageView) v.findViewById(R.id.iv_distace_1);

		
		lock_car_value = (Button) v.findViewById(R.id.lock_car_value);
		// Each button handler only forwards to the package-level method of the same name, which
		// holds the logic.
		lock_car_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lock_car_value();
			}
		});
		set_value = (Button) v.findViewById(R.id.set_value);
		set_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				set_value();
			}
		});
		mall_value = (Button) v.findViewById(R.id.mall_value);
		mall_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mall_value();
			}
		});
		forum_value = (Button) v.findViewById(R.id.forum_value);
		forum_value.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forum_value();
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		// 加载数字字体
		Typeface.createFromAsset(BaseApplication.context
				.getAssets(), "fonts/Digital-7Mono.TTF");
		// The battery ring starts empty and stays that way until a valid frame supplies a charge
		// value.
		pb_battery_charge.setProgress(0);
		// 初始化锁车开关
		boolean lockCar = BaseApplication.sp.getSPValue(AppConfig.LOCK_CAR,
				false);
		// When LOCK_CAR is true the unlock_car image is shown. lock_car_value keeps the same
		// pairing after it toggles, so the two stay consistent.
		if (lockCar) {
			lock_car_value.setBackgroundResource(R.drawable.unlock_car);
		} else {
			lock_car_value.setBackgroundResource(R.drawable.lock_car);
		}

		// 初始化里程
		int totalDistance = BaseApplication.sp.getSPValue(AppConfig.DISTANCE,
				0);
		// Redraws the counter from the stored total, so distance added by frames received while
		// this page was hidden is shown.
		updateTotalDistance(totalDistance);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("D030-A", "<<<<onResume>>>>");
	}

	private void initImg() {
	}

	/**
	 * Toggles LOCK_CAR. The image is chosen from the old value, so it already matches the new one.
	 * For example, stored false shows unlock_car and then stores true.
	 */
	void lock_car_value() {

		boolean lockCar = BaseApplication.sp.getSPValue(AppConfig.LOCK_CAR,
				false);
		if (lockCar) {
			lock_car_value.setBackgroundResource(R.drawable.lock_car);
		} else {
			lock_car_value.setBackgroundResource(R.drawable.unlock_car);
		}
		BaseApplication.sp.putSPValue(AppConfig.LOCK_CAR, !lockCar);
		// Pushes the new lock state to the host. This only happens when a car connection exists
		// and a listener has been set.
		this.updateSynch();
	}

	/**
	 * Syncs parameters before asking the host to switch to the ABOUT_US_ITEM page.
	 */
	void set_value() {
		this.updateSynch();
		if (mFragmentInterface != null) {
			mFragmentInterface.switchPager(AppConfig.ABOUT_US_ITEM);
		}
	}

	void mall_value() {
		Uri uri = Uri.parse("http://icewheel.jd.com");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	void forum_value() {
		Uri uri = Uri.parse("http://suishenche.com");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	// 更新车的参数
	public void updateSynch() {
		// Does nothing while BtSocket.car_is_not is true or while no FragmentInterface has been
		// registered. Both of the page's setting changes rely on this gate.
		Log.e("D030", "updateSynch");
		if (!BtSocket.car_is_not) {
			if (mFragmentInterface != null) {
				mFragmentInterface.updateDataSynch();
			}
		}
	}

	// 图表回归原点
	public void resetUi() {
		// Passes 0 and the last stored angle to RotateAnimationUtil, then stores 0. The next
		// frame's throttle logic then measures from zero.
		float from_toDegrees = BaseApplication.sp.getSPValue(
				AppConfig.K_NEEDLE, 0.0f);
		Log.i("D030-A", "<<<<resetUi>>>>");
		RotateAnimationUtil.rotateImg(menu02_instrument_panel,
				menu02_kmh_needle, 0, from_toDegrees);
		BaseApplication.sp.putSPValue(AppConfig.K_NEEDLE, 0.0f);
		
		int totalDistance = BaseApplication.sp.getSPValue(AppConfig.DISTANCE,
				0);
		updateTotalDistance(totalDistance);

		pb_battery_charge.setProgress(0);
	}

	/**
	 * Handles one raw frame. It requires the views to be bound. Frames that are short, badly
	 * framed, of a type other than 0x08, or that fail the checksum change nothing.
	 */
	public void receiveDataCallback(byte[] values) {

		Log.e("D030-1", " is:" + CUtil.Bytes2HexString(values));
		Log.e("gtchjc", " is:" + CUtil.Bytes2HexString(values));

		// A valid frame is at least 12 bytes long, starts with START_CODE at index 0, ends with
		// END_CODE at index 11 and has type 0x08 at index 1.
		if ((values.length >= 12 && values[0] == AppConfig.START_CODE && values[11] == AppConfig.END_CODE)
				&& values[1] == 0x08) {

			// header+type+turnon+error+error +normal+normal+BMS+MC+MC+sum+end
			byte checkSum = (byte) (values[0x02] ^ values[0x01] ^ values[0x03]
					^ values[0x04] ^ values[0x05] ^ values[0x06]
					^ values[0x07] ^ values[0x08] ^ values[0x09]);

			// The checksum byte at index 10 must equal the XOR of bytes 1 to 9. Bytes 0 and 11 are
			// not included.
			if (checkSum == values[0x0A]) {

				//车速
				int curSpeed = (values[0x02] & 0xFF);
				Log.i("D030-INFO", "curSpeed:" + curSpeed);

				// 当前实时里程
				int accMoveMileage = BaseApplication.sp.getSPValue(
						AppConfig.DISTANCE, 0);
				// Each valid frame adds its raw speed byte to the running total. For example, a
				// stored total of 1000 and a speed of 25 give 1025. The total is saved before the
				// counter redraws.
				accMoveMileage += curSpeed;
				BaseApplication.sp.putSPValue(AppConfig.DISTANCE, accMoveMileage);
				updateTotalDistance(accMoveMileage);
				Log.i("D030-INFO", "accMoveMileage:" + accMoveMileage);
				

				// Reassembles bits 4 to 7 of byte 4 into a value from 0 to 15. For example, 0xA3
				// gives 10. The value is only logged.
				int batteryV = (((values[0x04] >> 4) & 0x1) | ((values[0x04] >> 5) & 0x1) << 1
						| ((values[0x04] >> 6) & 0x1) << 2 | ((values[0x04] >> 7) & 0x1) << 3);
				
				Log.i("wzb_D030", "batteryV:" + batteryV);

				// Byte 5 is read unsigned, from 0 to 255, and becomes the ring's progress.
				int batteryCharge = (values[0x05] & 0xFF);
				Log.i("wzb_D030", "batteryCharge:" + batteryCharge);
				pb_battery_charge.setProgress(batteryCharge);

				/**
				 * 控制器温度 电机温度
				 */
				int temperatureContr = (values[0x06] & 0xFF);
				int temperatureMotor = (values[0x07] & 0xFF);

				byte temp = values[9];
				Log.e("gtchjc", "temp is:" + temp);

				// 如果values[8]不为0，就显示悬浮窗
				if (values[8] != 0) {
					// Any non-zero byte 8 opens the suspension window, or refreshes it if it is
					// already showing. A zero byte leaves the window as it is.
					if(SuspensionWindowUtil.isWinShow()){
						SuspensionWindowUtil.refreshWinData(values);
					}else{
						SuspensionWindowUtil.showWindow(values);
					}
				}

				float c_b_toDegrees = BaseApplication.sp.getSPValue(
						AppConfig.K_NEEDLE, 0.0f);
				// This is integer arithmetic before the result becomes a float. Speed 100 gives
				// 18000/300 = 60 degrees. Speed 7 gives 1260/300 = 4, not 4.2.
				float b_toDegrees = curSpeed * 180 / 300;
				Log.i("wzb_D030", "b_toDegrees:" + b_toDegrees
						+ "; c_b_toDegrees:" + c_b_toDegrees);
				// K_NEEDLE holds the angle from the last animation, so a repeated target angle
				// starts no new animation.
				if (b_toDegrees != c_b_toDegrees) {
					long bSecondTime = System.currentTimeMillis();
					long duration = BaseApplication.sp.getSPValue(
							AppConfig.B_DURATION, 0L);
					// A new rotation starts only after the previous one's stored duration has
					// passed. Frames arriving earlier leave both K_NEEDLE and B_DURATION
					// unchanged.
					if (bSecondTime - bFirstTime > duration) {
						Log.i("D030-A", "<<<<handleMessage - 2>>>>");
						RotateAnimationUtil.rotateImg(menu02_instrument_panel,
								menu02_kmh_needle, c_b_toDegrees, b_toDegrees);
						bFirstTime = bSecondTime;
						// The duration is 20 ms per degree moved. For example, going from 30 to 60
						// degrees stores 600 ms, so frames in the next 600 ms skip animating.
						duration = (long) (Math
								.abs(c_b_toDegrees - b_toDegrees) * 20.0f);
						BaseApplication.sp.putSPValue(AppConfig.B_DURATION,
								duration);
						BaseApplication.sp.putSPValue(AppConfig.K_NEEDLE,
								b_toDegrees);
					}
				}
			}
		}
	}
	
	/**
	 * Divides the total by 180000 and zero-pads the result to five digits. For example, a total of
	 * 360000 gives 2, shown as "00002".
	 */
	private void updateTotalDistance(int accMoveMileage){
		String speed = String.format("%05d", accMoveMileage/180000);

		// Characters are taken left to right: speed5 is the highest digit and goes to
		// iv_distace_5, and speed1 is the lowest.
		String speed5 = speed.substring(0, 1);
		String speed4 = speed.substring(1, 2);
		String speed3 = speed.substring(2, 3);
		String speed2 = speed.substring(3, 4);
		String speed1 = speed.substring(4, 5);
		Log.i("D030-A", "------------speed:" + speed5 + speed4 + speed3
				+ speed2 + speed1);
		
		iv_distace_5.setImageResource(mDigits[Integer
				.parseInt(speed5)]);
		iv_distace_4.setImageResource(mDigits[Integer
				.parseInt(speed4)]);
		iv_distace_3.setImageResource(mDigits[Integer
				.parseInt(speed3)]);
		iv_distace_2.setImageResource(mDigits[Integer
				.parseInt(speed2)]);
		iv_distace_1.setImageResource(mDigits[Integer
				.parseInt(speed1)]);
	}

}
