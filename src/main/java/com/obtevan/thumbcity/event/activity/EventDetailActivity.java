/*
 * Shows one event's details. It reads the event and content ids either from a browser VIEW link's
 * query string or from the launching extras, fetches the event JSON by HTTP GET on every resume,
 * and shows a simple or an advanced fragment depending on the event's isSimple flag. A Handler
 * runs each refresh and slide-in notice, whether posted by this screen, by the menu dialogs or by
 * the refresh broadcast. After a ticket order succeeds, reported by activity result or broadcast,
 * a user other than the publisher joins the event's group chat and posts a join notice there. The
 * title-bar menu opens an admin, participant or other dialog by comparing the user id with the
 * publisher and the enrollee list.
 */
package com.obtevan.thumbcity.event.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.event.dialog.DetailMenuByAdmin;
import com.obtevan.thumbcity.event.dialog.DetailMenuByOther;
import com.obtevan.thumbcity.event.dialog.DetailMenuByParticipant;
import com.obtevan.thumbcity.event.fragment.EventDetailFragmentAdvanced;
import com.obtevan.thumbcity.event.fragment.EventDetailFragmentSimple;
import com.obtevan.thumbcity.event.jsonbean.EnrollPeople;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情主Activity
 * 该Activity包含有两个Fragment,根据活动是否简单,来动态加载相应的Fragment
 */

public class EventDetailActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 用来区别日志打印
	 */
	private static final String TAG = "EventDetailActivity";
	
	/**
	 * 由WebView进入时,需要actid和conid两个参数
	 */
	private String activityId;
	/**
	 * Both ids are sent unchanged as the conid and actid query parameters of every detail request;
	 * either stays null if the intent carried neither data nor extras.
	 */
	private String contentId;
	/**
	 * 区别是由webview进入,还是由正常流程进入
	 */
	private boolean isFromeWeb;
	
	
	/**
	 * Handler消息类型
	 */
	public static final int MSG_NOTICE_ORDEROK = 99;
	/**
	 * These codes, like MSG_NOTICE_ORDEROK, go to mHandler; each shows a one-line notice, and the
	 * cancel-order code also refetches the details.
	 */
	public static final int MSG_NOTICE_ADDSTOREOK = 100;
	public static final int MSG_NOTICE_CANCELSTOREOK = 101;
	public static final int MSG_NOTICE_CANCELOERDOROK = 102;

	/**
	 * Posted on every resume and by the refresh broadcast to start a new detail fetch.
	 */
	public static final int MSG_GETDATA = 98;
	
	/**
	 * Replaced by each successful fetch and null until the first one; showMenu and
	 * orderTicktsSuccess dereference it, so they rely on a fetch having succeeded first.
	 */
	private EventDetailBean detailData;
	private Context mContext;

	private ImageButton btnBack;
	private ImageButton btnMenu;
	
	private TextView tvTitle;
	private TextView tvPayNotice;
	/**
	 * Registered in initData and unregistered in onDestroy, so it is active for the activity's
	 * whole lifetime.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	/**
	 * Serves both as the broadcast action senders use and as the only action the receiver's filter
	 * accepts.
	 */
	public static final String BROADCAST_REFRESH="com.obtevan.thumbcity.event.activity.EventDetailActivity";
	
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView; the layout supplies its own
		// title bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_detail_activity);
		
		ApplicationSys.getInstance().addActivity(this);

		// The ids must be set before the first fetch, which starts when onResume, coming after
		// onCreate, posts MSG_GETDATA.
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 787 counts as a completed order, whatever the request code; the
		// returned intent must then carry the group id under groupId.
		if(resultCode==787){
			orderTicktsSuccess(data.getStringExtra("groupId"));
		}
	}
	/**
	 * The success notice is shown for every user, but the chat join happens only when the user is
	 * neither the publisher nor publisher id "1", and only while the message connection exists and
	 * is authenticated.
	 */
	private void orderTicktsSuccess(String goupId) {
		mHandler.sendEmptyMessage(MSG_NOTICE_ORDEROK);
		if(!detailData.act.publishBy.equals(ApplicationSys.userInforManager.getUserId()) && 
				!detailData.act.publishBy.equals("1")){
			//参加群聊
			if(ApplicationSys.msgServer!=null&&ApplicationSys.msgServer.isAuthenticated()){
				// The room JID built from the group id and a single timestamp are used for both
				// the join and the notice message.
				String roomId = SmackImpl.makeGroupChatJIDfromID(goupId);
				String nickName = ApplicationSys.userInforManager.getNickName();
				Date generalDate = new Date(System.currentTimeMillis());
				ApplicationSys.msgServer.joinGroupChat(roomId, nickName, generalDate);
				
				
				//发送msg给服务器
				String time = TimeUtil.getTime(generalDate.getTime());
				String msgBody = "你在"+time+ "加入了群聊";
				Msg msg= new Msg(msgBody,detailData.act.contentId,
						detailData.act.activityId,
						detailData.act.activityTitle,
						time,
						ApplicationSys.userInforManager.getNickName(),
						ApplicationSys.userInforManager.getLogoUrlIndex(),
						ApplicationSys.userInforManager.getUserId()
						);
				msg.setMsgId(detailData.act.activityId);//设置msgId为activityId
				// The message is sent with type "G", notice flag "Y" and the event's publisher id.
				msg.setMsgType("G");
				msg.setPublishBy(detailData.act.publishBy);
				msg.setIsNotice("Y");
				ApplicationSys.msgServer.sendGroupChatMessage(roomId, msg);
			}
			Logger.d(TAG, "detail pay ok");
		}
	}
	private void init(){
		initData();
		findView();
		initView();
	}
	
	private void initData() {
		mContext = this;
		
		// A browser link takes its ids from the URI, and isFromeWeb makes back() also open the
		// main page.
		String action = getIntent().getAction();
		//由浏览器打开方式进入的详情页
        if (Intent.ACTION_VIEW.equals(action)) {
        	Uri uri = getIntent().getData();
        	// A VIEW intent without data leaves both ids null and isFromeWeb false.
        	if (uri != null) {
        		activityId = uri.getQueryParameter("actid");
        		contentId = uri.getQueryParameter("conid");
        		isFromeWeb = true;
        		Logger.d(TAG, "actid:"+activityId +" conid"+contentId);
        	}
		}else {
			//正常流程进入
			Bundle bundle = getIntent().getExtras();
			if(bundle!=null){
				activityId = bundle.getString("actid");
				contentId = bundle.getString("conid");
			}    			    		
		}
		mBroadcastReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast replays the order-success path with its groupId and then queues a
				// fresh fetch, so the page shows the new order.
				if(intent.getAction().equals(BROADCAST_REFRESH)){
					String signId = intent.getStringExtra("groupId");
					orderTicktsSuccess(signId);
					mHandler.sendEmptyMessage(MSG_GETDATA);
				}
			}
		};
		IntentFilter attenFilter = new IntentFilter(BROADCAST_REFRESH);
		// On Android 13 and later the receiver is registered as not exported, so only broadcasts
		// from this app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mBroadcastReceiver, attenFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mBroadcastReceiver, attenFilter);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must pair with the registration in initData, made on the same context.
		mContext.unregisterReceiver(mBroadcastReceiver);
	}

	private void findView(){
		View vCommonTitleBar = findViewById(R.id.event_detail_titlebar);
		tvTitle = (TextView)vCommonTitleBar.findViewById(R.id.tv_title_titlebar);
		btnBack = (ImageButton)vCommonTitleBar.findViewById(R.id.btn_back_titlebar);
		// The menu button gets no listener here; showDetail attaches one only for an event that is
		// not deleted.
		btnMenu = (ImageButton)vCommonTitleBar.findViewById(R.id.btn_go_titlebar);
		
		tvPayNotice = (TextView)findViewById(R.id.event_detailsimple_paysuccessfull);
	}

	private void initView() {
		tvTitle.setText(R.string.event_details_title);
		btnBack.setOnClickListener(this);
		btnMenu.setImageResource(R.drawable.topic_detail_title_go);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume keeps the page current after the user returns from any other
		// screen.
		mHandler.sendEmptyMessage(MSG_GETDATA);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_back_titlebar:
			back();
			break;
		case R.id.btn_go_titlebar:
			showMenu();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here so that back() runs instead of the default handling.
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			back();
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void back(){
		finish();
		// Pages opened from a browser link start the main page after finishing; CLEAR_TOP clears
		// any activities above an existing instance of it.
		if(isFromeWeb){
			gotoMainPage();
		}
	}
	private void gotoMainPage(){
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.event.activity.MainActivityPage");
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	private void showNotice(String notice){
		tvPayNotice.setText(notice);
		Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.from_up_to_dowm_then_up);
		tvPayNotice.startAnimation(animation);
	}
	/**
	 * 获取详情数据
	 */
	private void getDetailData(){
		Map<String, String> params = new HashMap<String,String>();
		// Users who are not logged in still fetch the details, sending an empty userId and key.
		if(!ApplicationSys.userInforManager.isLogined()){
			params.put("userId", "");
			params.put("key", "");
		}else {
			params.put("userId", ApplicationSys.userInforManager.getUserId());
			params.put("key", ApplicationSys.userInforManager.getKey());
		}
		params.put("conid", contentId);
		params.put("actid", activityId);
		
		String url = "https://app.eventhost.example/mobile/ios/bbgo/iosdetail.do";
		// 只打印不带参数的地址,避免把用户key写进日志
		Logger.d(TAG, url);
		url = HttpApi.wrapGetParameter(url, params, "UTF-8");

		new HttpGetAsyncTask(resultHandlerEvent).execute(url);
		// The loading dialog opens once the task has started; handleResult dismisses it on every
		// outcome.
		showDialog(this,getResources().getString(R.string.event_details_loading));
	}
	private HttpGetAsyncTask.ResultHandler resultHandlerEvent = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// status stays -1 when the result is null or not valid JSON, which ends in the error
			// dialog.
			int status = -1;
			// 设置默认错误信息
			String errMsg = mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			if (result != null) {
				Logger.d(result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A response without a status field counts as 1 and is parsed whole into
					// EventDetailBean.
					status = jsonObject.optInt("status", 1);
					if (status == 1) {
						if(status==8){
							EventDetailActivity.this.finish();
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							EventDetailActivity.this.startActivity(intent);
							showToast(mContext, "密码已被修改，请重新登陆");
						}else {
							Gson gson = new Gson();
							detailData = gson.fromJson(result, EventDetailBean.class);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dissmissDialog();
			// Status 8 opens the login screen, and because 8 is not 1, the error dialog is shown
			// as well.
			if(status==8){
				startActivity(new Intent(EventDetailActivity.this, LoginActivity.class));
			}
			if (status == 1) {
				showDetail();
			}else {
				new CommonDialogConfirm(mContext, null, errMsg, null).show();
			}
		}
	};
	private void showDetail() {
		if(detailData!=null){
			// A deleted event still shows its details but loses the menu; the listener is cleared
			// explicitly so an earlier "N" result does not leave it active.
			if(detailData.act.deleteFlag.equals("N")){
				btnMenu.setOnClickListener(this);
			}else {
				btnMenu.setOnClickListener(null);
			}
			Fragment tempFragment = null;
			// Any value other than exactly "Y" selects the advanced fragment.
			if(detailData.act.isSimple.equals("Y")){
				tempFragment = EventDetailFragmentSimple.newInstant(this, detailData);
			}else {
				tempFragment = EventDetailFragmentAdvanced.newInstant(this, detailData);
			}
			FragmentManager fragmentManager = this.getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// replace removes the fragment added by the previous fetch, so each refresh leaves one
			// fragment in the container.
			fragmentTransaction.replace(R.id.event_detail_container, tempFragment);
			// The fetch may finish after the state is saved, where a plain commit would throw;
			// this commit may instead be lost if the activity is restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	private void showMenu() {
		// Also checked on tap, so a deleted event never opens a menu.
		if(detailData.act.deleteFlag.equals("Y")){
			return;
		}
		if(ApplicationSys.userInforManager.isLogined()){
			// The publisher check runs first, so a publisher who also enrolled gets the admin
			// menu.
			if(detailData.act.publishBy.equals(ApplicationSys.userInforManager.getUserId())){
				new DetailMenuByAdmin(mContext, detailData).show();
			}else {
				if(isEventParticipant(detailData)){
					new DetailMenuByParticipant(mContext, detailData, mHandler).show();
				}else {
					new DetailMenuByOther(mContext, detailData, mHandler).show();
				}
			}
		}else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}
	//判断用户是否是活动的参与者
	private boolean isEventParticipant(EventDetailBean eventDetail) {
		// Linear scan that stops at the first enrollee whose userId matches; a null or empty list
		// gives false.
		boolean isParticipant = false;
		String userId = ApplicationSys.userInforManager.getUserId();
		if(eventDetail.enrollPeople!=null && eventDetail.enrollPeople.size()!=0){
			for(EnrollPeople enrollPeople: eventDetail.enrollPeople){
				if(enrollPeople.userId.equals(userId)){
					isParticipant = true;
					break;
				}
			}
		}
		return isParticipant;
	}
	
	
	 /**
	  * The handler runs each fetch and notice on the thread that created the activity, so the
	  * dialogs given it can trigger them; the cancel-order case calls getDetailData directly
	  * rather than posting MSG_GETDATA.
	  */
	 private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_GETDATA:
					getDetailData();
					break;
				case MSG_NOTICE_ORDEROK:
					showNotice(mContext.getResources().getString(R.string.event_detail_orderok));
					break;
				case MSG_NOTICE_ADDSTOREOK:
					showNotice(mContext.getResources().getString(R.string.event_detail_addstoreok));
					break;
				case MSG_NOTICE_CANCELSTOREOK:
					showNotice(mContext.getResources().getString(R.string.event_detail_cancelstoreok));
					break;
				case MSG_NOTICE_CANCELOERDOROK:
					showNotice(mContext.getResources().getString(R.string.event_detail_cancelorderok));
					getDetailData();
					break;
				}
			}

		};
	
}
