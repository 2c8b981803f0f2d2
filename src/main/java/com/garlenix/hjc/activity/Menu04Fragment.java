/*
 * Shows a vehicle fault list and a health score ring, both fed by 12-byte frames passed to
 * receiveDataCallback. A valid type-8 frame adds its speed byte to a distance total kept in shared
 * preferences. Until a result has been shown, it also keeps five status bytes and decodes byte 8
 * as eight fault flags through updateFault. The fault list, adapter, progress ring and decode flag
 * are static, so updateFault needs setMenuContext and initView to have run first. Recheck and
 * onStart clear the flag and score so the next frame is decoded again, and toFailureDetails
 * forwards the stored bytes to a details activity.
 */
package com.garlenix.hjc.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlenix.hjc.base.BaseApplication;
import com.garlenix.hjc.interfaces.FragmentInterface;
import com.garlenix.hjc.interfaces.Menu04FragmentInterface;
import com.garlenix.hjc.service.BtSocket;
import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.CUtil;
import com.garlenix.hjc.util.ClassUtils;
import com.garlenix.hjc.view.RoundProgressBar;

import java.util.ArrayList;

public class Menu04Fragment extends Fragment{
	/**
	 * Static, so it is shared by every instance; updateFault rebuilds it and the adapter reads its
	 * size and rows from it.
	 */
	private static ArrayList<String> mFaults = new ArrayList<String>();
	/**
	 * Static and created only once, so updateFault can notify it from static code whichever view
	 * bound it last.
	 */
	private static FaultListAdapter mFaultListAdapter;
	/**
	 * Written through setMenuContext; updateFault reads string resources from it and the adapter
	 * inflates rows with it.
	 */
	private static Context mContext;
	static RoundProgressBar mRoundProgressBar ;
	ListView lv_fault_list ;
	/**
	 * True once a frame has been decoded, which blocks further decoding until onStart or
	 * but_recheck clears it.
	 */
	private static boolean mIsUpdateFault = false;
	private static byte mErrorCode = -1;
	/**
	 * Score shown on the ring, kept between 0 and 100; each decode starts it at 100 and takes off
	 * the weight of every set fault bit.
	 */
	private static int mTotalScore = 0;
	
	Intent intent;
	
	/**
	 * Status bytes 3, 4, 7, 8 and 9 of the last decoded frame, which toFailureDetails passes on as
	 * extras.
	 */
	byte bcar_error1;
	byte bcar_error2;
	byte bcar_error3;
	byte bcar_error4;
	byte bcar_error5;
	
	Menu04FragmentInterface mMenu04FragmentInterface;
	FragmentInterface mFragmentInterface;
	/**
	 * The two overloads differ only in parameter type: the Menu04 listener takes recheck requests
	 * and the other one opens dialogs.
	 */
	public void setMenu04Listener(Menu04FragmentInterface mMenu04FragmentInterface){
		this.mMenu04FragmentInterface = mMenu04FragmentInterface;
	}
	
	public void setMenu04Listener(FragmentInterface mFragmentInterface){
		this.mFragmentInterface = mFragmentInterface;
	}
	
	/**
	 * The target field is static, so the latest call sets the context for every instance.
	 */
	public void setMenuContext(Context mContext){
		this.mContext = mContext; 
	}
	
	int color = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_page04,container,false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	private void initView(){
		View v=getView();
		mRoundProgressBar = (RoundProgressBar)v.findViewById(R.id.mRoundProgressBar);
		lv_fault_list = (ListView)v.findViewById(R.id.lv_fault_list);
		// Reusing the existing adapter keeps the list bound to the same object that updateFault
		// notifies.
		if(mFaultListAdapter == null){
			mFaultListAdapter = new FaultListAdapter();
		}
		lv_fault_list.setAdapter(mFaultListAdapter);
		v.findViewById(R.id.but_recheck).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				but_recheck();
			}
		});
		
		v.findViewById(R.id.but_fault_repair).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				but_fault_repair();
				
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start so the ring shows 0 and the next valid frame is decoded again.
		mTotalScore = 0;
		mIsUpdateFault = false;
		mRoundProgressBar.setProgress(mTotalScore);
		color = getResources().getColor(R.color.left_list_line);
	}
	
	/**
	 * Clears the decode flag and score first, then forwards the request only when
	 * BtSocket.car_is_not is false and a listener has been set.
	 */
	void but_recheck(){
		mIsUpdateFault = false;
		mTotalScore = 0;
		mRoundProgressBar.setProgress(mTotalScore);
		if(!BtSocket.car_is_not && mMenu04FragmentInterface != null){
			mMenu04FragmentInterface.onButRecheck();
			
		}
	}
	
	/**
	 * Asks the host to show the repair dialog; does nothing while no listener is set.
	 */
	void but_fault_repair(){
		if(mFragmentInterface!=null){
			mFragmentInterface.showDialogById(AppConfig.FAULT_REPAIR_DIALOG);
		}
	}
	
	/**
	 * Adapter over the static mFaults list, with one TextView row per fault string.
	 */
	private  class FaultListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mFaults.size();
		}

		@Override
		public Object getItem(int position) {
			return mFaults.get( position);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder; 
			// Inflates a row only when no recycled view is offered, and caches its TextView in the
			// tag so recycled rows skip the lookup.
			if (convertView == null) {
				  holder = new ViewHolder(); 
				  convertView = LayoutInflater.from(mContext).inflate(R.layout.fault_list_item, null);
				  holder.fault = (TextView)convertView.findViewById(R.id.tv_fault);
				  convertView.setTag(holder);
			}else{
			    holder = (ViewHolder)convertView.getTag();
			}
			holder.fault.setText(mFaults.get(position));
			return convertView;
		}

	}
	
	private class ViewHolder{
		private TextView fault;
	}
	
	/**
	 * Ignores frames shorter than 12 bytes, frames without the start and end codes, frames of any
	 * type but 8, and frames whose checksum does not match.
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
					// The speed byte is read unsigned, so 0xC8 counts as 200 rather than -56; it
					// is added to the distance on every valid frame, even while decoding is
					// blocked.
					int curSpeed = byteArray[2]&0xFF;
					int accMoveMileage=BaseApplication.sp.getSPValue(AppConfig.DISTANCE, 0);
					accMoveMileage += curSpeed;
					BaseApplication.sp.putSPValue(AppConfig.DISTANCE, accMoveMileage);
					// Only the first valid frame after a reset updates the faults; later frames
					// are only logged.
					if(!mIsUpdateFault){
						// error+error ... BMS+MC+MC，同Menu02Fragment的帧格式
						bcar_error1 = byteArray[3];
						bcar_error2 = byteArray[4];
						bcar_error3 = byteArray[7];
						bcar_error4 = byteArray[8];
						bcar_error5 = byteArray[9];
						updateFault(byteArray[8]);
					} else {
						Log.i("D030-A04", "Menu04Handler mIsUpdateFault:"+mIsUpdateFault);
					}
					
				}
			}
		}
		
	}
	public void butRecheck(){
		
	}
	
	/**
	 * Reuses one Intent, overwriting its extras each time, and starts the class
	 * ClassUtils.getAAClass gives for FailureDetailsActivity; the extras are 0 if no frame has
	 * been decoded yet.
	 */
	public void toFailureDetails(){
		if(intent==null){
			intent = new Intent();
		}
		intent.putExtra("bcar_error1", bcar_error1);
		intent.putExtra("bcar_error2", bcar_error2);
		intent.putExtra("bcar_error3", bcar_error3);
		intent.putExtra("bcar_error4", bcar_error4);
		intent.putExtra("bcar_error5", bcar_error5);
		intent.setClass(BaseApplication.context, ClassUtils.getAAClass(FailureDetailsActivity.class));
		startActivity(intent);
	}
	
	/**
	 * Bit i of error adds fault string i and takes off score[i]. For example, 0x11 (bits 0 and 4)
	 * lists error1 and error5 and leaves 100-5-5 = 90, while 0x03 gives 100-5-100 = -5, which is
	 * clamped to 0.
	 */
	public static void updateFault( byte error){
		int fault[] = {R.string.error1, R.string.error2, R.string.error3, R.string.error4, R.string.error5, R.string.error6, R.string.error7, R.string.error8};
		int score[] = {5, 100, 100, 100, 5, 100, 5, 5};
		mFaults.clear();
		Resources res = mContext.getResources();
		mTotalScore = 100;
		Log.i("D030-A04", "updateFault error:"+error);
			for(int i = 0; i < 8; i++){
				Log.i("D030-A04", "updateFault i:"+i);
				// The byte is sign-extended to int, but bits 0 to 7 keep their values, so 0x80
				// still passes the test for bit 7.
				if(((1<<i)&error )>0){
					mFaults.add(res.getString(fault[i]));
					mTotalScore -= score[i];
				}
			}
			mFaultListAdapter.notifyDataSetChanged();
			Log.i("D030-A04", "updateFault item num:"+mFaults.size());
			
			// Several weights can add up to more than 100, so the score is clamped at 0.
			if(mTotalScore<0){
				mTotalScore = 0;
			}
			mRoundProgressBar.setProgress(mTotalScore);
			// Blocks receiveDataCallback from decoding again until a reset.
			mIsUpdateFault = true;
			mErrorCode = (byte)(mErrorCode<<1);
			if(mErrorCode>0xFF){
				mErrorCode = 1;
			}
			Log.i("D030-A04", "updateFault mErrorCode:"+mErrorCode);
	}
}
