/*
 * Shows the blacklist for one subject in a grid. On create it reads subjectId and contentId from
 * the launching intent, binds the title bar and grid, and attaches a BlacklistAdapter to the grid.
 * It then posts a runnable that sends a GET request carrying the user id, key and subjectId
 * through HttpGetAsyncTask. The result handler parses the JSON into DeputyHeadBean. A status of
 * "1" with entries fills the adapter, while an empty list shows a notice and removes the grid. The
 * back button finishes the activity.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.topic.adapter.BlacklistAdapter;
import com.obtevan.thumbcity.topic.bean.DeputyHeadBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 黑名单设置
 */
public class BlacklistActivity extends BaseActivity{

	private Context context;
	private Resources resources;
	private BlacklistAdapter deleteAdapter;
	private ImageButton btnBack;
	private TextView tvTitle,tvNotice;
	private String subjectId,contentId;
	private EnrollPeopleGrideView grideView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before content is added, so this call has to stay
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.blacklist_activity);
		init();
	}
	
	private void init(){
		subjectId = getIntent().getStringExtra("subjectId");
		contentId = getIntent().getStringExtra("contentId");
		resources = getResources();
		View titleBar = findViewById(R.id.blacklist_titlebar);
		btnBack = (ImageButton)titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)titleBar.findViewById(R.id.tv_title_titlebar);
		grideView = (EnrollPeopleGrideView)findViewById(R.id.blacklist_member_gridview);
		tvNotice = (TextView)findViewById(R.id.blacklist_notice);
		
		btnBack.setOnClickListener(mOnClickListener);
		tvTitle.setText(R.string.post_blacklist_manage);
		// The adapter is attached while still empty and receives subjectId; rows appear only once
		// the result handler calls setData.
		deleteAdapter=new BlacklistAdapter(BlacklistActivity.this,subjectId);
		grideView.setAdapter(deleteAdapter);
		// Posting to the grid delays the request until the current UI pass has finished, so the
		// fetch starts after the layout is set up.
		grideView.post(getBlackListRunnable);
	}
	
	/**
	 * 接口取黑名单列表
	 */
	private Runnable getBlackListRunnable=new Runnable() {
		
		@Override 
		public void run() {
			String url="";
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId",ApplicationSys.userInforManager.getUserId());
			params.put("key", ApplicationSys.userInforManager.getKey());
			params.put("subjectId", subjectId);
			url="http://app.host.example/mobile/subject/searchBlacklist.do";
			// The parameter map is appended to the URL by HttpApi.wrapGetParameter, with UTF-8 as
			// the charset argument.
			url=HttpApi.wrapGetParameter(url, params, "UTF-8");
			new HttpGetAsyncTask(resultDelGroup).execute(url);
		}
	};
	
	/**
	 * 黑名单列表返回处理
	 */
	private HttpGetAsyncTask.ResultHandler resultDelGroup = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			// A null result, an unparseable body or a status other than "1" all leave the screen
			// as it was, with no notice and no change to the grid.
			if (result != null) {
				Logger.d("SDF", result);
				DeputyHeadBean bean = new Gson().fromJson(result, DeputyHeadBean.class);
				if (bean != null) {
					if (bean.status.equals("1")) {
						if (bean.resultList.size()>0) {
							deleteAdapter.setData(bean.resultList);
							// INVISIBLE keeps the notice's layout space, unlike the GONE used for
							// the grid in the empty case.
							tvNotice.setVisibility(View.INVISIBLE);
						}else {
							tvNotice.setVisibility(View.VISIBLE);
							tvNotice.setText(R.string.post_blacklist_notice_nomember);
							grideView.setVisibility(View.GONE);
						}
					}
				}
			}
		};
	};
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back button registers this listener, so the default branch does nothing.
			case R.id.btn_back_titlebar:
				goBack();
				break;

			default:
				break;
			}
		}
	};
	
	private void goBack(){
		finish();
	}

}
