// Replacement for baoyz SwipeMenuListView (com.baoyz.swipemenulistview, not served): swipe a row left to reveal its menu.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private int background;
	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	/** A drawable or colour resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int resId) {
		icon = resId;
	}

	int getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	int getIcon() {
		return icon;
	}
}
