/*
 * Shows the events the user in OthersEvnetActivity.hisUserId has published, fetched page by page
 * with isPublish=true. A worker thread fetches each page and parses it with Gson into OthersEvent.
 * The result is handed to handler, whose arg1 decides between replacing the list with page one and
 * appending a later page. The page field holds the last page asked for, and refresh and load-more
 * callbacks start fetches after a 50 ms delay on mHandler.
 */
package com.obtevan.thumbcity.othersinfo.fragment;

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
import com.obtevan.thumbcity.othersinfo.activity.OthersEvnetActivity;
import com.obtevan.thumbcity.othersinfo.adapter.OthersPublishingEventAdapter;
import com.obtevan.thumbcity.othersinfo.bean.OthersEvent;
import com.obtevan.thumbcity.othersinfo.bean.Rows;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人信息界面   发表作品
 */
@SuppressLint("NewApi")
public class OthersPublishingEventFragment extends BaseFragment implements EventTypeListView.IXListViewListener, AdapterView.OnItemClickListener ,View.OnClickListener{
	private String TAG = "OthersPublishingEventFragment";
	private EventTypeListView xListview;
	private OthersPublishingEventAdapter publishingEventAdapter;
	public List<Rows> listrows;
	private Resources resources;
	
	private List<Rows> list;
	
	/**
	 * Static, so refreshes from every instance of this fragment add to the same count.
	 */
	private static int refreshCnt = 0;
	OthersEvent othersEvent;
	
	private Handler mHandler;	
	/**
	 * Sent as Message.arg1 to choose the branch in handleMessage.
	 */
	private final int TAG_GETLISTING = 0;
	private final int TAG_GETMOREDATE = 1;
	private int start = 0;//下拉刷新次数
	/**
	 * Reset to 1 for page one and raised by one for each load-more request.
	 */
	private int page = 1;
	/**
	 * Once true, onLoad calls showiew on the list.
	 */
	private Boolean mshow = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		resources = getActivity().getResources();
		View view = inflater.inflate(R.layout.otherspublishingfragment,
				container, false);
		//把当前activity放入activity管理中
				ApplicationSys.getInstance().addActivity(getActivity());
		init(view);
		showDialog(getActivity(), "正在加载数据");
		// The first fetch begins while the dialog is shown, and the handler dismisses it.
		getListDta();
		return view;

	}
	/*
	 * 获取列表数据
	 */
	private void getListDta() {
		// 从第一页重新加载
		page = 1;
		// The fetched result goes to handler tagged TAG_GETLISTING even when parsing yields null.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://api.eventhub.example/mobile/ios/bbgo/list.do?pageNo=1&userId="+ApplicationSys.userInforManager.getUserId()
						+ "&key=" + ApplicationSys.userInforManager.getKey()+"&hisUserId="+OthersEvnetActivity.hisUserId + "&isPublish=true";
				String html = HttpGetUtils.HttpGet(url, "");
				OthersEvent result = new Gson().fromJson(html, OthersEvent.class);
				handler.obtainMessage(0, TAG_GETLISTING, 0, result).sendToTarget();
			}
		}).start();
	}

	/*
	 * 获取更多列表数据
	 */
	private void getLoadMoreData() {
		page++;
		// The worker reads this final copy rather than page, which may change before the thread
		// runs.
		final int pageNo = page;
		new Thread(new Runnable() {

			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				String url = "https://api.eventhub.example/mobile/ios/bbgo/list.do?pageNo="
						+ pageNo
						+ "&userId="+ApplicationSys.userInforManager.getUserId()+ "&key="
						+ ApplicationSys.userInforManager.getKey()+"&hisUserId="+OthersEvnetActivity.hisUserId + "&isPublish=true";
				String html = HttpGetUtils.HttpGet(url, "");
				OthersEvent result = new Gson().fromJson(html, OthersEvent.class);

				// Empty or missing pages are never posted, and the else branch handles them.
				if (result != null && result.rows != null && result.rows.size() != 0) {
					handler.obtainMessage(0, TAG_GETMOREDATE, 0, result).sendToTarget();

				} else {// 当加载更多的list为0时需过滤
					// When page 3 comes back empty, page returns to 2, and the next load-more asks
					// for 3.
					page = pageNo - 1; // the next "more" asks for this page again
					// Closed here because the handler never runs for this request.
					dissmissDialog();
				}
			}
		}).start();
	}
	
	/**
	 * Created without a Looper argument, so it uses the Looper of the thread constructing the
	 * fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case TAG_GETLISTING:// 获取列表数据
				
				OthersEvent listEvent = (OthersEvent) msg.obj;
				// Missing data counts as an empty list, so the size checks below and later appends
				// have a list.
				list = (listEvent != null && listEvent.rows != null) ? listEvent.rows : new ArrayList<Rows>();
				if(list.size() != 0){
				dissmissDialog();
				}else if(list.size() == 0){
					dissmissDialog();
					xListview.setVisibility(View.GONE);
					showToast(getActivity(),resources.getString(R.string.not_data));
				}
			
				// Page one gets a fresh adapter, replacing whatever the list showed before.
				publishingEventAdapter = new OthersPublishingEventAdapter(list,getActivity());
				xListview.setAdapter(publishingEventAdapter);
				// For example, a first page of 9 rows calls hideView, while 10 rows do not.
				if (list.size() < 10) {

					xListview.hideView();
					
				}
				dissmissDialog();
				break;
				
			case TAG_GETMOREDATE://获取更多数据

				List<Rows> list1 = ((OthersEvent) msg.obj).rows;
				// Adds to the list the adapter already holds.
				list.addAll(list1);
				
				if (list1.size() == 0) {
					xListview.hideView();
					showToast(getActivity(),resources.getString(R.string.no_more_information));
				}
				mshow = true;
				// Counts all rows shown so far, not just this page.
				if (list.size() < 10) {

					xListview.hideView();
				}
				publishingEventAdapter.setData(list);
				dissmissDialog();

				break;
			}
		}
	};
	
	private void init(View view) {
		listrows = new ArrayList<Rows>();

		findView(view);

		mHandler = new Handler();

		xListview.setPullLoadEnable(true);
		xListview.setXListViewListener(this);

	}

	private void findView(View view) {
		
		xListview = (EventTypeListView) view
				.findViewById(R.id.otherspublishevent_fragment_listview);
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * Clears the refreshing and loading states, and calls showiew only after a load-more has
	 * succeeded.
	 */
	private void onLoad() {
		if (mshow) {
			xListview.showiew();
		}
		xListview.stopRefresh();
		xListview.stopLoadMore();
		xListview.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Each refresh increments the shared counter and stores the new value in start.
				start = ++refreshCnt;
				othersEvent =null;
				showDialog(getActivity(), "正在加载");
				getListDta();
				// Called before the new data arrives, so the list stops refreshing while the fetch
				// is still running.
				onLoad();
			}
		}, 50);

	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				othersEvent = null;
				showDialog(getActivity(), "正在加载");
				getLoadMoreData();
				// Ends the load-more state immediately, and the result or the empty branch
				// dismisses the dialog.
				xListview.stopLoadMore();
			}
		}, 50);
	}
}
