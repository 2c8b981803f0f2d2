/*
 * Builds the eight-byte settings frame for the car from four parameter bytes.
 */
package com.garlenix.hjc.model;

import com.garlenix.hjc.util.AppConfig;

/**
 * 发给车的设置命令：0x28, 类型, 4个参数, 校验(类型与参数异或), 0x29
 */
public class CarSynch {
	// 类型字节为数据长度，同车发来的状态帧(0x08)
	public static final byte TYPE = 0x04;
	public byte[] params = new byte[4];

	public byte[] getCarSynch() {
		byte[] frame = new byte[8];
		frame[0] = AppConfig.START_CODE;
		frame[1] = TYPE;
		byte checkSum = TYPE;
		// The frame has room for four parameters, in slots 2 to 5. Example: params 1,2,3,4 give
		// the checksum 4^1^2^3^4 = 0.
		for (int i = 0; i < params.length; i++) {
			frame[2 + i] = params[i];
			checkSum ^= params[i];
		}
		frame[6] = checkSum;
		frame[7] = AppConfig.END_CODE;
		return frame;
	}
}
