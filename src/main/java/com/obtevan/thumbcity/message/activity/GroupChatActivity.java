/*
 * Shows the group chat room for one event. It reads the room's identifiers from the launching
 * intent and loads stored messages into a pull-to-refresh list through MsgItemHelper. A content
 * observer on the chat provider appends rows as they are stored, pulling down loads older pages,
 * and a "BeKick" broadcast for this jid disables sending. Typed text goes out through the shared
 * message server. Each resume fetches the event's details over HTTP, which the title-bar button
 * needs before it opens a menu chosen by login, publisher and enrollment. Back, by key or button,
 * broadcasts a switch intent, starts the main page and finishes.
 */
package com.obtevan.thumbcity.message.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.event.dialog.DetailMenuByOther;
import com.obtevan.thumbcity.event.jsonbean.EnrollPeople;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.message.adapter.ChatAdapter;
import com.obtevan.thumbcity.message.dialog.GroupchatMenuByAdmin;
import com.obtevan.thumbcity.message.dialog.GroupchatMenuByParticipant;
import com.obtevan.thumbcity.message.modle.GroupChatRoomData;
import com.obtevan.thumbcity.message.modle.GroupChatRoomViews;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatActivity extends BaseActivity {
    private static final String TAG = "GroupChatActivity";
    private GroupChatRoomViews mGroupChatRoomViews;
    private GroupChatRoomData mGroupChatRoomData;
    private ChatAdapter chatAdapter;
    private MsgItemHelper mMsgItemHelper;
    private Context mContext;
    /**
     * Stays null until a detail request returns status 1; showMenu does nothing while it is null.
     */
    private EventDetailBean detailData;
    /**
     * Created with the activity so the same instance is passed to both register and unregister.
     */
    private ContentObserver mChatObserver = new ChatObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_privatechat);
        ApplicationSys.getInstance().addActivity(this);

        init();
    }

    private void init() {

        // Assumes the intent carries extras, since a null bundle would throw here; any missing key
        // simply leaves that field null.
        Bundle datas = getIntent().getExtras();
        mGroupChatRoomData = new GroupChatRoomData(datas.getString("jid"), datas.getString("actTitle"),
                datas.getString("contentId"), datas.getString("msgId"), datas.getString("publishBy"));
        Logger.d(TAG, mGroupChatRoomData.toString());
        mGroupChatRoomViews = new GroupChatRoomViews(this);
        mGroupChatRoomViews.findView();
        // Used later by the kick receiver, the result handler and the menu dialogs.
        mContext = this;
        chatAdapter = new ChatAdapter(this);

        initViewState();

        // Only re-logs in when a server object exists but is not authenticated; with no server
        // object, sending is skipped later.
        if (ApplicationSys.msgServer != null && !ApplicationSys.msgServer.isAuthenticated()) {
            ApplicationSys.msgServer.Login(ApplicationSys.userInforManager.getUserId(), ApplicationSys.userInforManager.getPassWord());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so kick notices are only handled while
        // the screen is visible.
        IntentFilter filter = new IntentFilter("BeKick");
        registerReceiver(systemNoticeReceiver, filter);
    }

    private void initViewState() {
        mGroupChatRoomViews.tvTitle.setText(mGroupChatRoomData.activityTitle);
        mGroupChatRoomViews.btnBack.setOnClickListener(btnClickListener);
        mGroupChatRoomViews.btnGo.setImageDrawable(getResources().getDrawable(R.drawable.topic_detail_title_go));
        mGroupChatRoomViews.btnSendMsg.setOnClickListener(btnClickListener);
        mGroupChatRoomViews.btnGo.setOnClickListener(btnClickListener);
        initListView();
        // With notifyForDescendants true, changes to any chat under this URI fire the observer;
        // MsgItemHelper's row-count check filters them. It is registered after initListView so
        // mMsgItemHelper already exists when onChange runs.
        getContentResolver().registerContentObserver(ChatProvider.CONTENT_URI, true, mChatObserver);
    }

    private void initListView() {
        mMsgItemHelper = new MsgItemHelper(mGroupChatRoomViews.lvMsgContainer, mGroupChatRoomData.jid, getContentResolver(), chatAdapter);
        // Only pulling down from the top starts a refresh, which is used to load older history.
        mGroupChatRoomViews.lvMsgContainer.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout startLabels = mGroupChatRoomViews.lvMsgContainer.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉加载历史消息...");
        startLabels.setRefreshingLabel("正在载入...");
        mGroupChatRoomViews.lvMsgContainer.setAdapter(chatAdapter);
        mGroupChatRoomViews.lvMsgContainer.setOnRefreshListener(refreshListener);
        // The query is asynchronous, so the list fills when it completes rather than before this
        // method returns.
        mMsgItemHelper.initAdapterData();

        // The observer is registered once, in initViewState, and unregistered in onDestroy.
        ListView listView = mGroupChatRoomViews.lvMsgContainer.getRefreshableView();
        // Returns false, so scrolling still works while the keyboard is hidden on touch.
        listView.setOnTouchListener(mOnTouchListener);

    }

    private void sendMessageIfNotNull() {
        // Empty input returns without clearing; whitespace-only text passes this check and is
        // sent.
        if (mGroupChatRoomViews.etMsgText.getText().length() < 1)
            return;
        // With no server object the text is not sent, but the field is still cleared below.
        if (ApplicationSys.msgServer != null) {
            String msgtext = mGroupChatRoomViews.etMsgText.getText().toString();
            Msg chatMsg = new Msg(msgtext, mGroupChatRoomData.contentId, mGroupChatRoomData.msgId, mGroupChatRoomData.activityTitle,
                    TimeUtil.getFormatTime(new Date().getTime(), "yyyy-MM-dd HH:mm:ss"),
                    ApplicationSys.userInforManager.getNickName(), ApplicationSys.userInforManager.getLogoUrlIndex(),
                    ApplicationSys.userInforManager.getUserId());

            chatMsg.setMsgId(mGroupChatRoomData.msgId);
            chatMsg.setPublishBy(mGroupChatRoomData.publishBy);
            chatMsg.setMsgType("G");
            ApplicationSys.msgServer.sendGroupChatMessage(mGroupChatRoomData.jid, chatMsg);
            // sendGroupChatMessage is called whether or not the session is authenticated; this
            // branch only logs the unauthenticated case.
            if (!ApplicationSys.msgServer.isAuthenticated())
                Logger.d(TAG, "消息已经保存随后发送:" + chatMsg.toString());
        }
        mGroupChatRoomViews.etMsgText.setText(null);

    }

    @Override
    protected void onStop() {
        if (ApplicationSys.msgServer != null) {
            // Resets the new-message count the server keeps for this room when the screen stops.
            ApplicationSys.msgServer.clearNewMsgCount(mGroupChatRoomData.jid);
        }
        // Pairs with the register call in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(systemNoticeReceiver);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(mChatObserver);
        super.onDestroy();
    }

    private class ChatObserver extends ContentObserver {

        public ChatObserver() {
            // The Handler binds to the thread that builds the activity's fields, the main thread,
            // so onChange may touch the adapter.
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "ChatObserver.onChange: " + selfChange);

            // Re-queries this room's rows; only rows past the known count are appended.
            mMsgItemHelper.addNewData2Adapter();

        }
    }

    private BroadcastReceiver systemNoticeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String jid = intent.getStringExtra("jid");

            // removed from this group chat: disable sending
            if (jid != null) {
                Logger.d(TAG, "receiver:" + jid);

                // Notices for other rooms are ignored; once disabled, the send button stays off
                // for the life of this activity.
                if (jid.equals(mGroupChatRoomData.jid)) {
                    Toast.makeText(mContext, "你已被移出群聊", Toast.LENGTH_SHORT).show();

                    mGroupChatRoomViews.btnSendMsg.setEnabled(false);
                    mGroupChatRoomViews.btnSendMsg.setBackgroundResource(R.color.details_no_ticket);
                }
            }

        }
    };

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Logger.d(TAG, "ontouch");
            hideInputMethod(mGroupChatRoomViews.etMsgText);
            return false;
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            if (mMsgItemHelper.canLoadMoreHistoryData()) {
                mMsgItemHelper.addHistoryData2Adapter();
            } else {
                // With no more history the refresh still has to be completed, or the indicator
                // would keep spinning; it is closed after 500 ms.
                mGroupChatRoomViews.lvMsgContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGroupChatRoomViews.lvMsgContainer.onRefreshComplete();
                    }
                }, 500L);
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
                    showMenu();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * mHandler acts on only MSG_GETDATA and MSG_NOTICE_CANCELOERDOROK; the other codes fall
     * through its switch.
     */
    public static final int MSG_GETDATA = 98;
    public static final int MSG_NOTICE_ORDEROK = 99;
    public static final int MSG_NOTICE_ADDSTOREOK = 100;
    public static final int MSG_NOTICE_CANCELSTOREOK = 101;
    public static final int MSG_NOTICE_CANCELOERDOROK = 102;
    private HttpGetAsyncTask.ResultHandler resultHandlerEvent = new HttpGetAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            // Stays -1 for a null or unparsable response. A JSON body without "status" defaults to
            // 1 and counts as success, so only an explicit other value or a parse failure shows
            // the error dialog.
            int isSuccess = -1;
            String noticeDetails = mContext.getResources().getString(R.string.detailactivity_menudialog_err);

            if (result != null) {
                Logger.d(TAG, result);
                try {
                    JSONObject jObject = new JSONObject(result);
                    isSuccess = jObject.optInt("status", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Closes the loading dialog opened in getDetailData before either outcome is shown.
            dissmissDialog();
            if (isSuccess == 1) {
                // The whole response body is mapped onto EventDetailBean.
                detailData = new Gson().fromJson(result, EventDetailBean.class);
            }
            else {
                new CommonDialogConfirm(mContext, null, noticeDetails, null).show();
            }
        }
    };

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GETDATA:
                    // Re-fetches details, letting a menu dialog that holds mHandler ask for fresh
                    // data.
                    getDetailData();
                    break;
                case MSG_NOTICE_CANCELOERDOROK:
                    goBack();
                    break;
            }
        }

    };

    /**
     * Runs the request on an async task and shows a loading dialog that resultHandlerEvent
     * dismisses; parameters are encoded as UTF-8 into the query string.
     */
    private void getDetailData() {// 获取活动详情
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", ApplicationSys.userInforManager.getUserId());
        params.put("key", ApplicationSys.userInforManager.getKey());
        params.put("conid", mGroupChatRoomData.contentId);
        params.put("actid", mGroupChatRoomData.msgId);

        String urlDetails = HttpApi.wrapGetParameter("https://app.backend.example/mobile/ios/bbgo/iosdetail.do", params, "UTF-8");
        HttpGetAsyncTask getDetail = new HttpGetAsyncTask(resultHandlerEvent);
        getDetail.execute(urlDetails);
        String wait = getResources().getString(R.string.event_details_loading);
        showDialog(this, wait);
    }

    private void showMenu() {
        if (detailData == null || detailData.act.deleteFlag.equals("Y"))// 活动没数据或者活动已删除，不添加活动点击事件
            return;
        if (!ApplicationSys.userInforManager.isLogined()) {
            String str = mContext.getResources().getString(R.string.event_details_notlogged);
            new CommonDialogConfirm(mContext, null, str, null).show();
        } else if (detailData.act.publishBy.equals(ApplicationSys.userInforManager.getUserId())) {
            new GroupchatMenuByAdmin(mContext, detailData).show();
        } else if (isEventParticipant(detailData)) {// 参加了活动
            new GroupchatMenuByParticipant(mContext, detailData, mHandler).show();
        } else {// 没参加活动
            new DetailMenuByOther(mContext, detailData, mHandler).show();
        }

    }

    private boolean isEventParticipant(EventDetailBean data) {// 判断是否参加了活动
        boolean flag = false; // 没参加
        String logedUserId = ApplicationSys.userInforManager.getUserId();
        // A null or empty enrollment list means not enrolled; otherwise user ids are compared one
        // by one until a match.
        if (data.enrollPeople == null || data.enrollPeople.size() == 0) {
            return flag;
        } else {
            for (EnrollPeople enrollPoeple : data.enrollPeople) {
                if (enrollPoeple.userId.equals(logedUserId)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Details are fetched on every resume, so the menu reflects the latest enrollment after
        // returning to this screen.
        getDetailData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed;
        // Only the down event of the back key is taken over; all other keys go to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    private void goBack() {
        sendBroadcast(new Intent("com.obtevan.thumbcity.event.activity.switch"));
        Intent intent = new Intent();
        // Opens the main page by explicit component name and then finishes, instead of just
        // finishing this screen.
        ComponentName componentName = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.event.activity.MainActivityPage");
        intent.setComponent(componentName);
        mContext.startActivity(intent);
        this.finish();
    }
}
