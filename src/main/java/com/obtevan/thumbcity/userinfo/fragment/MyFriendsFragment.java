/*
 * Shows the signed-in user's pending friend requests above their friend list, fetching both from
 * the server on background threads and handing each result to the main thread through a Handler
 * keyed on Message.arg1. On creation, if the network is available, the request list is fetched
 * first; its success or failure branch then starts page one of the friend list, so the two
 * requests run in sequence. Further pages come through getMoreData, which advances pageNo and
 * appends rows to the existing adapter, then reports back through the ILoadDataComplete given to
 * the constructor. The fields fenApplyBean, MessageList and pageNo are written by worker threads
 * and read in handleMessage.
 */
package com.obtevan.thumbcity.userinfo.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.userinfo.adapter.MyFriendsAdapter;
import com.obtevan.thumbcity.userinfo.adapter.MyFriendsApplyAdapter;
import com.obtevan.thumbcity.userinfo.bean.FriendsApplyBean;
import com.obtevan.thumbcity.userinfo.bean.MyFriendsBean;
import com.obtevan.thumbcity.userinfo.bean.RosterList;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.obtevan.thumbcity.userinfo.view.MScrollListView;
import com.obtevan.thumbcity.userinfo.view.Utility;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

/**
 * 我的好友
 * 
 */
@SuppressLint("ValidFragment")
public class MyFriendsFragment extends BaseFragment {

	private RelativeLayout applyLayout;
	private TextView applyTv;
	private LinearLayout applyFriendsLayout;
	private MScrollListView friendsListview;
	private NoScrollListView applyListview;
	private LinearLayout friendsLayout;

	/**
	 * Last parsed friend-list page; both the first-page and the next-page requests overwrite it
	 * before posting their message.
	 */
	private MyFriendsBean MessageList;
	private MyFriendsApplyAdapter friendsApplyAdapter;
	private MyFriendsAdapter friendsAdapter;
	@SuppressLint("ValidFragment")
	private TextView noFriendsTv;
	private TextView noApplyTv;
	private LinearLayout myFriendsLyaout;

	/**
	 * Codes carried in Message.arg1 from the worker threads to handler. Code 5 signals that an
	 * extra friend page arrived, not request-list data.
	 */
	private final int TAG_REQUEST_APPLY_LIST_SUCCESS = 1;
	private final int TAG_REQUEST_APPLY_LIST_FAILURE = 2;
	private final int TAG_REQUEST_LIST_SUCCESS = 3;
	private final int TAG_REQUEST_LIST_FAILURE = 4;
	private final int TAG_REQUEST_APPLY_LIST_SUCCESS_MOREDATE = 5;

	private String userId, key;

	/**
	 * Toggle for the request section: 0 means expanded and 1 means collapsed. ViewClickListener
	 * flips it.
	 */
	private int zhankai = 0;
	private DisplayMetrics dm;

	private String friendsUrl, friendsApplyUrl;
	private String friendResult, applyResult;

	
	/**
	 * Rows behind the friend adapter, indexed by position in the item click handler and extended
	 * in place when a further page arrives.
	 */
	private List<RosterList> roster;

	private FriendsApplyBean fenApplyBean;

	/**
	 * Friend-list page last loaded; reset to 1 by getFriendsDate, raised before each next-page
	 * request and lowered again if that page fails or is empty.
	 */
	private int pageNo = 1;
	private TextView notFriends;
	private PullToRefreshScrollView scrollViewContainer;
	private ILoadDataComplete listenerLoadDataComplete;

	@SuppressLint("ValidFragment")
	public MyFriendsFragment(ILoadDataComplete listen, PullToRefreshScrollView scrollViewContainer) {
		this.listenerLoadDataComplete = listen;
		this.scrollViewContainer = scrollViewContainer;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_friends_fragment, container, false);
		ApplicationSys.getInstance().addActivity(getActivity());
		inint(view);

		// Without network only the text notice is shown and no request is made; checkNetwork has
		// already shown a toast.
		if (!checkNetwork(getActivity())) {
			notFriends.setVisibility(View.VISIBLE);
			notFriends.setText("无网络");
		} else {
			
				getFriendsApplyDate();
			
		}

		return view;
	}

	/**
	 * Returns true when NetworkJudgment reports a connection, otherwise shows a toast and returns
	 * false.
	 */
	public Boolean checkNetwork(Context mMainActivity) {
		Boolean b = NetworkJudgment.checkNetworkAvailable(mMainActivity);
		if (!b) {
			showToast(mMainActivity, "亲，请连接网络!");
			return false;
		}

		return true;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void inint(View view) {
		initUrlMyInfo();
		findView(view);
		initViewClick();
	}

	private void initUrlMyInfo() {
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();
	}

	@SuppressLint("InflateParams")
	@SuppressWarnings("deprecation")
	private void findView(View view) {
		this.notFriends = (TextView) view.findViewById(R.id.not_friends);
		this.applyLayout = (RelativeLayout) view.findViewById(R.id.apply_layout);
		this.applyTv = (TextView) view.findViewById(R.id.apply_tv);
		this.applyFriendsLayout = (LinearLayout) view.findViewById(R.id.my_apply_friends_layout);
		this.applyListview = (NoScrollListView) view.findViewById(R.id.my_friends_apply_listview);

		this.myFriendsLyaout = (LinearLayout) view.findViewById(R.id.my_friends_lyaout);

		this.friendsListview = (MScrollListView) view.findViewById(R.id.my_friends_listview);

		this.friendsLayout = (LinearLayout) view.findViewById(R.id.friends_linear_layout);

		// Returning true for down, move and up consumes those touches, so the list's own touch
		// handling does not receive them; other actions return false and pass through.
		friendsListview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// 当手指按下的时候
				case MotionEvent.ACTION_DOWN:
					return true;
				// 当手指移动的时候
				case MotionEvent.ACTION_MOVE:
					return true;
				// 当手松开的时候
				case MotionEvent.ACTION_UP:
					return true;
				}
				return false;
			}
		});

		this.noFriendsTv = (TextView) view.findViewById(R.id.no_friends_tv);
		this.noApplyTv = (TextView) view.findViewById(R.id.no_apply_tv);

	}

	/**
	 * Opens a private chat with the tapped friend, reading the friend from roster at the clicked
	 * position, so roster must stay in adapter order. The jid joins the friend's userId, "@" and a
	 * fixed host; the content and activity extras are empty strings.
	 */
	private void initListViewClick(ListView listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent mIntent = new Intent();
		    	ComponentName mComponentName = new ComponentName("com.obtevan.thumbcity",
		    			"com.obtevan.thumbcity.message.activity.PrivateChatActivity");
		    	mIntent.setComponent(mComponentName);
				/**
				 * 传递到聊天界面数据，remoteJid要通过用个userId加上域名组成
				 */
		    	Bundle datas = new Bundle();
		    	
		    	datas.putString("jid", roster.get(postion).userId+"@"+"203.0.113.10");
		    	datas.putString("remoteUsserId", roster.get(postion).userId);
		    	datas.putString("logoUrl", roster.get(postion).logoUrl);
		    	datas.putString("nickName", roster.get(postion).nickName);
		    	datas.putString("contentId", "");
		    	datas.putString("actId", "");
		    	datas.putString("actTitle", "");
		    	
		    	mIntent.putExtras(datas);	
				getActivity().startActivity(mIntent);
			}
			
		});
	}

	private void initViewClick() {

		applyLayout.setOnClickListener(new ViewClickListener());
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null)
				return;

			switch (msg.arg1) {
			// An empty request list hides the request header and section; a non-empty one gets a
			// new adapter whose callback reloads the request list. Either way page one of the
			// friends is requested next.
			case TAG_REQUEST_APPLY_LIST_SUCCESS:

				if (fenApplyBean.applyList.size() == 0) {
					applyLayout.setVisibility(View.GONE);
					applyFriendsLayout.setVisibility(View.GONE);
					getFriendsDate();
				} else {
					applyLayout.setVisibility(View.VISIBLE);
					friendsApplyAdapter = new MyFriendsApplyAdapter(getActivity(), fenApplyBean.applyList, mLoadDataListener);
					applyListview.setAdapter(friendsApplyAdapter);
				}
				getFriendsDate();

				break;
			case TAG_REQUEST_LIST_SUCCESS:

				// An empty page shows the "no friends" text and hides the list; otherwise roster
				// takes the new rows and a fresh adapter replaces any earlier one.
				if (MessageList.rosterList.size() == 0) {
					noFriendsTv.setVisibility(View.VISIBLE);
					friendsListview.setVisibility(View.GONE);
				} else {
					noFriendsTv.setVisibility(View.GONE);
					if(friendsListview.getVisibility()==View.GONE){
						friendsListview.setVisibility(View.VISIBLE);
					}
					roster = MessageList.rosterList;
					
					// The adapter is given the screen width in pixels read from the default
					// display.
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					friendsAdapter = new MyFriendsAdapter(getActivity(), roster, dm.widthPixels);
					friendsListview.setAdapter(friendsAdapter);
					Utility.setListViewHeightBasedOnChildren(friendsListview);
				}

				break;

			case TAG_REQUEST_APPLY_LIST_FAILURE:

				getFriendsDate();

				break;
			// Stops the pull-to-refresh indicator; both first-page and next-page failures arrive
			// here.
			case TAG_REQUEST_LIST_FAILURE:

				scrollViewContainer.onRefreshComplete();
			
				break;
				
			case TAG_REQUEST_APPLY_LIST_SUCCESS_MOREDATE:
				
				// With no adapter yet, the first-page path has not shown any rows, so the arrived
				// page is shown as a first page by re-dispatching this same message as
				// TAG_REQUEST_LIST_SUCCESS.
				if (friendsAdapter == null) {
					noFriendsTv.setVisibility(View.GONE);
					msg.arg1 = TAG_REQUEST_LIST_SUCCESS;
					handleMessage(msg);
					listenerLoadDataComplete.onLoadComplete();
					break;
				}
				// listRoster is the same object as roster, so addAll grows roster itself; ten
				// shown rows plus a ten-row page give twenty.
				List<RosterList> listRoster = roster;
				listRoster.addAll(MessageList.rosterList);
				
				friendsAdapter.setData(listRoster);
				listenerLoadDataComplete.onLoadComplete();
				
			default:
				break;
			}
		}
	};

	/**
	 * 获取好友申请列表
	 */
	private void getFriendsApplyDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				friendsApplyUrl = null;
				// A null bean counts as failure, so the friend list is still requested through the
				// failure branch.
				friendsApplyUrl = "https://api.server.example/mobile/ios/user/rosterApplyList.do?";

				friendsApplyUrl = friendsApplyUrl+ "key=" + key + "&userId=" + userId+"";

				applyResult = HttpGetUtils.HttpGet(friendsApplyUrl, "");
				fenApplyBean = new Gson()
						.fromJson(applyResult, FriendsApplyBean.class);
				if (fenApplyBean != null) {
					if (fenApplyBean.status.equals("1")) {
						sendMessage(TAG_REQUEST_APPLY_LIST_SUCCESS);
					} else {
						sendMessage(TAG_REQUEST_APPLY_LIST_FAILURE);
					}

				} else {
					sendMessage(TAG_REQUEST_APPLY_LIST_FAILURE);
				}

			}

		}).start();
	}
	
	/**
	 * 获取个人好友列表
	 */
	private void getFriendsDate() {
		// Resetting pageNo makes the next getMoreData request page 2; this request always asks for
		// page 1. If parsing yields null, no message is posted.
		pageNo = 1;
		new Thread(new Runnable() {

			@Override
			public void run() {
				friendResult = null;
				friendsUrl = null;
				friendsUrl = "https://api.server.example/mobile/ios/user/myRosterList.do?";

				friendsUrl = friendsUrl + "userId=" + userId + "&key=" + key + "&pageNo=" + 1;

				friendResult = HttpGetUtils.HttpGet(friendsUrl, "");
				MessageList = new Gson()
						.fromJson(friendResult, MyFriendsBean.class);
				if (MessageList != null) {
					if (MessageList.status.equals("1")) {
						sendMessage(TAG_REQUEST_LIST_SUCCESS);
					} else {
						sendMessage(TAG_REQUEST_LIST_FAILURE);
					}

				}

			}

		}).start();
	}
	
	private void getFriendsMoreDate() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				friendsUrl = null;
				friendsUrl = "https://api.server.example/mobile/ios/user/myRosterList.do?";

				// For example pageNo 1 becomes 2 and page 2 is requested; a non-"1" status, an
				// empty list or a null result lowers it back to 1, so the next call asks for page
				// 2 again.
				friendsUrl = friendsUrl + "userId=" + userId + "&key=" + key + "&pageNo=" 
							+ (++pageNo);
				friendResult = HttpGetUtils.HttpGet(friendsUrl, "");
				MessageList = new Gson().fromJson(friendResult, MyFriendsBean.class);
				if (MessageList != null) {
					if (MessageList.status.equals("1") && MessageList.rosterList.size()!=0 ) {
						sendMessage(TAG_REQUEST_APPLY_LIST_SUCCESS_MOREDATE);
					} else {
						pageNo--;
						sendMessage(TAG_REQUEST_LIST_FAILURE);
					}

				} else {
					pageNo--;
					sendMessage(TAG_REQUEST_LIST_FAILURE);
				}

			}

		}).start();
	}

	/**
	 * Only arg1 is set; handleMessage reads nothing else from the message.
	 */
	private void sendMessage(int arg1) {
		Message msg = new Message();
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.apply_layout:

				// Tapping while expanded collapses the section and sets the label to "展开"; tapping
				// while collapsed expands it and sets it to "收起".
				if (zhankai == 0) {

					applyTv.setText("展开");
					applyFriendsLayout.setVisibility(View.GONE);
					zhankai = 1;

				} else {
					applyTv.setText("收起");
					zhankai = 0;
					applyFriendsLayout.setVisibility(View.VISIBLE);
				}

				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * The argument is not read; each call simply requests the page after pageNo.
	 */
	public void getMoreData(GetMoreData getMoreData) {
		getFriendsMoreDate();
	}
	
	public interface GetMoreData {
		public void refreshFriends(); 
	}
	/**
	 * Given to the request adapter; when it reports completion, the request list is fetched again,
	 * which in turn reloads page one of the friends.
	 */
	ILoadDataComplete mLoadDataListener = new ILoadDataComplete() {
		
		@Override
		public void onLoadComplete() {
			
			getFriendsApplyDate();
		}
	};
	
	
}
