/*
 * Serialises a login or registration request into a big-endian byte array of msg_length bytes.
 * Fixed fields are written in order, and the text and id fields are padded to fixed widths.
 */
package com.garlenix.hjc.model;

import java.nio.ByteBuffer;

/**
 * 登录/注册请求，110字节，高位在前
 */
public class Register {
	public short msg_length;
	public short msg_type;
	public int timestamp;
	public byte[] project;
	public short version;
	public long serial_number;
	public byte[] device_id;
	public String username;
	public String password;
	public String msg_des;

	public byte[] getRegisterBytes() {
		// The fields written take 110 bytes, so a msg_length below that overflows the buffer; any
		// extra bytes stay zero.
		ByteBuffer buffer = ByteBuffer.allocate(msg_length);
		buffer.putShort(msg_length);
		buffer.putShort(msg_type);
		buffer.putInt(timestamp);
		put(buffer, project, 4);
		buffer.putShort(version);
		buffer.putLong(serial_number);
		put(buffer, device_id, 12);
		put(buffer, username.getBytes(), 28);
		put(buffer, password.getBytes(), 28);
		put(buffer, msg_des.getBytes(), 20);
		return buffer.array();
	}

	// 定长字段，不足补0
	private static void put(ByteBuffer buffer, byte[] value, int length) {
		// Longer values are cut to length, and jumping to end skips past the zeros left by
		// allocate; for example, "tom" fills 3 of its 28 bytes.
		int end = buffer.position() + length;
		buffer.put(value, 0, Math.min(value.length, length));
		buffer.position(end);
	}
}
