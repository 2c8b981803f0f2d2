/*
 * Declares what an activity hosting a SlidingMenu offers: showing the content or either menu,
 * toggling, setting the behind view from a view or layout, and action-bar sliding.
 */
package com.garlenix.hjc.sliding;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setBehindContentView(View view, ViewGroup.LayoutParams params);

	public void setBehindContentView(View view);

	public void setBehindContentView(int layoutResID);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void setSlidingActionBarEnabled(boolean b);

}
