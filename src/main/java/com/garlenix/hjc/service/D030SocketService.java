/*
 * Opens the account-server connection on a background thread when the service is created and
 * closes it when the service is destroyed. The connection is kept in the static socketImpl for
 * other code.
 */
package com.garlenix.hjc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.LogUtil;

import java.io.IOException;

/**
 * 账号服务器的socket通讯服务
 */
public class D030SocketService extends Service {
	public static SocketImpl socketImpl;
	/**
	 * Volatile so the connecting thread sees a destroy that happened on the main thread.
	 */
	private volatile boolean destroyed;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread() {
			@Override
			public void run() {
				try {
					SocketImpl s = new SocketImpl(AppConfig.SER_HOST, AppConfig.SER_PORT);
					socketImpl = s;
					// 连上之前服务已销毁
					if (destroyed) {
						s.close();
					}
				} catch (IOException e) {
					LogUtil.doException(e);
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		if (socketImpl != null) {
			socketImpl.close();
			socketImpl = null;
		}
	}
}
