/*
 * Menu page with two buttons that ask the host, through FragmentInterface.switchPager, to move to
 * the settings page or the fault-check page. It also takes frames that only add to the travelled
 * distance. receiveDataCallback runs the same length, start and end code, type and checksum checks
 * as Menu04Fragment, then adds the unsigned speed byte to the distance total in shared
 * preferences. setMenu05Listener must be called before either button is pressed, because the click
 * handlers use the listener directly.
 */
package com.garlenix.hjc.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.interfaces.FragmentInterface;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.CUtil;

public class Menu05Fragment extends Fragment{
	FragmentInterface mFragmentInterface;
	Button btn_set_car,btn_self_test_failure;
	
	public void setMenu05Listener(FragmentInterface mFragmentInterface){
		this.mFragmentInterface = mFragmentInterface;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_page05,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	private void initView(){
		View v=getView();
		v.findViewById(R.id.btn_set_car).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_set_car();				
			}
		});
		v.findViewById(R.id.btn_self_test_failure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btn_self_test_failure();				
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * Needs mFragmentInterface to be set; it switches the host to the settings page.
	 */
	void btn_set_car(){
		mFragmentInterface.switchPager(AppConfig.SETTING_ITEM);
	}
	
	/**
	 * Needs mFragmentInterface to be set; it switches the host to the fault-check page.
	 */
	void btn_self_test_failure(){
		mFragmentInterface.switchPager(AppConfig.FAULT_CHECK_ITEM);
	}
	
	void look_all(){
		
	}
	
	/**
	 * Unlike Menu04Fragment, it decodes no faults. Each valid frame only adds its speed to the
	 * stored distance: for example, 1000 stored and a speed byte of 0x0A gives 1010.
	 */
	public void receiveDataCallback(byte[] byteArray){
		Log.e("D030-1", " is:"+CUtil.Bytes2HexString(byteArray));
		Log.e("gtchjc",  " is:"+CUtil.Bytes2HexString(byteArray));
		if(byteArray.length>=12 && byteArray[0]==AppConfig.START_CODE&&byteArray[11]==AppConfig.END_CODE){
			if(byteArray[1]==8){
				// checksum: message type XOR payload bytes 2..9
				byte xor = 8;
				for(int i=2;i<10;i++){
					xor^=byteArray[i];
				}
				if(xor==byteArray[10]){
					// The mask reads the speed as 0 to 255, so bytes above 0x7F still add a
					// positive amount.
					int curSpeed = byteArray[2]&0xFF;
					int accMoveMileage=BaseApplication.sp.getSPValue(AppConfig.DISTANCE, 0);
					accMoveMileage += curSpeed;
					BaseApplication.sp.putSPValue(AppConfig.DISTANCE, accMoveMileage);
				}
			}
		}
		
	}
}
