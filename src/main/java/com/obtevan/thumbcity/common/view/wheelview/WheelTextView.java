/*
 * One line of text in the wheel.
 */
package com.obtevan.thumbcity.common.view.wheelview;

import android.content.Context;
import android.widget.TextView;

/**
 * 滚轮的一行文字
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}
}
