package com.obtevan.thumbcity.userinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在下拉刷新ScrollView里的好友列表，高度由Utility按子项计算
 */
public class MScrollListView extends ListView {

	public MScrollListView(Context context) {
		super(context);
	}

	public MScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
