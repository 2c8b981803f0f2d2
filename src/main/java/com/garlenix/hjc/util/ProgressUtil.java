package com.garlenix.hjc.util;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressUtil {
	private Context mContext = null;
	private ProgressDialog mSetChannelDialog = null;

	public ProgressUtil(Context mContext) {
		this.mContext = mContext;
	}

	public void showDialog(int res) {
		if (mSetChannelDialog != null && mSetChannelDialog.isShowing()) {
			mSetChannelDialog.dismiss();
		}
		mSetChannelDialog = new ProgressDialog(mContext);
		mSetChannelDialog.setMessage(mContext.getResources().getString(res));
		mSetChannelDialog.setIndeterminate(true);
		mSetChannelDialog.setCancelable(false);
		mSetChannelDialog.show();
	}

	public void removeDialog() {
		if (mSetChannelDialog != null && mSetChannelDialog.isShowing()) {
			mSetChannelDialog.dismiss();
		}
	}
}
