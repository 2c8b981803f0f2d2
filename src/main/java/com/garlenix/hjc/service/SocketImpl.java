/*
 * Holds one TCP connection to the account server and hands out replies one per request. After
 * writeData, the caller passes a handler to startReader. A shared background reader then gives
 * that handler one length-prefixed message under SER_DATA, or null if the link broke.
 */
package com.garlenix.hjc.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garlenix.hjc.util.AppConfig;
import com.garlenix.hjc.util.LogUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 与账号服务器的socket连接
 */
public class SocketImpl {
	private static OutputStream out;
	private Socket socket;
	private Thread reader;
	// 等回复的handler
	private Handler handler;
	// 没有handler时收到的回复
	private byte[] pending;

	public SocketImpl(String host, int port) throws IOException {
		socket = new Socket(host, port);
		out = socket.getOutputStream();
	}

	public boolean isConnect() {
		// isConnected stays true after a close once the socket has connected, so isClosed is what
		// reports close().
		return socket.isConnected() && !socket.isClosed();
	}

	public static void writeData(byte[] data) {
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			LogUtil.doException(e);
		}
	}

	// 下一条完整的回复消息交给handler（每次请求后调用）
	public synchronized void startReader(Handler handler) {
		// A reply that found no handler waiting goes to this caller at once.
		if (pending != null) {
			send(handler, pending);
			pending = null;
			return;
		}
		this.handler = handler;
		notifyAll();
		if (reader != null) {
			return;
		}
		reader = new Thread() {
			@Override
			public void run() {
				try {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (true) {
						synchronized (SocketImpl.this) {
							// Reading pauses until a handler waits, so no reply is read ahead of
							// its request.
							while (SocketImpl.this.handler == null) {
								SocketImpl.this.wait();
							}
						}
						// The unsigned length counts its own two bytes: 110 puts 0 and 110 in
						// msg[0] and msg[1], then reads 108 more.
						int length = in.readUnsignedShort();
						byte[] msg = new byte[length];
						msg[0] = (byte) (length >> 8);
						msg[1] = (byte) length;
						in.readFully(msg, 2, length - 2);
						deliver(msg);
					}
				} catch (IOException e) {
					LogUtil.doException(e);
					// 连接断了：等回复的handler收到空数据，下次请求重开reader
					synchronized (SocketImpl.this) {
						// With reader cleared, the next startReader starts a new thread. On a dead
						// socket that thread fails at once and answers its caller with null as
						// well.
						reader = null;
						deliver(null);
					}
				} catch (InterruptedException e) {
					LogUtil.doException(e);
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void stopReader() {
		handler = null;
	}

	private synchronized void deliver(byte[] data) {
		// Each startReader call is answered at most once, since the handler is cleared after one
		// send.
		if (handler == null) {
			pending = data;
		} else {
			send(handler, data);
			handler = null;
		}
	}

	private static void send(Handler handler, byte[] data) {
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putByteArray(AppConfig.SER_DATA, data);
		msg.setData(b);
		handler.sendMessage(msg);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			LogUtil.doException(e);
		}
	}
}
