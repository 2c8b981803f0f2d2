package com.garlenix.hjc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.garlenix.hjc.activity.R;

public class FaultRepairDialog extends Dialog {
	
	private Context context = null;
	public Button mBtnCall,mBtnCancel;

	public FaultRepairDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FaultRepairDialog(Context context, int theme) {
		super(context, theme);
	}

	public static FaultRepairDialog createDialog(Context context) {
		FaultRepairDialog mFaultRepairDialog = new FaultRepairDialog(context,
				R.style.FaultRepairDialog);
		mFaultRepairDialog.setContentView(R.layout.fault_repair_dialog);
		mFaultRepairDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		mFaultRepairDialog.mBtnCall = (Button) mFaultRepairDialog.findViewById(R.id.btn_call);
		mFaultRepairDialog.mBtnCancel = (Button) mFaultRepairDialog.findViewById(R.id.btn_canel);

		return mFaultRepairDialog;
	}
	
	public void setBtnOnClickListener(View.OnClickListener l) {
		mBtnCall.setOnClickListener(l);
		mBtnCancel.setOnClickListener(l);
	}
}
