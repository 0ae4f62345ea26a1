/*
 * Shows the signed-in user's joined events in a pull-to-refresh list, fetched page by page from a
 * remote endpoint. Each fetch runs on a background thread that parses the JSON into the shared
 * myJoin field and then posts an integer tag through sendMessage. The main-thread handler reads
 * myJoin for that tag and updates the list and adapter. A refresh returns to page one and builds a
 * new adapter, while load-more raises the page counter and appends, so the first load must have
 * created the adapter before any append.
 */
package com.obtevan.thumbcity.myevent.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.myevent.adapter.MyJoinEventAdapter;
import com.obtevan.thumbcity.myevent.bean.MyJoin;
import com.obtevan.thumbcity.myevent.bean.MyJoinEvent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我参与的
 */
@SuppressLint("NewApi")
public class MyJoinFragment extends BaseFragment implements EventTypeListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private List<MyJoinEvent> list;
	private List<MyJoinEvent> listMyEvent;
	private EventTypeListView Xlistview;
	private Handler mHandler;
	private static int refreshCnt = 0;
	private int start = 0;
	/**
	 * These tags travel in Message.arg1 and select a branch of the handler's switch.
	 */
	private final int TAG_GETLISTING = 0;
	private final int TAG_GETMOREDATE = 1;
	private final int TAG_GETMORENULLDATE = 2;
	private final int ACCOUNT_NUMBER_DISABLE = 3;
	private final int PASSWORD_MODIFY = 4;
	private int page = 1;
	private Resources resources;
	/**
	 * Set to false when the server reports status 7 or 8; after that onLoadMore sends no more
	 * requests, and nothing here sets it back to true.
	 */
	private boolean accountNumberDisable = true; // 帐号是否可用
	/**
	 * Written by the background threads and read by the handler, so it only ever holds the latest
	 * parsed page.
	 */
	private MyJoin myJoin;
	private MyJoinEventAdapter myJoinEventAdapter;
	private Boolean mshow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		resources = getActivity().getResources();
		View view = inflater.inflate(R.layout.myjoinfragment, container, false);
		ApplicationSys.getInstance().addActivity(getActivity());
		init(view);
		getListData();
		return view;
	}

	private void init(View view) {
		mHandler = new Handler();
		list = new ArrayList<MyJoinEvent>();
		listMyEvent = new ArrayList<MyJoinEvent>();
		Xlistview = (EventTypeListView) view.findViewById(R.id.myjoin_fragment_listview);
		Xlistview.setPullLoadEnable(true);
		Xlistview.setXListViewListener(this);
	}

	private void getListData() {
		showDialog(getActivity(), "正在加载数据");
		// Resetting page here means the next load-more asks for page 2.
		page = 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = ApplicationSys.userInforManager.getKey();
				String userId = ApplicationSys.userInforManager.getUserId();
				// The URL always requests pageNo 1, whatever the page field holds.
				String data = HttpGetUtils.HttpGet("https://app.server.example/mobile/ios/bbgo/"+"myPartActivity.do?pageNo=" + 1 + "&userId="
						+ userId + "&key=" + key, "");
				try {
					Gson gson = new Gson();
					myJoin = gson.fromJson(data, MyJoin.class);
					JSONObject jsonobj = new JSONObject(data);
					// The status is checked before the list: statuses 7 and 8 post their own tags
					// and leave the displayed list untouched.
					if (jsonobj.getString("status").equals("7")) {
						accountNumberDisable = false;
						sendMessage(ACCOUNT_NUMBER_DISABLE, "");
					} else if (jsonobj.getString("status").equals("8")) {
						accountNumberDisable = false;
						sendMessage(PASSWORD_MODIFY, "");
					} else {
						if (myJoin != null) {
							sendMessage(TAG_GETLISTING, "");
						}
					}
				} catch (Exception e) {
					// Any parse or network failure only closes the dialog, and the current list
					// stays as it was.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissDialog();
						}
					});
				}

			}
		}).start();
	}

	// 加载更多
	private void getLoadMoreData() {
		showDialog(getActivity(), "正在加载数据");
		// The page is raised on the calling thread before the worker reads it into the URL; after
		// the first load, for example, page goes from 1 to 2.
		page++;
		new Thread(new Runnable() {

			@Override
			public void run() {
				String key = ApplicationSys.userInforManager.getKey();
				String userId = ApplicationSys.userInforManager.getUserId();
				String data = HttpGetUtils.HttpGet("https://app.server.example/mobile/ios/bbgo/"+"myPartActivity.do?pageNo=" + page + "&userId="
						+ userId + "&key=" + key, "");
				try {
					Gson gson = new Gson();
					myJoin = gson.fromJson(data, MyJoin.class);
					// A null result or an empty page both post the no-more tag, which hides the
					// footer.
					if (myJoin == null || myJoin.MyPartList.size() == 0) {
						sendMessage(TAG_GETMORENULLDATE, "");
					} else {
						if (myJoin != null) {
							sendMessage(TAG_GETMOREDATE, "");
						}
					}
				} catch (Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissDialog();
						}
					});
				}
			}
		}).start();
	}

	private void sendMessage(int tag, String content) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * Created when the fragment is constructed, so handleMessage runs on the thread that built the
	 * fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_GETLISTING:
				list = myJoin.MyPartList;
				if (list.size() != 0) {
					dissmissDialog();
				} else if (list.size() == 0) {
					dissmissDialog();
					Xlistview.setVisibility(View.GONE);
					showToast(getActivity(), resources.getString(R.string.not_data));
				}
				myJoinEventAdapter = new MyJoinEventAdapter(getActivity(), list);
				Xlistview.setAdapter(myJoinEventAdapter);
				// For example, a first page of 7 events hides the load-more footer.
				if (list.size() < 10) {
					Xlistview.hideView();
				}
				break;
			case TAG_GETMOREDATE:
				List<MyJoinEvent> data = myJoin.MyPartList;
				// Appends in place to the same list the adapter already holds, then passes it back
				// to the adapter with setData.
				list.addAll(data);
				// Here the size counts every page loaded so far, so the footer hides only when the
				// total is under 10.
				if (list.size() < 10) {
					Xlistview.hideView();
				}
				// Tells onLoad to show the footer again on later refreshes.
				mshow = true;
				myJoinEventAdapter.setData(list);
				dissmissDialog();
				break;
			case TAG_GETMORENULLDATE:
				dissmissDialog(); // 关闭弹出框
				Xlistview.hideView();
				showToast(getActivity(), getActivity().getResources().getString(R.string.no_more_information));
				break;
			case ACCOUNT_NUMBER_DISABLE:
				dissmissDialog();
				showToast(getActivity(), getActivity().getResources().getString(R.string.account_number_disable));
				break;
			case PASSWORD_MODIFY:
				dissmissDialog();
				showToast(getActivity(), getActivity().getResources().getString(R.string.password_modify));
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {

	}

	private void onLoad() {
		// onLoad is called right after the refresh thread starts, so the refresh indicator stops
		// before the new data arrives.
		if (mshow) {
			Xlistview.showiew();
		}
		Xlistview.stopRefresh();
		Xlistview.stopLoadMore();
		Xlistview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				start = ++refreshCnt;
				// Cleared so that a stale page cannot be read if the new request fails.
				myJoin = null;
				getListData();
				onLoad();
			}
		}, 50);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// When the account is disabled, stopLoadMore is not called here either.
				if (accountNumberDisable) {
					myJoin = null;
					getLoadMoreData();
					Xlistview.stopLoadMore();

				}
			}
		}, 50);
	}
}
