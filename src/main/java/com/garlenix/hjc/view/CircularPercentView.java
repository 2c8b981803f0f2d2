/*
 * Draws a battery-style charge gauge: a level image picked from the progress-to-max ratio, with a
 * hint string and the percentage drawn centred over it. Style attributes set the text colour and
 * sizes once, in the constructor. setProgress and setMax change the state that onDraw reads.
 * setProgress schedules a redraw through postInvalidate, so it may be called off the UI thread.
 */
package com.garlenix.hjc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garlenix.hjc.activity.R;

/**
 * 圆形百分比，自定义view
 * 
 * 
 */
public class CircularPercentView extends View {

	/** 最大值 */
	private int max = 100;
	/** 一开始进度值 */
	private int progress;
	private boolean textIsDisplayable;
	/** 文字画笔 */
	private Paint paint = new Paint();

	/** 进度显示文字颜色 */
	private int textColor;
	/** 进度显示文字大小 */
	private float textSize;
	/** 提示文字大小 */
	private float hintTextSize;

	/**
	 * 根据不同状态显示的图片
	 */
	private int[] mPercentImg = new int[] { R.drawable.power_level_0,
			R.drawable.power_level_1, R.drawable.power_level_2,
			R.drawable.power_level_3, R.drawable.power_level_4,
			R.drawable.power_level_5, R.drawable.power_level_6,
			R.drawable.power_level_7, R.drawable.power_level_8,
			R.drawable.power_level_9, R.drawable.power_level_10,
			R.drawable.power_level_11, R.drawable.power_level_12, };

	public CircularPercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 获取自定义属性和默认值
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CircularPercentView);
		// Attributes are read by position in the styleable: 0 is the text colour (default
		// voltage_color), 1 is the percentage text size and 2 is the hint text size; the size
		// defaults are raw pixel values.
		textColor = mTypedArray.getColor(0, getResources().getColor(R.color.voltage_color));
		textSize = mTypedArray.getDimension(1, 50);
		hintTextSize = mTypedArray.getDimension(2, 35);

		// Recycling hands the TypedArray back for reuse, so it must not be read after this.
		mTypedArray.recycle();

	}

	public CircularPercentView(Context context) {
		// Both shorter constructors chain down to the three-argument one, so the attributes are
		// read for every instance.
		this(context, null);
	}

	public CircularPercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Percent uses integer division and so truncates: progress 37 of max 50 gives 3700 / 50 =
		// 74, which getImg maps to index 9. The bitmap is decoded on every draw and drawn unscaled
		// at the top-left corner.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		/** 获取百分比 */
		int percent = progress * 100 / max;

		/** 根据电量百分比显示相应的图片 */
		int imgId = getImg(percent);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imgId,
				opts);
		canvas.drawBitmap(bitmap, 0, 0, null);

		// Both text baselines come from half the canvas width, so vertical placement suits a
		// roughly square view: on a 400px-wide canvas the hint sits at y=160 and the percentage at
		// y=260.
		double centre = canvas.getWidth() * 0.5;
		int currentapiVersion = Build.VERSION.SDK_INT;
		Log.e("log", "" + currentapiVersion);

		/**
		 * 绘制百分比文字
		 */
		paint.setColor(textColor);
		// One paint serves both strings, and its size is switched from the hint size to the
		// percentage size between the two draws.
		paint.setTextSize(hintTextSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setShader(null);
		String hint = getResources().getString(R.string.battery_charge_hint);
		canvas.drawText(hint, (float) centre, (float) (centre * 0.8), paint);
		paint.setTextSize(textSize);
		if (percent >= 0) {
			canvas.drawText(percent + "%", (float) centre,
					(float) (centre * 1.3), paint);
		}
	}

	/**
	 * Maps a percentage to one of 13 level images in steps of 8 above 4: 0–4 gives 0, 5–12 gives
	 * 1, 13–20 gives 2, and 93 or more gives 12. Values above 100 also land on 12.
	 */
	private int getImg(int value) {
		int i = 0;
		if (value > 92) {
			i = 12;
		} else if (value > 84) {
			i = 11;
		} else if (value > 76) {
			i = 10;
		} else if (value > 68) {
			i = 9;
		} else if (value > 60) {
			i = 8;
		} else if (value > 52) {
			i = 7;
		} else if (value > 44) {
			i = 6;
		} else if (value > 36) {
			i = 5;
		} else if (value > 28) {
			i = 4;
		} else if (value > 20) {
			i = 3;
		} else if (value > 12) {
			i = 2;
		} else if (value > 4) {
			i = 1;
		} else {
			i = 0;
		}
		return mPercentImg[i];
	}

	/**
	 * Retured the max progress.
	 * 
	 * @return the max progress.
	 */
	public synchronized int getMax() {
		return max;
	}

	/**
	 * Set the max progress.
	 * 
	 * @param max
	 *            the max to set.
	 */
	public synchronized void setMax(int max) {
		// Changing max neither clamps the current progress nor asks for a redraw; the new ratio
		// shows on the next draw.
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取设置进度的值
	 * 
	 * @return the progress.
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置progress，立刻刷新view
	 * 
	 * @param progress
	 *            the progress to set.
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw. Values above max are clamped, so setProgress(150) with max 100
		// stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public int getTextColor() {
		return textColor;
	}

	/**
	 * Takes effect on the next draw; nothing here requests one.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	/**
	 * Like setTextColor, this waits for the next draw.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
