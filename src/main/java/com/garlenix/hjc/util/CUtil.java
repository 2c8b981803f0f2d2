/*
 * Converts numbers to and from byte and text forms: hex strings, one-decimal values, a clamped
 * mileage figure, byte-order swaps and little-endian byte arrays.
 */
package com.garlenix.hjc.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;

public class CUtil {
	/**
	 * Masking with 0xFF turns negative bytes into two hex digits (-1 gives FF), single digits get
	 * a leading 0, and empty input returns an empty string.
	 */
	public static String Bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * 
	 * @return 返回值,如12.3
	 */
	public static String getFloatNum(int num) {
		// Divides by 10, so 123 gives 12.3 and 5 gives 0.5.
		DecimalFormat f1 = new DecimalFormat("#0.0");
		return f1.format(num / 10.0); // 返回 1.1，小数点后一位
	}

	/**
	 * Clamps num to 5200..6300, takes the hundreds above 52 and scales by 350/55 rounded to 6.36;
	 * e.g. 5800 gives 6 * 6.36 = 38.16, truncated to 38, and 5850 gives 6.5 * 6.36 = 41.34, so 41.
	 * Results run from 0 to 69.
	 */
	public static String getMayMileageValue(int num) {
		if (num < 5200) {
			num = 5200;
		}
		if (num > 6300) {
			num = 6300;
		}
		DecimalFormat f1 = new DecimalFormat("#0.0");
		DecimalFormat f2 = new DecimalFormat("#0.00");
		String result = "";
		double v_may_mileage_value = Double
				.parseDouble(f2.format((350.0 / 55.0)));
		// 当num为整数时
		if (num % 100 == 0) {
			result = result + (int) ((num / 100 - 52) * v_may_mileage_value);
		} else {
			double may_v = Float.parseFloat(f1.format((num / 100.0 - 52)))
					* v_may_mileage_value;
			result = result + (int) may_v;
		}
		return result;
	}

	// 高低字节转换
	// 交换short的高低字节
	public static short toLH(short n) {

		// Swaps the two bytes, e.g. 0x1234 becomes 0x3412.
		byte[] b = new byte[2];

		b[0] = (byte) (n & 0xff);

		b[1] = (byte) (n >> 8 & 0xff);

		return (short) (b[0] << 8 | b[1] & 0xff);
	}

	// 反转int的字节顺序
	public static int toLH(int n) {
		// Reverses all four bytes, e.g. 0x12345678 becomes 0x78563412.
		byte[] b = new byte[4];

		b[0] = (byte) (n & 0xff);

		b[1] = (byte) (n >> 8 & 0xff);

		b[2] = (byte) (n >> 16 & 0xff);

		b[3] = (byte) (n >> 24 & 0xff);

		// b[0] needs no mask because the shift by 24 pushes its sign-extended bits out.
		return b[0] << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8
				| (b[3] & 0xff);
	}

	// 转换short为byte数组
	public static byte[] toLH_Bytes(short n) {
		// Low byte first: 0x1234 gives {0x34, 0x12}.
		byte[] b = new byte[2];
		b[0] = (byte) n;
		b[1] = (byte) (n >> 8);
		return b;
	}

	// 转换int为byte数组
	public static byte[] toLH_Bytes(int n) {
		byte[] b = new byte[4];
		b[0] = (byte) n;
		b[1] = (byte) (n >> 8);
		b[2] = (byte) (n >> 16);
		b[3] = (byte) (n >> 24);
		return b;
	}

	// 转换long为到byte数组
	public static byte[] toLH_Bytes(long n) {
		// The same little-endian order as the short and int forms, produced through ByteBuffer.
		ByteBuffer buffer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		buffer.putLong(0, n);
		return buffer.array();
	}

}
