/*
 * Subclass of XListView that adds only an alias for showView and its own listener interface.
 */
package com.obtevan.thumbcity.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新、上拉（或点击底部“查看更多”）加载更多的 ListView（活动、话题列表用），与 XListView 相同。
 */
public class EventTypeListView extends XListView {

	public EventTypeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示底部“查看更多” */
	public void showiew() {
		showView();
	}

	/**
	 * Extends the XListView listener, so an implementation can be passed to setXListViewListener.
	 */
	public interface IXListViewListener extends XListView.IXListViewListener {
	}
}
