/*
 * Callback for sending the current setting command to the car.
 */
package com.garlenix.hjc.interfaces;

public interface Menu03FragmentInterface {
	// 向车发送设置命令
	public void sendCommand();
}
