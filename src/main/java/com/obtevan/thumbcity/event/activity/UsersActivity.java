/*
 * Shows the user agreement layout under an included title bar, sets a fixed title and closes the
 * screen when the back button is tapped.
 */
package com.obtevan.thumbcity.event.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;

public class UsersActivity extends BaseActivity {
	private ImageButton btnBack;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_xieyi);
		View view = findViewById(R.id.userinfo_mainpage_titlebar);
		// Both views are looked up inside the title bar view rather than the whole window.
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText("用户协议");
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only closes this activity; no result is set for the caller.
				finish();
			}
		});
	}

}
