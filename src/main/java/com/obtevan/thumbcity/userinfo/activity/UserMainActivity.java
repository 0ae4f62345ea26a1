/*
 * Shows the account settings home: it displays the cached school, opens the profile, tag, password
 * and verification screens, lets the user pick a school, and logs out. Each onResume and each
 * school-dialog update posts MSG_GETINFO to mHandler, which fetches the profile over HTTP.
 * resultHandlerUserInfo copies that profile into the shared IAccountInfoManager, updates the
 * school and status labels, and keeps the raw object in info. Clicks other than quit do nothing
 * while the account is not logged in, and the verification entry does nothing until a fetch has
 * filled info.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.userinfo.dialog.SchoolSelectorDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**用户主页(设置首页)**/
public class UserMainActivity extends BaseActivity 
{
	/**
	 * Sent as the "tag" extra to the tag and base-info screens; UserTagActivity compares it with
	 * "MainUserInfoActivity" to decide how to close after a save.
	 */
	private static final String TAG="MainUserInfoActivity";
	
	private static final int MSG_GETINFO=99;
		
	/**
	 * Comes from the launching intent's "refuseCause" extra and may be null; it is only forwarded
	 * to CheckInfoActivity.
	 */
	private String refuseCause;
	private Context mContext;
	private Resources mResources;
	private Button btnQuit;
	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvSchool;
	private TextView tvStatus;
	private RelativeLayout layoutBaseInfo;
	private RelativeLayout layoutTag;
	private RelativeLayout layoutSchool;
	private RelativeLayout layoutChangePassword;
	private RelativeLayout layout_checks;
	/**
	 * Last userInfo object from a status-1 response; stays null until the first such response and
	 * is read by gotocheckUser.
	 */
	private JSONObject info=null;
	
	private IAccountInfoManager userInforManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.userinfo_mainpage);
		ApplicationSys.getInstance().addActivity(this);
		
		// init runs initData first because findView and initView need mContext and
		// userInforManager; for example, initView reads the school from the manager.
		init();
	}
	
	private void init()
	{
		initData();
		findView();
		initView();
	}
	
	private void initData()
	{
		mContext=this;
		mResources=getResources();
		userInforManager=ApplicationSys.getInstance().userInforManager;
		Intent intent=getIntent();
		refuseCause = intent.getStringExtra("refuseCause");
		
	}
	
	private void findView()
	{
		View v=findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton)v.findViewById(R.id.btn_back_titlebar);
		tvTitle=(TextView)v.findViewById(R.id.tv_title_titlebar);
		tvSchool=(TextView)findViewById(R.id.userinfo_mainpage_school);
		btnQuit=(Button)findViewById(R.id.userinfo_mainpage_quit);
		layoutBaseInfo=(RelativeLayout)findViewById(R.id.more_myinfo);
		layoutTag=(RelativeLayout)findViewById(R.id.more_imglib);
		layoutSchool=(RelativeLayout)findViewById(R.id.more_store);
		layoutChangePassword=(RelativeLayout) findViewById(R.id.more_help);
		layout_checks=(RelativeLayout)findViewById(R.id.userinfo_mainpage_layout_checks);
		tvStatus = (TextView)findViewById(R.id.userinfo_mainpage_check_auth);

		
	}
	
	private void initView()
	{
		tvTitle.setText(R.string.userinfo_mainpage_setting);
		
		btnBack.setOnClickListener(backClickListener);
		btnQuit.setOnClickListener(clickListener);
		layoutBaseInfo.setOnClickListener(clickListener);
		layoutTag.setOnClickListener(clickListener);
		layoutSchool.setOnClickListener(clickListener);
		layoutChangePassword.setOnClickListener(clickListener);
		layout_checks.setOnClickListener(clickListener);
			
		// Shows the cached school right away; the fetch started in onResume may replace it once
		// the response arrives.
		tvSchool.setText(userInforManager.getSchool());
		
	}
	
	private View.OnClickListener backClickListener =new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int viewid=v.getId();
			// Quit is checked before the login test, so the confirmation dialog opens even when
			// the account is already logged out.
			if(viewid==R.id.userinfo_mainpage_quit)
			{
				CommonDialogConfirmCancel dialog=new CommonDialogConfirmCancel(mContext, null, 
						mResources.getString(R.string.userinfo_mainpage_makesure), 
						quitDialogListener);
				dialog.show();
			}
			else
			{
				// Every other entry is ignored while not logged in, and no message is shown.
				if(userInforManager.isLogined())
				{
					switch(viewid)
					{
						case R.id.more_myinfo:
							gotoBaseInfoPage();
							break;
						case R.id.more_imglib:
							gotoTagPage();
						
							break;
						case R.id.more_store:
							// The dialog gets the current school and updateListener, whose
							// onUpdate triggers a new profile fetch so tvSchool shows the saved
							// choice.
							SchoolSelectorDialog dialog = new SchoolSelectorDialog(mContext, 
									userInforManager.getSchool(), updateListener);
							dialog.show();

							
							break;
						case R.id.more_help:
							gotoChangePasswordPage();
							break;
						
						case R.id.userinfo_mainpage_layout_checks:
							gotocheckUser();
							break;
					} 
				}

			}

		}
	};
	 
	
    private void gotocheckUser() {
    	// Maps the fetched certificationStatus to a screen: each of four fixed strings opens
    	// either the detail view, the in-progress state screen, or CheckInfoActivity with fail "0"
    	// or "1". Any other value, or info still null, opens nothing.
    	if(info!=null)
    	{
    		if(info.optString("certificationStatus").equals("已认证"))
    		{
				// Passes the stored image and contact fields from info as extras; optString gives
				// an empty string for any field the response lacks.
				Intent intent = new Intent(mContext, CheckDetail.class);
				intent.putExtra("frontalView", info.optString("frontalView"));
				intent.putExtra("backView", info.optString("backView"));
				intent.putExtra("userName", info.optString("userName"));
				intent.putExtra("birthday", info.optString("birthday"));
				intent.putExtra("mobile", info.optString("mobile"));
				intent.putExtra("email", info.optString("email"));
				mContext.startActivity(intent);
    		}
    		else if(info.optString("certificationStatus").equals("认证中"))
    		{
				Intent intent = new Intent(mContext, SchoolAuthenticationStateActivity.class);
				mContext.startActivity(intent);
    		}
    		else if(info.optString("certificationStatus").equals("未认证"))
    		{
				Intent intent = new Intent(mContext, CheckInfoActivity.class);
				intent.putExtra("mobile", info.optString("mobile"));
				intent.putExtra("fail", "0");
				intent.putExtra("refuseCause", refuseCause);
				mContext.startActivity(intent);
    		}
    		else if(info.optString("certificationStatus").equals("已驳回"))
    		{
				Intent intent = new Intent(mContext, CheckInfoActivity.class);
				intent.putExtra("mobile", info.optString("mobile"));
				intent.putExtra("refuseCause", refuseCause);
				intent.putExtra("fail", "1");
				mContext.startActivity(intent);
    		}
			
    	}
	
		
	}

	private CommonDialogConfirmCancel.ButtoClickListener quitDialogListener=new CommonDialogConfirmCancel.ButtoClickListener() {
		@Override
		public void OnConfirmButtonClick() {
			quit();	
		}
		@Override
		public void OnCancelButtonClick() {
		}
	};
	
	private void gotoChangePasswordPage()
	{
		Intent intent=new Intent(mContext,UserChangePasswordActivity.class);
		mContext.startActivity(intent);
	} 
	
	private void gotoTagPage()
	{
		Intent in=new Intent(mContext,UserTagActivity.class);
		Bundle b=new Bundle();
		b.putString("tag", TAG);
		in.putExtras(b);
		mContext.startActivity(in);
	}
	private void gotoBaseInfoPage()
	{
		Intent in=new Intent(mContext, UserBaseInfoActivity.class);
		Bundle b=new Bundle();
		b.putString("tag", TAG);
		in.putExtras(b);
		mContext.startActivity(in);
	}
	
	private void quit()
	{
		// The login flag is cleared before the main page starts, so that page sees the account as
		// logged out.
		userInforManager.setLoginStatus(false);

		Intent intent=new Intent();
		// Starts the main page by an explicit component name rather than a class reference; finish
		// then removes this screen from the stack.
		ComponentName c=new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.event.activity.MainActivityPage");
		intent.setComponent(c);
		mContext.startActivity(intent);
		finish();
		// The message-server session is closed only if one exists and is authenticated; otherwise
		// logout is skipped.
		if (ApplicationSys.msgServer!=null && ApplicationSys.msgServer.isAuthenticated()) 
		{
			ApplicationSys.msgServer.logout();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.d(TAG,"onResume");
		// Posting rather than calling directly runs getUserInfo on the main thread after onResume
		// returns. It refetches each time the screen comes back, for example after the tag or
		// profile screens.
		mHandler.sendEmptyMessage(MSG_GETINFO);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private SchoolSelectorDialog.UpdateListener updateListener = new SchoolSelectorDialog.UpdateListener() 
	{	
		@Override
		public void onUpdate() {
			mHandler.sendEmptyMessage(MSG_GETINFO);		
		}
	};
	
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GETINFO:
				getUserInfo();
				break;
			}
		}
		
	};
	
	/**
	 * Sends userId and key as query parameters; when not logged in it only logs, so no request or
	 * dialog follows.
	 */
	private void getUserInfo()
	{
		if(userInforManager.isLogined())
		{
			Map<String, String> params=new HashMap<String, String>();
			params.put("userId", userInforManager.getUserId());
			params.put("key", userInforManager.getKey());
			
			String url=HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/user/iosmyInfo.do", params,"UTF-8");
			new HttpGetAsyncTask(resultHandlerUserInfo).execute(url);
		}
		else
		{
			Logger.d(TAG,"not login");
		}
	}

	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo=new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String res) {
			JSONObject object;
			// -1 stands for no valid answer: a null response or a body that fails to parse keeps
			// it, and the check below then shows the generic error text.
			int status=-1;
			String message=mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			
			if(res!=null)
			{
				Logger.d(res);
				try {
					object=new JSONObject(res);
					status=object.optInt("status",-1);
					// Any status other than 1 shows the server's message and marks the account
					// logged out, so later clicks on this screen are ignored.
					if(status!=1)
					{
						message=object.optString("message");
						userInforManager.setLoginStatus(false);
					}
					else 
					{
						// If userInfo is absent this throws after status is already 1, so no
						// dialog appears and info and the labels keep their earlier values.
						info=object.getJSONObject("userInfo");
						
						userInforManager.setSex(info.optString("sex"));
						userInforManager.setUserName(info.optString("userName"));
						userInforManager.setLogoUrlIndex(info.optString("logoUrl"));
						userInforManager.setSchool(info.optString("paramSchool"));
						userInforManager.setTag(info.optString("paramBenefits"));
						userInforManager.setNickName(info.optString("nickName"));
						tvSchool.setText(userInforManager.getSchool());
						tvStatus.setText(info.optString("certificationStatus"));
					}
					
					
				} catch (JSONException e) {
					e.printStackTrace();
					
				}  
			}
			// Runs after the parse as well, so one dialog covers a null response, bad JSON and a
			// refused request alike.
			if(status!=1)
			{
				CommonDialogConfirm dialog=new CommonDialogConfirm(mContext, null, message, null);
				dialog.show();
			}
		}
	};
}
