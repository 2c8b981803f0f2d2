/*
 * Draws a gray ring, a progress arc over it starting at the top, and the progress number in the
 * middle.
 */
package com.garlenix.hjc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示分数
 */
public class RoundProgressBar extends View {
	private int progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public synchronized void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets progress be set from a background thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing uses the top-left square of the smaller side; for example, 120 px gives a 10 px
		// stroke and an oval from 10 to 110.
		float width = Math.min(getWidth(), getHeight());
		float stroke = width / 12;
		RectF oval = new RectF(stroke, stroke, width - stroke, width - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(progress < 100 ? Color.RED : Color.GREEN);
		// The sweep uses integer maths: progress 33 gives 360*33/100 = 118 degrees. The arc turns
		// green from 100.
		canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(width / 4);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(String.valueOf(progress), width / 2,
				width / 2 + width / 12, paint);
	}
}
