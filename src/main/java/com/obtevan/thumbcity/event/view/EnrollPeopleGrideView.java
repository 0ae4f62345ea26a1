/*
 * Grid that measures at its full content height instead of scrolling by itself.
 */
package com.obtevan.thumbcity.event.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 报名人员头像表格：放在可滚动的详情页里，不自己滚动，按内容撑满高度
 */
public class EnrollPeopleGrideView extends GridView {

	public EnrollPeopleGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The grid is offered a very large AT_MOST height so it measures every row; shifting right
		// by 2 keeps the size clear of the two mode bits of MeasureSpec.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
