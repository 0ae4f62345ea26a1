/*
 * HorizontalScrollView subclass that only adds a single-context constructor and keeps all
 * inherited scrolling behavior.
 */
package com.obtevan.thumbcity.userinfo.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

public class FriendHorizontalScrollView extends HorizontalScrollView
{
	public FriendHorizontalScrollView(Context context)
	{
		super(context);
	}

}
