/*
 * Single-method callback through which a view reports a hang-up action to its listener.
 */
package com.elrirel.citiproject.ui;

public interface HangupListener {
	/**
	 * 当点击了挂断按钮时
	 */
	void onHangup();
}
