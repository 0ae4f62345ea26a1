/*
 * Shows a one-to-one chat screen with one remote user, reading the peer's identity and an optional
 * activity context from the launching Intent's extras. onCreate runs init, which fills fields from
 * the extras, looks up the views, then wires the title bar, send bar and pull-to-refresh message
 * list, in that order because each step uses what the one before set. The list is filled through
 * MsgItemHelper and refreshed by a ContentObserver on ChatProvider.CONTENT_URI whenever chat rows
 * change. Sending, roster registration, login and clearing the unread count all go through the
 * shared ApplicationSys.msgServer, and each call is skipped when it is null.
 */
package com.obtevan.thumbcity.message.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.message.adapter.ChatAdapter;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Date;

@SuppressLint("SdCardPath")
public class PrivateChatActivity extends BaseActivity{

	private TextView tvTitle;
	private ImageButton btnBack,btnOtherUserInfo;
	private EditText etMsgText;
	private PullToRefreshListView lvMsgContainer;
	private Button btnSendMsg;
	private LinearLayout sendBar;
	
	/**
	 * Activity context copied from the extras into every outgoing Msg; any of them may be null if
	 * the extra is absent.
	 */
	private String contentId,actId,actTitle;
	private String remoteUserID;
	private String remoteUserJID;
	private String remoteUserName;
	private String remoteUserLogo;
	private String localUserName;
	private String localUserLogo ;
	private String chatID;
	
	public static final String INTENT_EXTRA_USERNAME = PrivateChatActivity.class.getName() + ".username";
	private MsgItemHelper mMsgItemHelper;
	/**
	 * Built during construction, so the Handler it creates is bound to the thread that builds the
	 * activity.
	 */
	private ContentObserver mChatObserver = new ChatObserver();
	private IAccountInfoManager userInforManager;
	/**
	 * Shared static path under external storage, computed once when the class loads.
	 */
	public static String RECORD_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/chat/record";
	private ChatAdapter chatAdapter;
	private static final String TAG = "PrivateChatActivity";
	
	private DisplayImageOptions options; 
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_privatechat);
		ApplicationSys.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		getContentResolver().unregisterContentObserver(mChatObserver);
	}
	
	/**
	 * The order matters: initView reads remoteUserID and the views, so initData and findView must
	 * run first. After the UI is built, it tries to log in again only when a server exists but is
	 * not authenticated.
	 */
	private void init() {
		initData();
		findView();
		initView();

		if (ApplicationSys.msgServer != null && !ApplicationSys.msgServer.isAuthenticated()) {
			ApplicationSys.msgServer.Login(ApplicationSys.userInforManager
					.getUserId(), ApplicationSys.userInforManager.getPassWord());
		}
	}
	
	private void initData(){
		
		userInforManager = ApplicationSys.userInforManager;
		chatAdapter = new ChatAdapter(this);
		mContext = this;
		
		// Assumes the launching Intent carries extras; "remoteUsserId" must match the key spelling
		// the caller uses.
		Bundle datas = getIntent().getExtras();
		remoteUserID = datas.getString("remoteUsserId");
		remoteUserJID = datas.getString("jid");
		remoteUserName = datas.getString("nickName");
		remoteUserLogo = datas.getString("logoUrl");
		
		contentId = datas.getString("contentId");
		actId = datas.getString("actId");
		actTitle = datas.getString("actTitle");
	
		localUserName = userInforManager.getNickName();
		localUserLogo = userInforManager.getLogoUrlIndex();
		chatID = remoteUserJID;
		
		Logger.d(TAG, remoteUserJID + ":" + remoteUserName+":"+remoteUserLogo +":"
				+ localUserName + ":" + localUserLogo);
		
		// Empty or failed logo URIs fall back to the title-bar icon, and images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.chat_titlebar_righticon)
			.showImageOnFail(R.drawable.chat_titlebar_righticon)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
	}
	
	@SuppressWarnings({ "deprecation" })
	private void findView(){
		View view = findViewById(R.id.message_privatechat_title);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		btnOtherUserInfo = (ImageButton) view.findViewById(R.id.btn_go_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		
		lvMsgContainer = (PullToRefreshListView) this.findViewById(R.id.message_privatechat_container);
		btnSendMsg = (Button) this.findViewById(R.id.message_privatechat_sendmsg);
		etMsgText = (EditText) this.findViewById(R.id.message_privatechat_content);
		sendBar = (LinearLayout) this.findViewById(R.id.message_privatechat_bottombar);
	}
	
	private void initView(){
		
		// title
		tvTitle.setText(remoteUserName);
		btnBack.setOnClickListener(backClickListener);
		
		// Resizes the peer-info button in place to 28x28 dp with 16 dp side margins, converted to
		// pixels for the screen density.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)btnOtherUserInfo.getLayoutParams(); 
		lp.height=FileUtils.dip2px(mContext, 28);
		lp.width=FileUtils.dip2px(mContext, 28);  
		lp.leftMargin=FileUtils.dip2px(mContext, 16);
		lp.rightMargin=FileUtils.dip2px(mContext, 16);
		
		// The "admin" peer gets a read-only view: the send bar is hidden and no click listeners or
		// logo load are set up, so the button keeps its layout default.
		if(remoteUserID.equals("admin")){
			sendBar.setVisibility(View.GONE);
		}else{
			btnOtherUserInfo.setOnClickListener(btnClickListener);
			btnSendMsg.setOnClickListener(btnClickListener);
			String logourl = "http://photos.example/mobile/ios/user/photoDown.do?phid=" + remoteUserLogo;
			ImageLoader.getInstance().displayImage(logourl, btnOtherUserInfo, options, imageLoadingListener);;
		}
		
		initListView();

		// Add buddy to roster
		if (checkNetwork(this)) {
			if (ApplicationSys.msgServer != null) {
				ApplicationSys.msgServer.addRosterItem(remoteUserJID, remoteUserName, null);
			}
		}

	}
	/**
	 * Replaces the plain loaded bitmap with a CircleImageDrawable so the logo appears round;
	 * failures keep the fallback image from options.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable ciDrawable = new  CircleImageDrawable(loadedImage);
			btnOtherUserInfo.setImageDrawable(ciDrawable);
		}
	};	
	/**
	 * MsgItemHelper gets the list, the peer JID, the resolver and the adapter, and fills the
	 * adapter. Only pulling from the top is enabled, which loads older history.
	 */
	private void initListView(){
		mMsgItemHelper = new MsgItemHelper(lvMsgContainer, remoteUserJID,
				getContentResolver(), chatAdapter);
		lvMsgContainer.setMode(Mode.PULL_FROM_START);

		ILoadingLayout startLabels = lvMsgContainer
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉加载历史消息...");
		startLabels.setRefreshingLabel("正在载入...");
		
		lvMsgContainer.setAdapter(chatAdapter);
		lvMsgContainer.setOnRefreshListener(refreshListener);

		mMsgItemHelper.initAdapterData();
			
		// Registered after the first fill, with descendants included, so a change to any URI under
		// CONTENT_URI triggers addNewData2Adapter; onDestroy unregisters it.
		getContentResolver().registerContentObserver(
					ChatProvider.CONTENT_URI, true, mChatObserver);
			

		// listener
		ListView listView = lvMsgContainer.getRefreshableView();
		listView.setOnTouchListener(mOnTouchListener);
		
	}
	/**
	 * Any touch on the list hides the keyboard; returning false leaves the event to the list, so
	 * scrolling still works.
	 */
	private OnTouchListener mOnTouchListener =  new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Logger.d(TAG, "ontouch");
			hideInputMethod(etMsgText);
			return false;
		}
	};
	/**
	 * When no older history remains, refreshing is ended after 500 ms, so the loading header does
	 * not stay on screen.
	 */
	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mMsgItemHelper.canLoadMoreHistoryData()) {
				mMsgItemHelper.addHistoryData2Adapter();
			} else {
				lvMsgContainer.postDelayed(new Runnable() {
					public void run() {
						lvMsgContainer.onRefreshComplete();
					}
				}, 500);
				return;
			}
		}
	};
	private OnClickListener btnClickListener = new OnClickListener() {
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.message_privatechat_sendmsg:
				sendMessageIfNotNull();
				break;
			case R.id.btn_go_titlebar:
				gotoOhterUserInfo();
				break; 
			default:
				break;
			}
		}
	};
	private OnClickListener backClickListener = new OnClickListener() {
		public void onClick(View v) {
			goBack();
		}
	};
	
	
	/**
	 * onChange ignores selfChange and always appends new data, whatever change fired it.
	 */
	private class ChatObserver extends ContentObserver {

		public ChatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// new message
			mMsgItemHelper.addNewData2Adapter();
		}

	}
	
	/**
	 * The trimmed text decides whether to send, but the untrimmed text is sent, so "  hi " goes
	 * out with its spaces. The field is cleared even when no server exists and nothing is sent.
	 */
	private void sendMessageIfNotNull() {
		if (etMsgText.getText().toString().trim().length() > 0) {
			if (ApplicationSys.msgServer != null) {
				String msgtext = etMsgText.getText().toString();
				Msg chatMsg = new Msg(
						msgtext,
						contentId,
						actId,
						actTitle,
						TimeUtil.getFormatTime(new Date().getTime(),
								"yyyy-MM-dd HH:mm:ss"),
						userInforManager.getNickName(),userInforManager.getLogoUrlIndex(),userInforManager.getUserId());
				// The message id is set to the local user id, and type "P" marks a private
				// message.
				chatMsg.setMsgId(userInforManager.getUserId());
				chatMsg.setMsgType("P");
				ApplicationSys.msgServer.sendMessage(remoteUserJID, chatMsg,
						remoteUserID,remoteUserLogo,remoteUserName);
				// Only logs when unauthenticated; sendMessage has already been called either way.
				if (!ApplicationSys.msgServer.isAuthenticated())
					Log.d(TAG, "消息已经保存随后发送");
			}
			etMsgText.setText(null);
		}
	}
	
	/**
	 * Opens the other user's profile by explicit component name, passing only the user id and
	 * empty activity fields.
	 */
	protected void gotoOhterUserInfo(){
		Intent intent = new Intent();
		ComponentName name = new ComponentName
				("com.obtevan.thumbcity","com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity");
		intent.setComponent(name);
		Bundle datas = new Bundle();
		datas.putString("userId", getUIdFromJId(remoteUserJID));
		datas.putString("contentId", "");
		datas.putString("actId", "");
		datas.putString("actTitle", "");
		intent.putExtras(datas);
		startActivity(intent);
	}
	/**
	 * @param jid ：通过jid获取用户id
	 */
	private String getUIdFromJId(String jid){
		return jid==null?"":jid.substring(0,jid.indexOf('@'));
	}
	/**
	 * Resets the unread counter for this peer whenever the screen leaves the foreground, before
	 * the superclass stop runs.
	 */
	@Override
	protected void onStop() {
		if (ApplicationSys.msgServer != null)
			ApplicationSys.msgServer.clearNewMsgCount(remoteUserJID);
		super.onStop();
	}
	
	private void goBack(){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back-key presses are consumed and finish the activity; every other key goes to the
		// superclass.
		if (event.getAction()==KeyEvent.ACTION_DOWN && (keyCode== KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
