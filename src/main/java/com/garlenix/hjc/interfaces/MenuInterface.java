/*
 * Callback reporting which menu row was clicked, by position.
 */
package com.garlenix.hjc.interfaces;

public interface MenuInterface {
	public void onMenuItemClick(int position);
}
