/*
 * Builds the "more" tab by inflating a layout with a title bar and four tappable rows, then sends
 * taps on the store, personal info and help rows to new activities. The store and personal info
 * rows first check ApplicationSys.userInforManager and open the login screen when no user is
 * logged in. The store row also needs a network connection. Every navigation starts from mContext,
 * which onCreateView sets before any listener exists.
 */
package com.obtevan.thumbcity.event.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.event.activity.HelpActivity;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.userinfo.activity.UseStoreActivity;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;

/**
 * 更多Tab的界面
 */
public class MoreFragment extends Fragment implements View.OnClickListener{
	
	private ImageButton btnBack;
	private TextView tvTitle;
	private RelativeLayout layoutMyInfo;
	private RelativeLayout layoutImgLib;
	private RelativeLayout layoutStore;
	private RelativeLayout layoutHelp;
	/**
	 * Host activity, captured in onCreateView and used for the toast and to start every activity.
	 */
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		
		View view = inflater.inflate(R.layout.more_fragment, container, false);
		// initview must run first, because initlistener dereferences the views it looks up.
		initview(view);
		initlistener();
		return view;
	}
	
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * 初始化页面
	 * @param pview
	 */
	private void initview(View pview){
		// The back button and title live inside the included title bar, so they are found through
		// that sub-view, while the rows are found on the root view.
		View view = pview.findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		// GONE also frees the back button's space in the title bar.
		btnBack.setVisibility(View.GONE);
		
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		layoutMyInfo = (RelativeLayout) pview.findViewById(R.id.more_myinfo);
		layoutImgLib = (RelativeLayout) pview.findViewById(R.id.more_imglib);
		layoutStore = (RelativeLayout) pview.findViewById(R.id.more_store);
		layoutHelp = (RelativeLayout) pview.findViewById(R.id.more_help);
	}
	
	/**
	 * 对界面的按钮设置监听
	 */
	private void initlistener(){
		tvTitle.setText(R.string.event_detail_enrollpeople_seeall);
		layoutMyInfo.setOnClickListener(this);
		layoutImgLib.setOnClickListener(this);
		layoutStore.setOnClickListener(this);
		layoutHelp.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.more_store:
			// The store needs both a network connection and a login; a failed network check only
			// shows a toast and leaves the user on this page.
			if(checkNetwork(mContext)){
				gotoMyStore();
			}
			break;
		case R.id.more_myinfo:
			gotoMyInfo();
			break;
		case R.id.more_help:
			gotoHelpActivity();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 判断是否连接网络
	 */
	public Boolean checkNetwork(Context context) {
		Boolean boo;
		boo = NetworkJudgment.checkNetworkAvailable(context);
		// Shows a short toast and returns false when NetworkJudgment reports no connection;
		// callers act only on true.
		if (boo == false) {
			Toast.makeText(mContext, "无网络连接", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * 进入帮助界面
	 */
	private void gotoHelpActivity(){
		Intent itent = new Intent(mContext, HelpActivity.class);
		mContext.startActivity(itent);
	}
	
	/**
	 * 进入个人中心
	 */
	private void gotoMyInfo(){
		// Without a login the user is sent to LoginActivity instead of the personal page.
		if(ApplicationSys.userInforManager.isLogined()){
			Intent itent = new Intent(mContext, UserEventRefreshActivity.class);
			mContext.startActivity(itent);
		}else{
			gotoLogin();
		}
	}
	
	/**
	 * 进入我的商场
	 * 
	 */
	private void gotoMyStore(){
		if(ApplicationSys.userInforManager.isLogined()){
			Intent itent = new Intent(mContext, UseStoreActivity.class);
			mContext.startActivity(itent);
		}else{
			gotoLogin();
		}
		
	}
	/**
	 * 进入登录界面
	 */
	private void gotoLogin(){
		Intent itent = new Intent(mContext, LoginActivity.class);
		mContext.startActivity(itent);
	}
	
	
}
