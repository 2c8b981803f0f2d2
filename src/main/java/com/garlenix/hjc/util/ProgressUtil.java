/*
 * Shows one indeterminate, non-cancelable progress dialog at a time for a Context, replacing any
 * dialog already showing, and dismisses it on request.
 */
package com.garlenix.hjc.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
	private Context mContext = null;
	private ProgressDialog mProgressDialog = null;

	public ProgressUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void showDialog(int res) {
		// Dismissing first keeps dialogs from stacking when showDialog is called again.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage(mContext.getResources().getString(res));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public void removeDialog() {
		// Does nothing when no dialog was created or it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
