/*
 * Rotates an image view from one angle to another around a pivot computed from the background and
 * image sizes.
 */
package com.garlenix.hjc.util;

import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateAnimationUtil {
	public static void rotateImg(ImageView bg, ImageView img, float fromDegrees,
			float toDegrees) {
		// 图片的中心坐标x方向为原图片的坐标,y方向在原图片的下方
		float bg_x = bg.getWidth();
		float bg_y = bg.getHeight();
		float img_x = img.getWidth();
		float img_y = img.getHeight();
		float x = (bg_x - img_y) / 2.77F;
		float y = img_y / 1.6F;
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees, x, y);
		// 动画持续 20*角度差 毫秒
		long duration = (long) (Math.abs(toDegrees - fromDegrees) * 20);
		rotateAnimation.setDuration(duration);
		rotateAnimation.setFillAfter(true);
		img.startAnimation(rotateAnimation);
	}
}
