/*
 * A ListView that measures itself tall enough for all its rows.
 */
package com.obtevan.thumbcity.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行、自身不滚动的 ListView（用在 ScrollView 或列表项里）
 */
public class NoScrollListView extends ListView {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec packs its mode into the top two bits, so the size is shifted right by two
		// to fit the remaining bits; AT_MOST with this huge limit lets the list take its full
		// content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
