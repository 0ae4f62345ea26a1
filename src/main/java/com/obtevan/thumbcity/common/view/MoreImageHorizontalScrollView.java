/*
 * Reports scroll progress of a horizontal scroll view to a listener, passing the first child's
 * measured width, the view's own width and the current horizontal offset. The report happens in
 * computeScroll, which the framework calls while drawing and scrolling, so the listener also hears
 * updates during a fling. The listener must be set before the view first draws.
 */
package com.obtevan.thumbcity.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class MoreImageHorizontalScrollView extends HorizontalScrollView {

	private OnScrolledListener onScrolledListener;

	public MoreImageHorizontalScrollView(Context context) {
		super(context);
	}

	public MoreImageHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MoreImageHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		View mChildView = getChildAt(0);
		onScrolledListener.onScrolled(mChildView.getMeasuredWidth(),
				getMeasuredWidth(), getScrollX());
	}

	public void setOnScrolledListener(OnScrolledListener onScrolledListener) {
		this.onScrolledListener = onScrolledListener;
	}

	public interface OnScrolledListener {
		public void onScrolled(int maxScrollX, int viewWidth, int scrollX);
	}
}
