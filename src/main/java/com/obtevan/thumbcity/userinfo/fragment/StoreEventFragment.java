/*
 * Shows the user's stored events in a pull-to-refresh list, paging through the list.do endpoint.
 * getListData and getLoadMoreData fetch on background threads, parse the JSON with Gson and post
 * an arg1 tag plus the parsed bean to handler. Handler then updates the list, adapter, dialog and
 * toasts. The page counter is raised before a load-more request and lowered again only when that
 * request fails. A first-page status of 7 or 8 clears accountNumberDisable, and from then on
 * onLoadMore sends no more requests.
 */
package com.obtevan.thumbcity.userinfo.fragment;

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
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.event.jsonbean.CollectionBean;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.obtevan.thumbcity.userinfo.adapter.StoreEventAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class StoreEventFragment extends BaseFragment implements EventTypeListView.IXListViewListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private EventTypeListView Xlistview;
	private Handler mHandler;

	private List<Rows> list;
	private int start = 0;

	private static int refreshCnt = 0;
	private CollectionBean myJoin;
	private StoreEventAdapter myJoinEventAdapter;
	/**
	 * Values carried in Message.arg1 to tell handler which outcome a worker thread reached; they
	 * must stay distinct because the switch picks its branch by them.
	 */
	private final int TAG_GETLISTING = 0;
	private final int TAG_GETMOREDATE = 1;
	private final int TAG_GETMORENULLDATE = 2;
	private final int ACCOUNT_NUMBER_DISABLE = 3;
	private final int PASSWORD_MODIFY = 4;
	private final int TAG_GETLISTFAILED = 5;
	private final int TAG_GETMOREFAILED = 6;

	/**
	 * Page last requested: getListData resets it to 1, and each load-more raises it before the
	 * request, so the first load-more asks for page 2.
	 */
	private int page = 1;
	/**
	 * True until a first-page response carries status 7 or 8; while false, onLoadMore does
	 * nothing.
	 */
	private boolean accountNumberDisable = true;
	private Boolean mshow = false;

	private Resources resources;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resources = getActivity().getResources();
		View view = inflater.inflate(R.layout.myjoinfragment, container, false);
		ApplicationSys.getInstance().addActivity(getActivity());
		init(view);
		getListData();
		return view;
	}

	private void init(View view) {
		mHandler = new Handler();
		list = new ArrayList<Rows>();
		Xlistview = (EventTypeListView) view.findViewById(R.id.myjoin_fragment_listview);
		Xlistview.setPullLoadEnable(true);
		Xlistview.setXListViewListener(this);
		Xlistview.setDivider(null);

	}

	private void getListData() {
		showDialog(getActivity(), "正在加载数据");
		page = 1;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String URL = "https://api.portal.example/mobile/ios/bbgo/list.do?" + "pageNo=" + 1 + "&isStore=true" + "&userId="
						+ ApplicationSys.userInforManager.getUserId() + "&key="
						+ ApplicationSys.userInforManager.getKey();
				// the session key is left out of the log
				Logger.d(StoreEventFragment.class.getSimpleName(), URL.substring(0, URL.indexOf("&key=")));
				String data = HttpGetUtils.HttpGet(URL, "");
				try {
					CollectionBean bean = new Gson().fromJson(data, CollectionBean.class);
					myJoin = bean;
					// Status is read from the raw JSON, not the bean; a reply with no status field
					// throws JSONException and is reported as TAG_GETLISTFAILED.
					JSONObject json = new JSONObject(data);
					if (json.getString("status").equals("7")) {
						accountNumberDisable = false;
						sendMessage(ACCOUNT_NUMBER_DISABLE, "");
					} else if (json.getString("status").equals("8")) {
						accountNumberDisable = false;
						sendMessage(PASSWORD_MODIFY, "");
					} else if (bean != null) {
						sendMessage(TAG_GETLISTING, bean);
					}
				} catch (Exception e) {
					sendMessage(TAG_GETLISTFAILED, "");
				}
			}
		}).start();

	}

	private void getLoadMoreData() {
		showDialog(getActivity(), "正在加载数据");
		// Raised before the thread starts so the URL reads the new value; TAG_GETMOREFAILED takes
		// it back.
		page++;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = ApplicationSys.userInforManager.getKey();
				String userId = ApplicationSys.userInforManager.getUserId();
				String data = HttpGetUtils.HttpGet("https://api.portal.example/mobile/ios/bbgo/list.do?pageNo=" + page
						+ "&isStore=true" + "&userId=" + userId + "&key=" + key, "");
				try {

					CollectionBean bean = new Gson().fromJson(data, CollectionBean.class);
					myJoin = bean;
					if (bean == null) {
						sendMessage(TAG_GETMOREFAILED, "");
					} else if (bean.rows.size() == 0) {
						sendMessage(TAG_GETMORENULLDATE, "");
					} else {
						sendMessage(TAG_GETMOREDATE, bean);
					}
				} catch (Exception e) {
					sendMessage(TAG_GETMOREFAILED, "");
				}

			}
		}).start();
	}

	private void sendMessage(int tag, String content) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void sendMessage(int tag, CollectionBean bean) {
		Message msg = new Message();
		msg.arg1 = tag;
		msg.obj = bean;
		handler.sendMessage(msg);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (accountNumberDisable) {
					myJoin = null;
					getLoadMoreData();
					Xlistview.stopLoadMore();
				}
			}
		}, 50);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	private void onLoad() {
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
				myJoin = null;
				getListData();
				onLoad();
			}
		}, 50);
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs the fragment, and the view updates below happen there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply can arrive after the fragment is detached; with no activity the message is
			// dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.arg1) {
			case TAG_GETLISTING:
				// The first page replaces the list, and a new adapter is built each time, so a
				// refresh discards pages added by load-more.
				list = ((CollectionBean) msg.obj).rows;
				if (list.size() != 0) {
					dissmissDialog();
				} else if (list.size() == 0) {
					dissmissDialog();
					Xlistview.setVisibility(View.GONE);
					showToast(getActivity(), resources.getString(R.string.not_data));
				}
				myJoinEventAdapter = new StoreEventAdapter(getActivity(), list);
				Xlistview.setAdapter(myJoinEventAdapter);
				// Fewer than 10 rows is treated as a single page and hideView is called; for
				// example, 7 rows hides it and 10 keeps it.
				if (list.size() < 10) {
					Xlistview.hideView();
				}
				break;
			case TAG_GETMOREDATE:
				// This local list shadows the field, hence the StoreEventFragment.this qualifier
				// on the accumulated list.
				List<Rows> list = ((CollectionBean) msg.obj).rows;
				StoreEventFragment.this.list.addAll(list);
				if (StoreEventFragment.this.list.size() < 10) {
					Xlistview.hideView();
				}
				mshow = true;
				myJoinEventAdapter.setData(StoreEventFragment.this.list);
				dissmissDialog();
				break;
			case TAG_GETMORENULLDATE:
				dissmissDialog();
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
			case TAG_GETLISTFAILED:
				dissmissDialog();
				break;
			case TAG_GETMOREFAILED:
				// Undoes the increment made before the request, so the next load-more asks for the
				// same page again.
				page--;
				dissmissDialog();
				break;
			default:
				break;
			}
		}

		;
	};

}
