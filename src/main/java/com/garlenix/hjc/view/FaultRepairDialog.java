/*
 * Builds a centred dialog with call and cancel buttons from a dedicated layout and style.
 * createDialog must build it, since that factory looks up the two buttons that
 * setBtnOnClickListener wires.
 */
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
		FaultRepairDialog dialog = new FaultRepairDialog(context,
				R.style.FaultRepairDialog);
		dialog.setContentView(R.layout.fault_repair_dialog);
		// Setting gravity after setContentView centres the dialog window on screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		dialog.mBtnCall = (Button) dialog.findViewById(R.id.btn_call);
		dialog.mBtnCancel = (Button) dialog.findViewById(R.id.btn_canel);

		return dialog;
	}
	
	/**
	 * One listener serves both buttons, so it has to tell them apart by view id. The buttons are
	 * null unless the dialog came from createDialog.
	 */
	public void setBtnOnClickListener(View.OnClickListener l) {
		mBtnCall.setOnClickListener(l);
		mBtnCancel.setOnClickListener(l);
	}
}
