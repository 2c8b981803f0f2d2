/*
 * Keeps one Bluetooth link to a paired car in static fields shared by all instances.
 * connectBlueToothSpp opens the link and posts a connect message. startReader then posts each
 * 12-byte frame read from it to a handler. writeData sends bytes, and disconnectBlueToothSpp stops
 * the reader and closes the socket.
 */
package com.garlenix.hjc.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.LogUtil;
import com.garlenix.hjc.util.ProgressUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 蓝牙SPP连接车：读车的状态帧，写设置命令
 */
public class BtSocket {
	private static final UUID SPP_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	// 没有连上车
	public static boolean car_is_not = true;

	private static BluetoothSocket socket;
	private static InputStream in;
	private static OutputStream out;
	private static Thread reader;

	private BluetoothAdapter adapter;
	private Handler handler;

	public BtSocket(BluetoothAdapter adapter, Handler handler,
			ProgressUtil progressUtil) {
		this.adapter = adapter;
		this.handler = handler;
	}

	// 连接已配对的车，成功后发 what=3
	public boolean connectBlueToothSpp() {
		// Only paired devices whose name starts with the configured prefix are tried, in the
		// adapter's order. The first that connects wins, failures are logged and skipped, and
		// false means none connected.
		for (BluetoothDevice device : adapter.getBondedDevices()) {
			String name = device.getName();
			if (name == null || !name.startsWith(AppConfig.BT_DEVICE_NAME_PREFIX)) {
				continue;
			}
			try {
				BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
				try {
					// connect() blocks until the link is up or fails; a failed socket is closed
					// before the exception is rethrown.
					s.connect();
				} catch (IOException e) {
					s.close();
					throw e;
				}
				in = s.getInputStream();
				out = s.getOutputStream();
				socket = s;
				car_is_not = false;
				handler.sendEmptyMessage(AppConfig.BT_MSG_CONNECT);
				return true;
			} catch (IOException e) {
				LogUtil.doException(e);
			}
		}
		return false;
	}

	public void disconnectBlueToothSpp() {
		// The reader is dropped before the close, so the IOException the close causes in its
		// blocking read is not posted as a disconnect.
		stopReader();
		car_is_not = true;
		out = null;
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LogUtil.doException(e);
			}
			socket = null;
		}
	}

	// 每收到一帧 what=1，连接断开 what=2
	public static void startReader(final Handler handler) {
		final DataInputStream input = new DataInputStream(in);
		reader = new Thread() {
			@Override
			public void run() {
				try {
					// stopReader, or a later startReader, replaces reader, so this thread stops
					// after its current read and posts nothing more.
					while (reader == this) {
						// Bytes before START_CODE are skipped; a frame is that byte plus the next
						// 11.
						if (input.readByte() != AppConfig.START_CODE) {
							continue;
						}
						byte[] frame = new byte[12];
						frame[0] = AppConfig.START_CODE;
						input.readFully(frame, 1, 11);
						if (reader == this) {
							Message msg = handler.obtainMessage(AppConfig.BT_MSG_WHAT);
							Bundle b = new Bundle();
							b.putByteArray(AppConfig.BT_DATA, frame);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					}
				} catch (IOException e) {
					Log.i("D030-A", "bt reader: " + e);
					if (reader == this) {
						handler.sendEmptyMessage(AppConfig.BT_MSG_DISCONNECT);
					}
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public static void stopReader() {
		reader = null;
	}

	public static void writeData(byte[] data) {
		if (out == null) {
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			LogUtil.doException(e);
		}
	}
}
