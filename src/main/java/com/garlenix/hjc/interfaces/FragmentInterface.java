/*
 * Host callbacks for paging, sending car settings and showing dialogs by id.
 */
package com.garlenix.hjc.interfaces;

public interface FragmentInterface {
	// 切换到第index页
	public void switchPager(int index);

	// 向车发送设置参数
	public void updateDataSynch();

	public void showDialogById(int id);
}
