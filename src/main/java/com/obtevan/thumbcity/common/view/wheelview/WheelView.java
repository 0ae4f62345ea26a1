/*
 * Adds cycling control to the vertical selection wheel.
 */
package com.obtevan.thumbcity.common.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 竖直的选择滚轮
 */
public class WheelView extends TosGallery {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 是否循环滚动（false：到头即止） */
	public void setScrollCycle(boolean scrollCycle) {
		// Relayout shows the wrapped rows immediately.
		mScrollCycle = scrollCycle;
		requestLayout();
	}
}
