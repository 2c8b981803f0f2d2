/*
 * Holds app-wide values as static fields: preference key strings, list item and dialog indices,
 * reply codes, Handler message codes, and mutable runtime state such as the debug flag, a counter,
 * calibration and screen size.
 */
package com.garlenix.hjc.util;

public class AppConfig {

	/**
	 * LogUtil.doException prints stack traces only while this is true; it is not final, so it can
	 * be changed at runtime.
	 */
	public static  boolean isDeBug = true;
	
	/**
	 * Mutable shared counter that starts at 0.
	 */
	public static int mNotDataCnt = 0;
	
	/**
	 * Each of these key strings simply holds its own name in lower case.
	 */
	public static String USERNAME = "username";
	public static String PASSWORD = "password";
	public static String CHECK_PASSWORD = "check_password";
	public static String AUTO_LOGIN = "auto_login";
	public static String BT_DEVICE_NAME_PREFIX = "CB-D030";
	// 账号服务器地址（本机）
	public static String SER_HOST = "127.0.0.1";
	public static int SER_PORT = 18030;
	// 第2页ListView item
	public static final int DEFAULT_ITEM = 0;
	/**
	 * The item indices are not in declaration order (CAR_STATE_ITEM is 1, SETTING_ITEM is 2), so
	 * match by constant, not by position.
	 */
	public static final int SETTING_ITEM = 2;
	public static final int CAR_STATE_ITEM = 1;
	public static final int FAULT_CHECK_ITEM = 3;
	public static final int ABOUT_US_ITEM = 4;
	/**
	 * REQUEST_ENABLE_BT has the same value 0 as DEFAULT_ITEM and LOGIN_ITEM; only the context in
	 * which it is compared tells them apart.
	 */
	public static final int REQUEST_ENABLE_BT = 0;
	// 第8页项目起始
	public static final int LOGIN_ITEM = 0;

	// 第2页Dialog
	public static final int RESET_DEFAULT_DIALOG = 1;
	public static final int FAULT_REPAIR_DIALOG = 2;

	/**
	 * LOCK_ON is 0 and LOCK_OFF is 1, the reverse of reading 1 as on.
	 */
	public static final byte LOCK_ON = 0;
	public static final byte LOCK_OFF = 1;
	public static String LOCK_CAR = "lock_car";
	// 设置-ABS限速
	public static final int SPEED_LOW = 0;
	public static final int SPEED_IN = 1;
	public static final int SPEED_HIGH = 2;
	public static final int DEFAULT_MAX_SPEED_VALUE = 100;
	public static final String DEFAULT_MAX_SPEED = "default_max_speed";

	// 第1页定使数据
	public static final short LOGIN_RETURN_LENGTH1 = 0x00;
	public static final byte LOGIN_RETURN_CODE1 = 0x03;
	public static final short LOGIN_RETURN_LENGTH2 = 0x38;
	public static final byte LOGIN_RETURN_CODE2 = (byte) 0XF0;
	public static final byte LOGIN_SUCCESS = 0x01;

	public static final byte REGISTER_RETURN_CODE1 = 0x03;
	public static final byte REGISTER_RETURN_CODE2 = (byte) 0XEF;
	public static final short REGISTER_RETURN_LENGTH1 = 0x00;
	public static final short REGISTER_RETURN_LENGTH2 = 0x38;

	public static final byte REGISTER_SUCCESS = 0x01;

	public static final byte UPDATE_PASWD_YES = 0x01;
	public static final byte UPDATE_PASWD_NO = 0x00;

	public static final byte START_CODE = 0x28;
	public static final byte END_CODE = 0x29;

	public static final byte LOW_LIMIT = 0;
	public static final byte LOW_NO_LIMIT = 1;

	public static String LOWLIMIT = "lowlimit";

	/**
	 * Unlike the constants around it, this is mutable shared state starting at 0.
	 */
	public static byte mCalibration = 0x00;
	public static final int CNT_3_SEC = 15; // 连接信号3秒后没有收到消息,弹出框
	public static final String SER_DATA = "ser_data";
	public static final String BT_DATA = "bt_data";

	public static String SPEED = "speed";
	public static String DISTANCE = "distance";
	public static final String K_NEEDLE = "k_needle";

	/**
	 * CARSYNCH_MSG is 0 and the three BT codes are 1 to 3, so the four values stay distinct when
	 * one Handler dispatches them.
	 */
	public static final int CARSYNCH_MSG = 0x0000000;
	public static final long CARSYNCH_MSG_DELAY = 200;
	public static final int BT_MSG_WHAT = 0x0000001;
	public static final int BT_MSG_DISCONNECT = 0x0000002;
	public static final int BT_MSG_CONNECT = 0x0000003;

	public static final String SPEED_FUNCTION = "speed_function";
	public static final String CHILD_PROTECTION = "child_protection";
	public static final String VOLUME = "volume";
	public static final String B_DURATION = "b_duration";
	public static final String CHECK = "check";

	public static final int VOLUME_VALUE = 8;

	public static final byte CHECK_NO = 0x00; // 版本更新提示状态—不提示
	public static final byte CHECK_YES = 0x01; // 版本更新提示状态—提示

	/**
	 * Both stay 0 until some code assigns the screen size, so read them only after that.
	 */
	public static int phoneWidth = 0;
	public static int phoneHeight = 0;

}
