/*
 * Shows a read-only page of a user's verification details: two photos, plus the name, birthday,
 * mobile and email taken from the launching Intent's extras. onCreate inflates the layout, then
 * calls findView to bind the views and inintData to fill them. findView must run first, or
 * inintData would call setters on null fields. Each photo is requested as a square image half the
 * width value from FileUtils.getWith, and Universal Image Loader loads it asynchronously with
 * rounded corners. The title bar back button only closes the activity.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CheckDetail extends BaseActivity {
	private Intent intents;
	private String frontalView, backView;
	private ImageView img_coner1, img_coner2;
	private String birthday;
	private String userName;
	private String mobile;

	private String email;

	private TextView user_name, tv_day, tv_mobile, tv_email;
	private DisplayImageOptions options;
	private ImageButton btnBack;
	private TextView tvTitle;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.auth_detail);
		// Stored so inintData can pass a Context to FileUtils.getWith.
		mContext = this;
		findView();
		inintData();

	}

	private void findView() {
		// The back button and title are looked up inside the included title bar view rather than
		// the activity root.
		View rootview = findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) rootview.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) rootview.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText("认证信息");
		img_coner1 = (ImageView) findViewById(R.id.userinfo_coner1);
		img_coner2 = (ImageView) findViewById(R.id.userinfo_coner2);
		user_name = (TextView) findViewById(R.id.user_name);
		tv_day = (TextView) findViewById(R.id.birthday);
		tv_mobile = (TextView) findViewById(R.id.mobile);
		tv_email = (TextView) findViewById(R.id.email);
	}

	private void inintData() {
		intents = getIntent();
		frontalView = intents.getStringExtra("frontalView");
		backView = intents.getStringExtra("backView");
		userName = intents.getStringExtra("userName");
		birthday = intents.getStringExtra("birthday");
		mobile = intents.getStringExtra("mobile");
		email = intents.getStringExtra("email");
		int width = FileUtils.getWith(mContext);
		// Halved so that each of the two photos asks the server for a square image; e.g. a value
		// of 1080 sends 540 as both width and height.
		width = width / 2;
		// A stub image shows while loading and a placeholder shows for an empty URL or a failure,
		// with memory and disk caching and corners rounded at radius 30.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defauslt)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(30)).build();
		// The photo id from the "frontalView" extra goes into phid, and the halved width is used
		// for both width and height.
		String aUrl = "http://photos.example/mobile/ios/photos/photoDown.do?phid="
				+ frontalView + "&width=" + width + "&height=" + width;
		String bUrl = "http://photos.example/mobile/ios/photos/photoDown.do?phid="
				+ backView + "&width=" + width + "&height=" + width;
		ImageLoader.getInstance().displayImage(aUrl, img_coner1, options);
		ImageLoader.getInstance().displayImage(bUrl, img_coner2, options);
		user_name.setText(userName);
		tv_day.setText(birthday);
		tv_mobile.setText(mobile);
		tv_email.setText(email);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
