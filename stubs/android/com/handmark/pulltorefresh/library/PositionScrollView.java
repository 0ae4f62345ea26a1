// Replacement for PositionScrollView (not in the served Android-PullToRefresh 2.1.1): a ScrollView that reports its scroll position changes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PositionScrollView extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(PositionScrollView scrollView, int l, int t, int oldl, int oldt);
	}

	private ScrollViewListener scrollViewListener;

	public PositionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
