/*
 * Callback fired when the user asks for a new check.
 */
package com.garlenix.hjc.interfaces;

public interface Menu04FragmentInterface {
	// 重新检测
	public void onButRecheck();
}
