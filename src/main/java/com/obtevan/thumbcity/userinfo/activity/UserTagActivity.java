/*
 * Lets the user pick interest tags and saves the pick to the server. When logged in, onResume
 * posts a tag-list fetch and a profile fetch. If the tag-list response is usable, it triggers a
 * fetch of the saved selection, and that response triggers drawing, so the selection is requested
 * only after a list has been parsed. Handler messages carry each step onto the main thread, and
 * datas, paramCode and noticeDialog are shared across them. Tapping the done text saves the
 * current pick, then the screen closes in one of two ways depending on the "tag" extra.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.userinfo.modle.Tags;
import com.obtevan.thumbcity.userinfo.view.TagsView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**设置标签**/
public class UserTagActivity extends BaseActivity {
	
	private static final String TAG="UserTagActivity";
	
	/**
	 * What-codes for mHandler; each names one step of the fetch chain or the profile refresh.
	 */
	private static final int MSG_GET_SELECT_TAG=99;
	private static final int MSG_GET_ALL_TAG=100;
	private static final int MSG_SHOW_TAG=101;
	private static final int MSG_GET_USERINFO=102;
	
	/**
	 * Value of the launching intent's "tag" extra; stays null when the intent has no extras.
	 */
	private String tagActivity;
	/**
	 * Selection code shared by the fetch chain and the save. It is set from the server's saved
	 * selection, handed to TagsView in showTag, and replaced by the user's pick in
	 * saveSelectedTags.
	 */
	private String paramCode="";
	private Context mContext;
	private Resources mResources;
	
	private ImageButton btnComplete;
	private TextView tvComplete;
	private ImageButton btnBack;
	private TextView tvTitle;
	private TagsView tagContainer;
	/**
	 * The one notice dialog in use, either the loading notice from getAllTags or the failure
	 * notice; showTag, the failure path and the back key dismiss it.
	 */
	private CommonDialogNoButton noticeDialog;
	private IAccountInfoManager userInforManager;
	
	private Gson gson;
	private Tags datas;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.userinfo_tagpage);
		ApplicationSys.getInstance().addActivity(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			tagActivity = b.getString("tag");
		}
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
		mResources=mContext.getResources();
		userInforManager=ApplicationSys.userInforManager;
		gson=new Gson();
	}
	
	private void findView()
	{
		View v=findViewById(R.id.userinfo_tag_titlebar);
		btnComplete=(ImageButton) v.findViewById(R.id.btn_go_titlebar);
		tvComplete=(TextView) v.findViewById(R.id.tv_done_titlebar);
		btnBack=(ImageButton) v.findViewById(R.id.btn_back_titlebar);
		tvTitle=(TextView)v.findViewById(R.id.tv_title_titlebar);
		tagContainer=(TagsView)findViewById(R.id.userinfo_tag_tagcontainer);
	}
	
	private void initView()
	{
		tvTitle.setText(R.string.userinfo_tag_title);
		btnBack.setOnClickListener(backClickListener);
		
		// The title bar's image button is hidden and its text view is reused as the done control.
		btnComplete.setVisibility(View.INVISIBLE);
		tvComplete.setVisibility(View.VISIBLE);
		tvComplete.setText(R.string.userinfo_tag_complete);
		tvComplete.setOnClickListener(completeClickListener);
	}
	
	private View.OnClickListener completeClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			String select=tagContainer.getSelectedTags();
			// A selection string of exactly "0" is not sent; a notice is shown instead and the
			// screen stays open.
			if(select.equals("0"))
			{
				CommonDialogConfirm dialog=new CommonDialogConfirm(mContext,null,
						mResources.getString(R.string.userinfo_mainpage_tag_notice), null);
				dialog.show();
			}
			else
			{
				saveSelectedTags();
			}
			
		}
	};
	
	
	private View.OnClickListener backClickListener=new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			finish();
		}
	};
	
	
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case MSG_GET_SELECT_TAG:
				getSelectedTags();
				break;
			case MSG_GET_ALL_TAG:
				getAllTags();
				break;
			case MSG_SHOW_TAG:
				showTag();
				break;
			case MSG_GET_USERINFO:
				getUserInfo();
				break;
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// The two requests are posted one after the other; the profile refresh only updates the
		// account manager and takes no part in the tag chain.
		if(userInforManager.isLogined())
		{
			mHandler.sendEmptyMessage(MSG_GET_ALL_TAG);
			mHandler.sendEmptyMessage(MSG_GET_USERINFO);
		}
		
	}
	private void showTag()
	{
		// Closes the loading notice, then hands TagsView the list from the first request and the
		// code from the second before drawing.
		if(noticeDialog!=null && noticeDialog.isShowing())
		{
			noticeDialog.dismiss();
		}
		tagContainer.SetDatas(datas,paramCode);
		tagContainer.drawTags();
		
	}
	private void saveSelectedTags() 
	{
		// Stores the pick in paramCode before sending, so a later showTag would draw the saved
		// selection.
		paramCode=tagContainer.getSelectedTags();
		
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		params.put("paramCode", paramCode);
		
		String url=HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/bbgo/saveEtiqueta.do", params,"UTF-8");
		// log only the endpoint, the query carries the user's key
		Logger.d(TAG,"url"+String.valueOf(url).split("\\?")[0]);
		new HttpGetAsyncTask(resultHandlerSaveTags).execute(url);		
	}

	private void getAllTags()
	{
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		
		String url=HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/bbgo/personLabel.do", params,"UTF-8");
		new HttpGetAsyncTask(resultHandlerAllTags).execute(url);
		
		// The loading notice is shown after the request starts. It stays until showTag or the
		// failure dialog replaces it, or the back key closes it.
		noticeDialog =new CommonDialogNoButton(mContext, 
				mResources.getString(R.string.common_dialog_nobutton_msg_getting_datas), 
				false, -1);
		noticeDialog.show();
	}
	
	private void getSelectedTags()
	{
		Map<String, String> params=new HashMap<String, String>();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		
		String url=HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/bbgo/getLabel.do", params,"UTF-8");
		
		new HttpGetAsyncTask(resultHandlerSelectedTags).execute(url);
	}

	HttpGetAsyncTask.ResultHandler resultHandlerAllTags =new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String res) 
		{
			if(res!=null)
			{
				Logger.d(TAG, "RESULT:"+res);
				// Gson maps the whole body onto Tags; a body without the expected list leaves
				// getactiveLable null, which is handled the same as no response.
				datas=gson.fromJson(res, Tags.class);
				if(datas==null || datas.getactiveLable()==null)
				{// refused (e.g. the key is no longer valid): no tags came
					showDialogGettingFaild();
					return;
				}
				// The saved-selection fetch starts only here, so the selection is never requested
				// before a tag list has been parsed.
				mHandler.sendEmptyMessage(MSG_GET_SELECT_TAG);
				Logger.d(TAG, "items:"+datas.getactiveLable().size());
			}
			else
			{
				showDialogGettingFaild();
			}
		}
	};
	
	HttpGetAsyncTask.ResultHandler resultHandlerSelectedTags=new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String res) 
		{
			if(res!=null)
			{
				Logger.d(TAG, "RESULT:"+res);
				JSONObject obj;
				try {
					obj = new JSONObject(res);
					// A missing paramCode field gives an empty code; if the body is not JSON, no
					// draw message is posted.
					paramCode=obj.optString("paramCode","");
					mHandler.sendEmptyMessage(MSG_SHOW_TAG);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else
			{
				showDialogGettingFaild();
			}
		}
	};
	
	HttpGetAsyncTask.ResultHandler resultHandlerSaveTags=new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String res) 
		{
			JSONObject obj;
			// 0 means failure here: a null or unparsable response keeps it along with the generic
			// error text.
			int status=0;
			String message=mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			if(res!=null)
			{
				Logger.d(TAG,"RESULT:"+res);
				try {
					obj = new JSONObject(res);
					status=obj.optInt("status");
					message=obj.optString("message");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(status!=1)
			{
				CommonDialogConfirm dialog=new CommonDialogConfirm(mContext, null, message, null);
				dialog.show();
			}
			else
			{//save success
				
				// UserMainActivity sends its TAG "MainUserInfoActivity", so from there the screen
				// just closes; any other caller receives result code 11 with "result" set to
				// "finish".
				if(tagActivity.equals("MainUserInfoActivity"))
				{
					//直接返回
					finish();
				}
				else
				{
					Intent intent=new Intent();
					Bundle b=new Bundle();
					b.putString("result", "finish");
					intent.putExtras(b);
					setResult(11, intent);
					finish();
				}
			}
			
			
		}
	};
	
	/**
	 * Replaces any showing notice with the failure version, so only one notice is on screen.
	 */
	private void showDialogGettingFaild()
	{
		if(noticeDialog!=null && noticeDialog.isShowing())
		{
			noticeDialog.dismiss();
		}
		noticeDialog=new CommonDialogNoButton(mContext, 
				mResources.getString(R.string.common_dialog_nobutton_msg_getdatas_fail), 
				true, R.drawable.dialog_error);
		noticeDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only dismisses the notice; the key still goes to super, so the usual back handling
		// follows.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) 
		{ 
			if(noticeDialog!=null && noticeDialog.isShowing())
			{
				noticeDialog.dismiss();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same profile request as the settings home; here the answer only refreshes the account
	 * manager's cached fields and updates no view.
	 */
	private  void getUserInfo()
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
			int status=-1;
			String message=mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			
			if(res!=null)
			{
				Logger.d(TAG,res);
				try {
					object=new JSONObject(res);
					status=object.optInt("status",-1);
					// A refusal marks the account logged out, so the next onResume skips both
					// requests.
					if(status!=1)
					{
						message=object.optString("message");
						userInforManager.setLoginStatus(false);
					}
					else 
					{
						JSONObject info=object.getJSONObject("userInfo");
						userInforManager.setSex(info.optString("sex"));
						userInforManager.setUserName(info.optString("userName"));
						userInforManager.setLogoUrlIndex(info.optString("logoUrl"));
						userInforManager.setSchool(info.optString("paramSchool"));
						userInforManager.setTag(info.optString("paramBenefits"));
						userInforManager.setNickName(info.optString("nickName"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}  
			}
			if(status!=1)
			{
				CommonDialogConfirm dialog=new CommonDialogConfirm(mContext, null, message, null);
				dialog.show();
			}
		}
	}; 
}
