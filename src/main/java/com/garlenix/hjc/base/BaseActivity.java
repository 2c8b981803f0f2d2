/*
 * Registers each activity with AppManager when it is created and removes it when it is destroyed,
 * so the manager's list holds the activities still alive.
 */
package com.garlenix.hjc.base;

import android.app.Activity;
import android.os.Bundle;

import com.garlenix.hjc.util.AppManager;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
