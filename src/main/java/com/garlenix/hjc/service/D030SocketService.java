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
					socketImpl = new SocketImpl(AppConfig.SER_HOST, AppConfig.SER_PORT);
				} catch (IOException e) {
					LogUtil.doException(e);
				}
			}
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (socketImpl != null) {
			socketImpl.close();
			socketImpl = null;
		}
	}
}
