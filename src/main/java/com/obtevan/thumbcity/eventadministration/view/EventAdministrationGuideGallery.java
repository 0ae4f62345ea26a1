/*
 * Gallery subclass for the activity management page that adds no behaviour of its own.
 */
package com.obtevan.thumbcity.eventadministration.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 活动管理页的图片画廊（活动封面、门票图片）
 */
public class EventAdministrationGuideGallery extends Gallery {

	public EventAdministrationGuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
