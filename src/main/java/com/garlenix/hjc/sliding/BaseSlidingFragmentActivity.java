/*
 * Makes a SlidingMenu the activity's root view. setContentView is rerouted to the menu's content
 * and setBehindContentView to its left menu, while the show and toggle calls pass straight to the
 * menu. Each activity is also registered with AppManager for its lifetime.
 */
package com.garlenix.hjc.sliding;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.garlenix.hjc.util.AppManager;

/**
 * 带左右侧滑菜单的FragmentActivity，setContentView 的布局放在菜单之上
 */
public class BaseSlidingFragmentActivity extends FragmentActivity implements
		SlidingActivityBase {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super is used because this class's own setContentView would add the menu inside itself.
		// Subclasses must call super.onCreate before setting content, since mSlidingMenu is null
		// until here.
		super.setContentView(mSlidingMenu);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with no parent means the layout root's own layout_ attributes are not applied.
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		setBehindContentView(view);
	}

	@Override
	public void setBehindContentView(View view) {
		mSlidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		// 没有ActionBar，菜单只在内容下滑动
	}
}
