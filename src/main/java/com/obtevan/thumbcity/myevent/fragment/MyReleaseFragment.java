/*
 * Shows the events the current user has published, fetched page by page from a list endpoint using
 * the user id and key. getListData and getMoreData each run an HTTP GET on a new thread, parse the
 * JSON with Gson into the shared myevent field, and post a tag in arg1 to handler. Handler then
 * rebuilds or extends the adapter. Pull-to-refresh restarts at page 1, and load-more increments
 * the static pageNo, so page state is shared by every instance of this fragment. A status of 7 or
 * 8 clears accountNumberDisable, which stops further load-more requests.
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
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.obtevan.thumbcity.myevent.adapter.MyReleaseEventAdapter;
import com.obtevan.thumbcity.myevent.bean.Myevent;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自己发起的活动列表
 */
@SuppressLint("NewApi")
public class MyReleaseFragment extends BaseFragment implements
		EventTypeListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	// 活动列表接口地址
	private static final String LIST_URL = "https://app.host.example/mobile/ios/bbgo/list.do";

	private Resources resources;
	private EventTypeListView Xlistview;
	private MyReleaseEventAdapter myReleaseAdapter;
	Myevent myevent;
	private List<Rows> list;
	/**
	 * Static, so the count keeps growing across instances; it is only incremented and copied into
	 * start.
	 */
	private static int refreshCnt = 0;
	private Handler mHandler;
	private int start = 0; // 开始条目
	/**
	 * Static, so the value survives across fragment instances; getListData resets it to 1 and
	 * getMoreData increments it before each request.
	 */
	private static int pageNo = 1; // 当前页数
	/**
	 * These tags travel in Message.arg1, not what, and choose the branch in handler.
	 */
	private final int TAG_GETLISTING = 0, TAG_GETMOREDATE = 1,
			TAG_GETMORENULLDATE = 2, ACCOUNT_NUMBER_DISABLE = 3,
			PASSWORD_MODIFY = 4;
	public List<Rows> listrows;
	/**
	 * Becomes true once a further page has been appended; onLoad then calls showiew on the list.
	 */
	private Boolean mshow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept for later string lookups from handler and from posted error runnables.
		resources = getActivity().getResources();
		View view = inflater.inflate(R.layout.myreleasefragment, container,
				false);
		// 添加此Activity 到管理器里
		ApplicationSys.getInstance().addActivity(getActivity());
		// init must run before getListData so that Xlistview and its listener exist when a
		// response arrives.
		init(view);
		getListData();
		return view;
	}

	// 停止刷新，更新时间
	private void onLoad() {
		if (mshow) {
			Xlistview.showiew();
		}
		Xlistview.stopRefresh();
		Xlistview.stopLoadMore();
		Xlistview.setRefreshTime("刚刚");
	}

	// 根据请求结果更新列表
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that created the fragment, so the list view is touched
		// there rather than on the request threads.
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case TAG_GETLISTING:
				// The first page replaces list. An empty page hides the list view and shows a
				// toast, but an adapter is still attached. Fewer than 10 rows, e.g. 7, hides the
				// load-more footer.
				list = myevent.rows;
				if (list.size() != 0) {
					dissmissDialog();
				} else if (list.size() == 0) {
					dissmissDialog();
					Xlistview.setVisibility(View.GONE);
					showToast(getActivity(),
							resources.getString(R.string.not_data));
				}
				myReleaseAdapter = new MyReleaseEventAdapter(getActivity(),
						list);
				Xlistview.setAdapter(myReleaseAdapter);
				if (list.size() < 10) {
					Xlistview.hideView();
				}
				break;
			case TAG_GETMOREDATE:
				List<Rows> data = myevent.rows;
				// Checks the size of list before the new rows are appended.
				if (list.size() < 10) {
					Xlistview.hideView();
				}
				mshow = true;
				// Appends so the adapter holds every page in request order; list is the rows
				// object taken from the first page.
				list.addAll(data);
				myReleaseAdapter.setData(list);
				dissmissDialog();
				break;
			case TAG_GETMORENULLDATE:
				dissmissDialog();
				Xlistview.hideView();
				showToast(getActivity(), getActivity().getResources().getString(
						R.string.no_more_information));
				break;
			case ACCOUNT_NUMBER_DISABLE:
				dissmissDialog();
				showToast(getActivity(),
						getActivity().getResources().getString(
								R.string.account_number_disable));
				break;
			case PASSWORD_MODIFY:
				dissmissDialog();
				showToast(getActivity(),
						getActivity().getResources().getString(
								R.string.password_modify));
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Read once when the fragment is constructed, so later changes to the stored key are not seen
	 * by this instance.
	 */
	private String key = ApplicationSys.userInforManager.getKey();
	private String userId = ApplicationSys.userInforManager.getUserId();
	/**
	 * True means load-more requests are allowed.
	 */
	private boolean accountNumberDisable = true;

	/**
	 * 请求更多数据
	 */
	private void getMoreData() {
		// Incremented before the thread starts, so the first load-more after a reset to 1 requests
		// page 2.
		pageNo++;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = HttpGetUtils.HttpGet(
						LIST_URL + "?pageNo=" + pageNo
								+ "&userId=" + userId + "&isPublish=true"
								+ "&key=" + key, "");
				JSONArray jarray;
				try {
					jarray = new JSONObject(data).getJSONArray("rows");
					// Rows are checked before the Gson parse; an empty array sends
					// TAG_GETMORENULLDATE, which hides the footer and shows a no-more-information
					// toast.
					if (jarray.length() != 0 && jarray != null) {
						Gson myeventData = new Gson();
						myevent = myeventData.fromJson(data, Myevent.class);
						if (myevent != null) {
							sendMessage(TAG_GETMOREDATE, "");
						}
					} else {
						sendMessage(TAG_GETMORENULLDATE, "");
					}
				} catch (JSONException e) {
					// On a parse failure the dialog is closed by posting to handler rather than
					// from this thread.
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

	/**
	 * 请求数据
	 */
	private void getListData() {
		pageNo = 1; // 初始化第一页
		showDialog(getActivity(), "正在加载数据");
		new Thread(new Runnable() {
			@Override
			public void run() {

				String URL = LIST_URL + "?pageNo=1"
						+ "&userId=" + userId + "&isPublish=true"
						+ "&key=" + key;

				// 日志中不输出 key
				Logger.d("我发布活动的URL=", URL.substring(0, URL.indexOf("&key=")));
				String data = HttpGetUtils.HttpGet(URL, "");

				try {
					JSONObject json = new JSONObject(data);
					Gson myeventData = new Gson();
					myevent = myeventData.fromJson(data, Myevent.class);
					// Status is checked after the Gson parse. On 7 or 8 the method returns before
					// TAG_GETLISTING, so the list is left as it was and later onLoadMore calls do
					// nothing.
					if (json.getString("status").equals("7")) {
						// 账号被禁用
						accountNumberDisable = false;
						sendMessage(ACCOUNT_NUMBER_DISABLE, "");
						return;
					} else if (json.getString("status").equals("8")) {
						// 密码被修改
						accountNumberDisable = false;
						sendMessage(PASSWORD_MODIFY, "");
						return;
					} else if (myevent != null) {
						sendMessage(TAG_GETLISTING, "");
					}
				} catch (JSONException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							dissmissDialog();
							showToast(getActivity(),
									resources.getString(R.string.not_data));
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Only the tag is carried, in arg1; handler reads nothing else from the message.
	 */
	private void sendMessage(int tag, String str) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * 初始化视图
	 * 
	 * @param view
	 */
	private void init(View view) {
		listrows = new ArrayList<Rows>();
		mHandler = new Handler();
		Xlistview = (EventTypeListView) view
				.findViewById(R.id.myrelease_fragment_listview);

		// 设置是否加载
		Xlistview.setPullLoadEnable(true);

		// 设置上下拉监听
		Xlistview.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {

		// After a 50 ms delay, start takes the incremented count and myevent is cleared before the
		// new page-1 request.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				start = ++refreshCnt;
				myevent = null;
				getListData();
				// onLoad runs right after the request thread starts, so the refresh header stops
				// before the data arrives.
				onLoad();
			}
		}, 50);

	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skipped after a status 7 or 8 response.
				if (accountNumberDisable) {
					showDialog(getActivity(), "正在加载数据");
					myevent = null;
					getMoreData();
					// Runs as soon as the thread is started; handler updates the list later, when
					// the response arrives.
					Xlistview.stopLoadMore();
				}

			}
		}, 50);
	}

}
