/*
 * Activity that only runs the base class onCreate and sets no layout of its own.
 */
package com.obtevan.thumbcity.event.activity;

import android.os.Bundle;

import com.obtevan.thumbcity.common.base.BaseActivity;

public class ForGoodActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	
	

}
