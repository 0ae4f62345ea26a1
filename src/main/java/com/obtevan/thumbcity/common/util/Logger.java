/*
 * Thin wrapper over Log.d, with a fixed tag for the one-argument form.
 */
package com.obtevan.thumbcity.common.util;

import android.util.Log;

/**
 * 调试日志（android.util.Log.d）。msg 可以为 null。
 */
public class Logger {

	private static final String TAG = "ThumbCity";

	public static void d(String tag, String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
