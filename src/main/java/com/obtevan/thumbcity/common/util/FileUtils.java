/*
 * Converts between dp and pixels using the display density and reads the screen size in pixels.
 */
package com.obtevan.thumbcity.common.util;

import android.content.Context;

/**
 * 尺寸换算与屏幕宽高
 */
public class FileUtils {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to nearest for non-negative input, e.g. 15dp at
		// density 1.5 gives 22.5 + 0.5 = 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** px 转 dp */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** 屏幕宽度(px) */
	public static int getWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(px) */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
