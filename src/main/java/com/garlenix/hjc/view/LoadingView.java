/*
 * Shows a full-screen loading overlay with a frame animation and an optional prompt on top of an
 * activity's content. Each overlay is keyed by a caller-chosen code, and the same code later
 * removes it. All state is static: the cache maps codes to overlays, while the animation, text
 * view and hide flag track only the most recent overlay.
 */
package com.garlenix.hjc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenix.hjc.activity.R;
import com.garlenix.hjc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class LoadingView {

	private static AnimationDrawable animationDrawable;
	private static View mView;
	private static TextView mTextView;
	private static Map<Long,View> cacheMap = new HashMap<Long,View>();
	private static boolean hide = true;

	public static void showLoading(Context mContext, long soleCode) {
		showLoading(mContext,soleCode,null);
	}
	
	/**
	 * Any overlay already held under this code is removed first, so repeated calls do not stack.
	 * The context must be an Activity because the overlay is attached with addContentView. The
	 * layout's image background must be an AnimationDrawable.
	 */
	public static void showLoading(Context mContext, long soleCode,String prompt) {
		hideLoading(soleCode);
		hide = false;
        mView = LayoutInflater.from(mContext).inflate(R.layout.loading,null);
        ImageView iv_loading_img = (ImageView)mView.findViewById(R.id.iv_loading_img);
        animationDrawable = (AnimationDrawable) iv_loading_img.getBackground();
        animationDrawable.start();
        mTextView = (TextView)mView.findViewById(R.id.tv_loading_txt);
        if(StringUtil.isNotEmpty(prompt)){
        	mTextView.setText(prompt);
        }
        
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        ((Activity)mContext).addContentView(mView, params);
        cacheMap.put(soleCode, mView);
	}

	/**
	 * Updates only the most recently shown overlay, and ignores empty text.
	 */
	public static void setText(String text) {
		if (mTextView != null && StringUtil.isNotEmpty(text)){
			mTextView.setText(text);
		}
	}

	public static void hideLoading(long soleCode) {
		// A code of 0 never removes a cached overlay. The animation is still stopped and the hide
		// flag set, even while other overlays remain.
		if (soleCode != 0 && null != cacheMap.get(soleCode)) {
			View view = cacheMap.remove(soleCode);
			view.setVisibility(View.GONE);
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		if (null != animationDrawable) {
			animationDrawable.stop();
		}
		hide = true;
	}
	
	public static boolean isHide(){
		return hide;
	}
}
