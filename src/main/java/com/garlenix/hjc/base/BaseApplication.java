/*
 * Publishes the application, its context and a preferences helper as static fields when the
 * process starts, so code running after onCreate can reach them. exitApp finishes every activity
 * AppManager still tracks.
 */
package com.garlenix.hjc.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.garlenix.hjc.util.AppManager;
import com.garlenix.hjc.util.SPUtil;

public class BaseApplication extends Application {
	public static BaseApplication baseApp;
	public static Context context;
	public static SPUtil sp;
	// 悬浮窗参数
	public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	// socket通讯服务
	public static Intent d030SocketService;

	@Override
	public void onCreate() {
		super.onCreate();
		baseApp = this;
		context = getApplicationContext();
		sp = new SPUtil(this);
	}

	// 退出应用程序
	public void exitApp() {
		AppManager.getAppManager().finishAllActivity();
	}
}
