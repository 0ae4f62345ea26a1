/*
 * Startup screen that shows the launcher icon while it asks the server for the list of active
 * areas. The first area's paramValue is stored in the static field sd, and then MainActivityPage
 * is opened. This screen finishes either way.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.event.jsonbean.AreaActive;

/**
 * 启动页：取得所在区域（服务器区域列表的第一项），然后进入主页。
 */
public class IndexActivity extends BaseActivity {

	/** 所在区域，发布活动时作为活动的area */
	public static String sd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The logo view is built in code, so this screen needs no layout file.
		ImageView logo = new ImageView(this);
		logo.setImageResource(R.drawable.ic_launcher);
		setContentView(logo);

		new HttpGetAsyncTask(new HttpGetAsyncTask.ResultHandler() {
			@Override
			public void handleResult(String result) {
				try {
					AreaActive areas = new Gson().fromJson(result, AreaActive.class);
					// A null result, a missing list or an empty list all leave sd unchanged.
					if (areas != null && areas.activeArea != null && areas.activeArea.size() > 0) {
						sd = areas.activeArea.get(0).paramValue;
					}
				} catch (JsonSyntaxException e) {
					// 区域未知时 sd 保持为空
				}
				// Runs whether or not parsing succeeded, so the app never stays on this screen
				// once the request returns.
				startActivity(new Intent(IndexActivity.this, MainActivityPage.class));
				finish();
			}
		}).execute("http://app.example/mobile/ios/bbgo/activeArea.do");
	}
}
