/*
 * Shows a reduced topic settings screen with just a group invite switch and a quit button, both
 * wired through one id-dispatching click listener. Each action sends a GET request with the user's
 * id, key and subjectId, and its handler treats a JSON status of "1" as success. A successful quit
 * calls quit(), the same path as the back button, so the caller always receives result code 23.
 * rejectInvite is read by initView and flipped by the invite handler to keep the switch image in
 * step with the server.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask.ResultHandler;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel.ButtoClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicSettingNormalUserActivity extends BaseActivity{

	/** 上下文 */
	private Context mContext;
	/** 字符常量对象 */
	private Resources mResources;

	private ImageButton btnClose;
	private TextView tvTitle;
	
	private Button btnQuit;
	private ImageView rejectInvitation;
	
	/**
	 * Sent as the subjectId parameter of both requests this screen makes.
	 */
	private String subjectId;
	/**
	 * When true the switch shows switch_off; it is flipped only after the server reports success.
	 */
	private boolean rejectInvite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ApplicationSys.getInstance().addActivity(this);
		setContentView(R.layout.topic_settings_normal_user);
		// initData fills rejectInvite before initView reads it, and findView sets the views before
		// initView configures them.
		initData();
		findView();
		initView();
	}
	
	/** 初始化数据 */
	private void initData() {
		mContext = this;
		mResources = getResources();
		
		Intent intent = getIntent();
		subjectId = intent.getStringExtra("subjectId");
		// Without the extra the flag is false and the switch starts as switch_on.
		rejectInvite = intent.getBooleanExtra("groupInviteFlag", false);
	}

	/** 查找控件 */
	private void findView() {
		View titleBar = findViewById(R.id.topic_setting_titlebar);
		btnClose = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		
		rejectInvitation = (ImageView) findViewById(R.id.topic_setting_invitation_switch);
		btnQuit = (Button) findViewById(R.id.topic_setting_quit);
	}
	
	/** 初始化控件 */
	private void initView() {
		// 设置文字
		tvTitle.setText(mResources.getString(R.string.topic_setting_title));
		
		// 绑定事件
		btnClose.setOnClickListener(clickListener);
		// The image is inverted relative to the flag, matching the rule the invite handler uses
		// when it flips the state.
		rejectInvitation.setImageResource(rejectInvite ? R.drawable.switch_off : R.drawable.switch_on);
		btnQuit.setOnClickListener(clickListener);
		rejectInvitation.setOnClickListener(clickListener);
	}
	
	/** 点击事件 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are told apart by id; a registered view whose id has no case does nothing.
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				// 返回
				quit();
				break;
				
			case R.id.topic_setting_invitation_switch:
				// 拒接别人的邀请
				rejectInvitation();
				break;
				
			case R.id.topic_setting_quit:
				// 退出话题
				checkQuitTopic();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key goes through quit() like the title bar button and returns true so the
		// default back handling does not run as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键
			quit();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/** 确认退出话题 */
	private void checkQuitTopic() {
		String msg = mResources.getString(R.string.topic_setting_check_quit);
		// No title is passed; only the confirm button sends the quit request, and cancel simply
		// closes the dialog.
		new CommonDialogConfirmCancel(mContext
				, null
				, msg
				, new ButtoClickListener() {
					
					@Override
					public void OnConfirmButtonClick() {
						quitTopic();
					}
					
					@Override
					public void OnCancelButtonClick() {					
					}
				}).show();
	}
	
	/** 发送退出话题请求 */
	private void quitTopic() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		
		// The user's id and key and the topic id go out as parameters of a single GET URL; the
		// reply is handled later by handlerQuitTopic.
		String url = HttpApi.wrapGetParameter("https://api.sample-host.example/mobile/subject/quitSubject.do", params, "UTF-8");
		// 解析数据
		new HttpGetAsyncTask(handlerQuitTopic).execute(url);
	}
	
	/** 处理返回 */
	private void quit() {
		// Both back navigation and a successful quit end here, so the caller gets code 23 in
		// either case.
		setResult(23);
		finish();
	}
	
	/** 退出话题结果 */
	private ResultHandler handlerQuitTopic = new ResultHandler() {
		
		@Override
		public void handleResult(String resultData) {
			// An empty or null body skips parsing and ends at the failure toast.
			if (!TextUtils.isEmpty(resultData)) {
				try {
					JSONObject json = new JSONObject(resultData);
					// A missing status yields an empty string from optString, so only "1"
					// succeeds; a JSONException or any other value shows the failure toast.
					if (json != null && json.optString("status").equals("1")) {
						showToast(mContext, "退出成功");
						quit();
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showToast(mContext, "退出失败");
		}
	};
	
	/** 拒绝别人的邀请 */
	private void rejectInvitation() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		
		String url = HttpApi.wrapGetParameter("https://api.sample-host.example/mobile/subject/changeGroupInviteFlag.do", params, "UTF-8");
		// 解析数据
		new HttpGetAsyncTask(handlerRejectTopicInvitation).execute(url);
	}
	
	/** 拒绝邀请 */
	private ResultHandler handlerRejectTopicInvitation = new ResultHandler() {
		
		@Override
		public void handleResult(String resultData) {
			if (!TextUtils.isEmpty(resultData)) {
				try {
					JSONObject json = new JSONObject(resultData);
					if (json != null && json.optString("status").equals("1")) {
						showToast(mContext, "群聊邀请设置成功");
						// Example: false (switch_on) plus a success response becomes true and
						// switch_off; a failed request leaves both unchanged.
						rejectInvite = !rejectInvite;
						rejectInvitation.setImageResource(rejectInvite ? R.drawable.switch_off : R.drawable.switch_on);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			showToast(mContext, "群聊邀请设置失败");
		}
	};
}
