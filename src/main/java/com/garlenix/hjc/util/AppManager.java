/*
 * Keeps a process-wide list of live activities, filled and emptied by the base activities, and
 * finishes them by class or all at once.
 */
package com.garlenix.hjc.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	// 结束指定类的Activity
	public void finishActivity(Class<?> cls) {
		// The loop runs over a copy so the removal inside cannot break the iteration. The match is
		// on the exact class, so subclasses keep running.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	// 结束所有Activity
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
