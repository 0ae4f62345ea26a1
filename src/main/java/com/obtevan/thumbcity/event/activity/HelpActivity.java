/*
 * Help screen whose back button finishes it and whose feedback entry starts FeedbackActivity.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;

/**
 * 帮助界面，可进入意见反馈
 */
public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_activity);
		// Registers this activity with the list that ApplicationSys's instance keeps.
		ApplicationSys.getInstance().addActivity(this);

		View titleBar = findViewById(R.id.userinfo_mainpage_titlebar);
		((TextView) titleBar.findViewById(R.id.tv_title_titlebar)).setText(R.string.help_title);
		ImageButton btnBack = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(this);
		findViewById(R.id.help_feedback).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both clickable views share this listener and are told apart by id.
		case R.id.btn_back_titlebar:
			finish();
			break;
		case R.id.help_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		}
	}
}
