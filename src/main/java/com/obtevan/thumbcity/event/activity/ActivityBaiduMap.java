/*
 * Shows a layout-only screen: the content view is set from R.layout.activitymap and nothing else
 * happens.
 */
package com.obtevan.thumbcity.event.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obtevan.thumbcity.R;

public class ActivityBaiduMap extends Activity{
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitymap);
	}

}
