/*
 * Runs a group chat room for the group named by the jid in the launching intent. Room details from
 * the intent extras go into GroupChatRoomData. MsgItemHelper reads messages into a ChatAdapter; a
 * ContentObserver on ChatProvider.CONTENT_URI appends newly stored messages, and pulling down
 * loads older ones. Sending builds a Msg and passes it to ApplicationSys.msgServer. Sending is
 * disabled when a "BeKick" broadcast names this jid or the group settings screen returns
 * RESULT_CODE_DELGROUP. An HTTP member-list request adds the member count to the title.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask.ResultHandler;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.message.activity.MsgItemHelper;
import com.obtevan.thumbcity.message.adapter.ChatAdapter;
import com.obtevan.thumbcity.message.modle.GroupChatRoomData;
import com.obtevan.thumbcity.message.modle.GroupChatRoomViews;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.obtevan.thumbcity.topic.bean.NowgroupMemberBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class TopicGroupChatActivity extends BaseActivity {

	private static final String TAG = "TopicGroupChatActivity";
	public static final int MSG_GETDATA = 98;
	public static final int MSG_NOTICE_ORDEROK = 99;
	public static final int MSG_NOTICE_ADDSTOREOK = 100;
	public static final int MSG_NOTICE_CANCELSTOREOK = 101;
	public static final int MSG_NOTICE_CANCELOERDOROK = 102;
	private EventDetailBean detailData;
	public static final int REQUEST_CODE_GROUP_MANAGE = 87;
	public static final int RESULT_CODE_DELGROUP = 88;
	public static final int RESULT_CODE_RENAME = 89;

	private GroupChatRoomData mGroupChatRoomData;
	private GroupChatRoomViews mGroupChatRoomViews;
	private ChatAdapter chatAdapter;
	private MsgItemHelper mMsgItemHelper;

	private Context mContext;

	/**
	 * The observer is created during construction on the main thread, so its Handler is bound to
	 * the main looper and onChange runs there, where the adapter may be updated.
	 */
	private ContentObserver mChatObserver = new ChatObserver();

	private class ChatObserver extends ContentObserver {

		public ChatObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.d(TAG, "ChatObserver.onChange: " + selfChange);
			// Any change under the URI triggers the helper, not only changes for this room; the
			// helper itself was built with the room jid.
			mMsgItemHelper.addNewData2Adapter();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_privatechat);
		ApplicationSys.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered in onStart and unregistered in onStop, so removal notices are
		// handled only while the screen is visible.
		IntentFilter intentFilter = new IntentFilter("BeKick");
		registerReceiver(systemNoticeReceiver, intentFilter);
	}

	private void init() {
		// init requires extras: with none, getExtras returns null and the next line throws.
		Bundle datas = getIntent().getExtras();
		mGroupChatRoomData = new GroupChatRoomData(datas.getString("jid"),
				datas.getString("actTitle"), datas.getString("contentId"),
				datas.getString("msgId"), datas.getString("publishBy"));

		Logger.d(TAG, mGroupChatRoomData.toString());

		mGroupChatRoomViews = new GroupChatRoomViews(this);
		mGroupChatRoomViews.findView();
		mContext = this;
		chatAdapter = new ChatAdapter(this);
		initViewState();

		// If a message server exists but is not authenticated, it logs in again with the stored
		// user id and password. With no server, nothing is done here.
		if (ApplicationSys.msgServer != null) {
			if (!ApplicationSys.msgServer.isAuthenticated()) {
				ApplicationSys.msgServer.Login(
						ApplicationSys.userInforManager.getUserId(),
						ApplicationSys.userInforManager.getPassWord());
			}
		}

	}

	private BroadcastReceiver systemNoticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String sender = intent.getStringExtra("jid");
			if (sender != null) {
				Logger.d(TAG, "receiver:" + sender);
				// Only a notice naming this room's jid disables sending. Notices without a jid, or
				// for other groups, are ignored.
				if (sender.equals(mGroupChatRoomData.jid)) {
					disableSend();
				}
			}
		}
	};

	/**
	 * Disables both the send button and the settings button. It is shared by the kick broadcast
	 * and the delete-group result.
	 */
	private void disableSend() {
		Toast.makeText(mContext, "你已被移出群聊", Toast.LENGTH_SHORT).show();
		mGroupChatRoomViews.btnSendMsg.setEnabled(false);
		mGroupChatRoomViews.btnSendMsg
				.setBackgroundResource(R.color.details_no_ticket);
		mGroupChatRoomViews.btnGo.setEnabled(false);
	}

	private void initViewState() {
		mGroupChatRoomViews.tvTitle.setText(mGroupChatRoomData.activityTitle);
		mGroupChatRoomViews.btnBack.setOnClickListener(btnClickListener);
		mGroupChatRoomViews.btnGo.setImageResource(R.drawable.topic_detail_title_go);
		mGroupChatRoomViews.btnSendMsg.setOnClickListener(btnClickListener);
		mGroupChatRoomViews.btnGo.setOnClickListener(btnClickListener);

		initListView();
		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI,
				true, mChatObserver);
		
		getGroupMemberInfo();
	}

	private void initListView() {
		// The helper must exist before the observer is registered, because onChange calls it.
		mMsgItemHelper = new MsgItemHelper(mGroupChatRoomViews.lvMsgContainer,
				mGroupChatRoomData.jid, getContentResolver(), chatAdapter);
		mGroupChatRoomViews.lvMsgContainer.setMode(Mode.PULL_FROM_START);
		ILoadingLayout startLabels = mGroupChatRoomViews.lvMsgContainer
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉加载历史消息...");
		startLabels.setRefreshingLabel("正在载入...");
		mGroupChatRoomViews.lvMsgContainer.setAdapter(chatAdapter);
		mGroupChatRoomViews.lvMsgContainer
				.setOnRefreshListener(refreshListener);
		mMsgItemHelper.initAdapterData();

		getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI,
				true, mChatObserver);
		// The touch listener goes on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		ListView listView = mGroupChatRoomViews.lvMsgContainer
				.getRefreshableView();
		listView.setOnTouchListener(mOnTouchListener);
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Logger.d(TAG, "ontouch");
			hideInputMethod(mGroupChatRoomViews.etMsgText);
			// Returning false leaves the touch unconsumed, so the list still scrolls while the
			// keyboard is hidden.
			return false;
		}
	};

	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (mMsgItemHelper.canLoadMoreHistoryData()) {
				mMsgItemHelper.addHistoryData2Adapter();
			} else {
				// When there are no older messages, the header is not left spinning:
				// onRefreshComplete is posted to run 500 ms later.
				mGroupChatRoomViews.lvMsgContainer.postDelayed(new Runnable() {
					@Override
					public void run() {
						mGroupChatRoomViews.lvMsgContainer.onRefreshComplete();
					}
				}, 500);
			}
		}

	};

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				goBack();
				break;

			case R.id.message_privatechat_sendmsg:
				sendMessageIfNotNull();
				break;
			
			case R.id.btn_go_titlebar:
				gotoGroupSetting();
				break;
				
			default:
				break;
			}
		}
	};

	private void gotoGroupSetting() {
		Intent intent = new Intent(mContext, GroupSetting.class);
		// the group id is the part of the jid before '@'
		String groupId = mGroupChatRoomData.jid.substring(0,
				mGroupChatRoomData.jid.indexOf('@'));
		intent.putExtra("groupId", groupId);
		intent.putExtra("title", mGroupChatRoomData.activityTitle);
		// The result returns through onActivityResult, which handles RESULT_CODE_DELGROUP and
		// RESULT_CODE_RENAME.
		startActivityForResult(intent, REQUEST_CODE_GROUP_MANAGE);
	}

	private void sendMessageIfNotNull() {
		// Only an empty field is skipped; text made of spaces alone is still sent.
		if (mGroupChatRoomViews.etMsgText.getText().length() < 1) {
			return;
		}

		if (ApplicationSys.msgServer != null) {
			String msgtext = mGroupChatRoomViews.etMsgText.getText()
					.toString();
			// The timestamp is the current local time formatted with the pattern yyyy-MM-dd
			// HH:mm:ss.
			Msg chatMsg = new Msg(msgtext,
					mGroupChatRoomData.contentId,
					mGroupChatRoomData.jid,
					mGroupChatRoomData.activityTitle,
					TimeUtil.getFormatTime(new Date().getTime(),
							"yyyy-MM-dd HH:mm:ss"),
					ApplicationSys.userInforManager.getNickName(),
					ApplicationSys.userInforManager.getLogoUrlIndex(),
					ApplicationSys.userInforManager.getUserId());

			// msgId and publishBy are copied from the room data built from the intent extras, so
			// every message sent from this screen carries the same values.
			chatMsg.setMsgId(mGroupChatRoomData.msgId);
			chatMsg.setMsgType("T");
			chatMsg.setPublishBy(mGroupChatRoomData.publishBy);

			ApplicationSys.msgServer.sendGroupChatMessage(
					mGroupChatRoomData.jid, chatMsg);
			// If the server is not authenticated after the send call, the message contents are
			// logged.
			if (!ApplicationSys.msgServer.isAuthenticated()) {
				Logger.d(TAG, "\u5a11\u581f\u4f05\u5bb8\u832c\u7ca1\u6dc7\u6fc6\u74e8\u95c5\u5fd3\u6097\u9359\u6226\ufffd\ufffd:" + chatMsg.toString());
			}
		}
		// The field is cleared whether or not msgServer existed, so without a server the typed
		// text is dropped.
		mGroupChatRoomViews.etMsgText.setText(null);
	}

	@Override
	protected void onStop() {
		// Resets the unread count for this room each time the screen stops, then removes the
		// receiver registered in onStart.
		ApplicationSys.msgServer.clearNewMsgCount(mGroupChatRoomData.jid);
		unregisterReceiver(systemNoticeReceiver);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// Pairs with the observer registration made during onCreate.
		getContentResolver().unregisterContentObserver(mChatObserver);
		super.onDestroy();
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it always goes through goBack rather than the default finish.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		// Broadcasts the switch action, then starts MainActivityPage explicitly by package and
		// class name before finishing this screen.
		sendBroadcast(new Intent(
				"com.obtevan.thumbcity.event.activity.switch"));
		Intent intent = new Intent();
		ComponentName cn = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.event.activity.MainActivityPage");
		intent.setComponent(cn);
		
		mContext.startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CODE_DELGROUP) {
			disableSend();
		} else if (resultCode == RESULT_CODE_RENAME) {
			// The new name replaces the title without the member-count suffix that
			// handlerGroupMemberInfo added.
			mGroupChatRoomData.activityTitle = data.getStringExtra("name");
			mGroupChatRoomViews.tvTitle.setText(mGroupChatRoomData.activityTitle);
		}
	}
	
	private void getGroupMemberInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("key", ApplicationSys.userInforManager.getKey());
		// A jid of "1024@host" gives the group id "1024". A jid without '@' makes indexOf return
		// -1, and substring then throws StringIndexOutOfBoundsException.
		String groupId = mGroupChatRoomData.jid.substring(0, mGroupChatRoomData.jid.indexOf('@'));
		params.put("groupId", groupId);
		// key and groupId are appended as a UTF-8 encoded query; the response arrives
		// asynchronously in handlerGroupMemberInfo.
		String url = HttpApi.wrapGetParameter("http://app.example/mobile/group/groupMemberList.do", params, "UTF-8");
		new HttpGetAsyncTask(handlerGroupMemberInfo).execute(url);
	}
	
	private ResultHandler handlerGroupMemberInfo = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			// A null or empty result leaves the title unchanged.
			if (!TextUtils.isEmpty(result)) {
				Gson gson = new Gson();
				NowgroupMemberBean nowMembersBean = gson.fromJson(result, NowgroupMemberBean.class);
				// Only status "1" updates the title. For example, a title of "Hiking" with
				// memberCount 12 becomes "Hiking(12人)".
				if (nowMembersBean != null && nowMembersBean.status.equals("1")) {
					mGroupChatRoomViews.tvTitle.setText(mGroupChatRoomData.activityTitle + 
							"(" + nowMembersBean.memberCount + "人)");
				
				}
			}
		}
	};


}
