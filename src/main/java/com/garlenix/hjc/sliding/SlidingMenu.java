/*
 * Lays a content view over a left and a right menu and shifts the content sideways by translation
 * to uncover one of them. state says which side is open. offset() turns state, or the live drag
 * position, into the content's shift, and update() applies it to all three children, showing only
 * the menu being uncovered. Touches reach the children until a horizontal drag starts. The content
 * then follows the finger, and on release state moves one step in the drag's direction.
 */
package com.garlenix.hjc.sliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：内容在上，左菜单和右菜单在下。在内容上向右滑打开左菜单，
 * 向左滑打开右菜单，反向滑动或 showContent() 关闭。
 */
public class SlidingMenu extends ViewGroup {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public interface OnOpenListener {
		public void onOpen();
	}

	public interface OnCloseListener {
		public void onClose();
	}

	private FrameLayout behind, secondary, content;
	/**
	 * Bounds the states that setState and dragging can reach: LEFT allows 0 and 1, RIGHT allows -1
	 * and 0, and LEFT_RIGHT allows all three.
	 */
	private int mode = LEFT;
	// 左菜单打开时内容露出的宽度；右菜单打开时内容移开的距离
	private int behindOffset, rightMenuOffset;
	private int shadowWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private float fadeDegree, behindScrollScale;
	private boolean fadeEnabled;
	private Drawable shadowDrawable, secondaryShadowDrawable;
	private OnOpenListener onOpenListener;
	private OnCloseListener onCloseListener;
	private Paint fadePaint = new Paint();
	private int touchSlop;
	// 1 左菜单打开，-1 右菜单打开，0 显示内容
	private int state = 0;
	private boolean allowed, dragging;
	private float downX, downY;
	private int downOffset, dragOffset;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		secondary = new FrameLayout(context);
		content = new FrameLayout(context);
		addView(behind);
		addView(secondary);
		addView(content);
		fadePaint.setColor(Color.BLACK);
	}

	public void setContent(View view) {
		content.removeAllViews();
		content.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setSecondaryMenu(int res) {
		secondary.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, secondary);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		// Offsets change the menus' measured widths, which needs a new layout pass rather than
		// only a redraw.
		requestLayout();
	}

	public void setRightMenuOffset(int rightMenuOffset) {
		this.rightMenuOffset = rightMenuOffset;
		requestLayout();
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowDrawable(int res) {
		shadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int res) {
		secondaryShadowDrawable = getResources().getDrawable(res);
		invalidate();
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
		invalidate();
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
		update();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setTouchModeBehind(int touchModeBehind) {
		this.touchModeBehind = touchModeBehind;
	}

	public void setOnOpenListener(OnOpenListener l) {
		onOpenListener = l;
	}

	public void setOnCloseListener(OnCloseListener l) {
		onCloseListener = l;
	}

	public void showMenu() {
		setState(1);
	}

	public void showSecondaryMenu() {
		setState(-1);
	}

	public void showContent() {
		setState(0);
	}

	public void toggle() {
		// Closes a shown menu. Otherwise it opens the right menu in RIGHT mode and the left one in
		// the other modes.
		setState(isMenuShowing() ? 0 : mode == RIGHT ? -1 : 1);
	}

	public boolean isMenuShowing() {
		return state != 0;
	}

	private void setState(int s) {
		// The clamp makes showSecondaryMenu() in LEFT mode land on 0, closing instead of opening.
		// update() runs even without a change, which snaps the content back after a drag.
		// Listeners fire only on a real change: onOpen for a non-zero state, onClose for 0.
		s = Math.max(mode == LEFT ? 0 : -1, Math.min(mode == RIGHT ? 0 : 1, s));
		boolean changed = s != state;
		state = s;
		update();
		if (changed && s != 0 && onOpenListener != null) {
			onOpenListener.onOpen();
		} else if (changed && s == 0 && onCloseListener != null) {
			onCloseListener.onClose();
		}
	}

	private int leftWidth() {
		// For example, width 1080 and behindOffset 200 give a left menu 880 wide.
		return Math.max(0, getMeasuredWidth() - behindOffset);
	}

	private int rightWidth() {
		return Math.min(getMeasuredWidth(), rightMenuOffset);
	}

	// 内容向右(>0)或向左(<0)移开的距离
	private int offset() {
		if (dragging) {
			return dragOffset;
		}
		return state > 0 ? leftWidth() : state < 0 ? -rightWidth() : 0;
	}

	private void update() {
		int o = offset();
		content.setTranslationX(o);
		behind.setVisibility(o > 0 ? VISIBLE : INVISIBLE);
		// Parallax: fully open (o equal to leftWidth) puts the menu at 0. Closed, with leftWidth
		// 880 and scale 0.25, it sits 220 px to the left.
		behind.setTranslationX((o - leftWidth()) * behindScrollScale);
		secondary.setVisibility(o < 0 ? VISIBLE : INVISIBLE);
		secondary.setTranslationX((o + rightWidth()) * behindScrollScale);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The children are measured after setMeasuredDimension because leftWidth and rightWidth
		// read the new measured width.
		measure(content, width, height);
		measure(behind, leftWidth(), height);
		measure(secondary, rightWidth(), height);
	}

	private static void measure(View child, int width, int height) {
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		content.layout(0, 0, width, b - t);
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		// The right menu is flush with the right edge, so shifting the content left by rightWidth
		// uncovers exactly it. update() reapplies the shifts for the new widths.
		secondary.layout(width - secondary.getMeasuredWidth(), 0, width, b - t);
		update();
	}

	// 先画菜单上的渐暗和内容边上的阴影，再画内容
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		int o = offset();
		// content was added last, so it is drawn after both menus, and the fade and shadow land on
		// the uncovered menu beneath it.
		if (child == content && o != 0) {
			int edge = o > 0 ? o : getWidth() + o;
			if (fadeEnabled) {
				float open = o > 0 ? (float) o / leftWidth() : (float) -o / rightWidth();
				// Alpha drops as the menu opens: fadeDegree 0.4 at half open gives 0.4*255*0.5 =
				// 51, and fully open gives 0.
				fadePaint.setAlpha((int) (fadeDegree * 255 * (1 - open)));
				canvas.drawRect(o > 0 ? 0 : edge, 0, o > 0 ? edge : getWidth(),
						getHeight(), fadePaint);
			}
			Drawable shadow = o > 0 ? shadowDrawable : secondaryShadowDrawable;
			if (shadow != null) {
				// A left-menu shadow lies just left of the content's left edge; a right-menu
				// shadow lies just right of its right edge.
				int left = o > 0 ? edge - shadowWidth : edge;
				shadow.setBounds(left, 0, left + shadowWidth, getHeight());
				shadow.draw(canvas);
			}
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returns true only once a horizontal drag has started, which takes the rest of the
		// gesture away from the children.
		return swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		swipe(ev);
		return true;
	}

	private boolean touchAllowed(float x) {
		// The above mode applies while the content shows and the behind mode while a menu is open.
		// TOUCHMODE_NONE fails both checks below and returns false.
		int touchMode = state == 0 ? touchModeAbove : touchModeBehind;
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		int o = offset();
		int margin = (int) (48 * getResources().getDisplayMetrics().density);
		if (touchMode == TOUCHMODE_MARGIN && state == 0) {
			return x < margin || x > getWidth() - margin;
		}
		// 菜单打开时，只在露出的内容上
		return touchMode == TOUCHMODE_MARGIN && (o > 0 ? x > o : x < getWidth() + o);
	}

	// 横向滑动时内容跟着手指移动，抬起时向滑动方向切换一步
	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOffset = offset();
			allowed = touchAllowed(downX);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag starts once horizontal travel from the down point passes the touch slop and
			// exceeds vertical travel; for example, slop 16 with dx 20 and dy 5 qualifies.
			if (!dragging && allowed && Math.abs(dx) > touchSlop
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				dragging = true;
			}
			if (dragging) {
				int min = mode == LEFT ? 0 : -rightWidth();
				int max = mode == RIGHT ? 0 : leftWidth();
				dragOffset = (int) Math.max(min, Math.min(max, downOffset + dx));
				update();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				dragging = false;
				// The release moves only one step in the drag's direction, whatever the distance:
				// a right swipe from 0 opens the left menu, and a left swipe from 1 closes it.
				// dragging is cleared first so update() uses the state's offset.
				setState(dx > 0 ? state + 1 : state - 1);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			update();
			break;
		}
		return dragging;
	}
}
