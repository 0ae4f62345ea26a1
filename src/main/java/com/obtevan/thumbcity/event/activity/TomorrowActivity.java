/*
 * Shows a paged list of tomorrow's events from a remote list endpoint, with pull-to-refresh and
 * load-more. onCreate wires the views and calls getDatalist. Each fetch runs on a new thread,
 * parses the JSON with Gson into the shared collectionBean field and posts only a tag through
 * sendMessage. handler then reads collectionBean on the main thread to build or extend the
 * adapter. isNextPage gates the gestures: a fetch clears it, and the handler or a failed parse
 * sets it again, so onRefresh and onLoadMore do nothing while a request is pending.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.event.adapter.WeekendAdapter;
import com.obtevan.thumbcity.event.jsonbean.CollectionBean;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TomorrowActivity extends BaseActivity implements
		View.OnClickListener, EventTypeListView.IXListViewListener {
	/**
	 * Rebuilt by every fetch on its worker thread, and it carries the user id and key only when
	 * judgeLand reports a login.
	 */
	private String URL;
	private ImageButton btnBack;
	private ImageButton btnDone;
	private TextView tvTitle;
	private TextView tvComplete;
	private Context mContext;
	private Resources resources;
	private int start = 0;
	/**
	 * This is static, so the count carries over across instances; start just copies the latest
	 * value.
	 */
	private static int refreshCnt = 0;
	private EventTypeListView listView;
	public List<Rows> listrows;
	public List<Rows> list;
	private WeekendAdapter collectionAdapter;
	private Handler mHandler;
	/**
	 * False from the start of a fetch until its result is handled, and both gesture callbacks skip
	 * their work while it is false.
	 */
	private boolean isNextPage;
	/**
	 * These tags travel in Message.arg1 and select the branch taken in handler.
	 */
	private final int TAG_GETMOREDATE = 1;
	private final int TAG_GETNEXTPAGE = 2;
	private final int TAG_GETMORENULLDATE = 3;
	/**
	 * Starts at 1; getLoadMore raises it before requesting and lowers it again when the response
	 * can't be parsed, so from page 1 it requests 2 and on failure returns to 1 for a retry.
	 */
	private int page = 1;
	/**
	 * Set once a further page has been appended; from then on onLoad calls showiew.
	 */
	private Boolean mshow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tomorrowactivity);
		mContext = TomorrowActivity.this;
		init();
		getDatalist();

	}

	/**
	 * Must run before getDatalist, because handler relies on listView and resources being set
	 * here.
	 */
	private void init() {
		resources = getResources();
		listView = (EventTypeListView) findViewById(R.id.tomorrowlistview);
		listrows = new ArrayList<Rows>();

		View view=findViewById(R.id.userinfo_baseinfo_titlebar);
		btnBack=(ImageButton)view.findViewById(R.id.btn_back_titlebar);
		tvTitle=(TextView)view.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText(R.string.tomorrow);
		btnDone=(ImageButton)view.findViewById(R.id.btn_go_titlebar);
		tvComplete=(TextView)view.findViewById(R.id.tv_done_titlebar);
		mHandler = new Handler();
		btnBack.setOnClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
	}
	
	private void getDatalist(){
		showDialog(TomorrowActivity.this, "正在加载");
		isNextPage = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (judgeLand()) {
					URL = "https://api.citylist.example/mobile/ios/bbgo/list.do?pageNo=1&dateType=Tomorrow&userId="
							+ ApplicationSys.userInforManager.getUserId()
							+ "&key=" + ApplicationSys.userInforManager.getKey();
				} else {
					URL = "http://api.citylist.example/mobile/ios/bbgo/list.do?pageNo=1&dateType=Tomorrow&userId=&key=";
				}
				String strResult = HttpGetUtils.HttpGet(URL, "");
				Gson gson = new Gson();
				// The result stays in the shared field for handler to read, and a null result ends
				// the request without any message.
				collectionBean = gson.fromJson(strResult, CollectionBean.class);
				if (collectionBean != null) {
					dissmissDialog();
					sendMessage(TAG_GETMOREDATE, "");
				} else {
					dissmissDialog();
					// Nothing is posted here, so the list keeps its previous rows and only the
					// gate reopens.
					isNextPage = true;
				}
			}
		}).start();		
	}
	
	private void getLoadMore() {
		showDialog(TomorrowActivity.this, "正在加载");
		isNextPage = false;
		page++;
		new Thread(new Runnable() {
			public void run() {
				if (judgeLand()) {
					URL = "https://api.citylist.example/mobile/ios/bbgo/list.do?pageNo="
							+ page
							+ "&dateType=Tomorrow&userId="
							+ ApplicationSys.userInforManager.getUserId()
							+ "&key=" + ApplicationSys.userInforManager.getKey();
				} else {
					URL = "https://api.citylist.example/mobile/ios/bbgo/list.do?pageNo="
							+ page + "&dateType=Tomorrow&userId=&key=";
				}
				String strResult = HttpGetUtils.HttpGet(URL, "");
				Gson gson = new Gson();
				collectionBean = gson.fromJson(strResult, CollectionBean.class);
				// A parsed response with zero rows is the end-of-data signal.
				if(collectionBean != null && collectionBean.rows.size()==0){
					dissmissDialog();
					sendMessage(TAG_GETMORENULLDATE, "");
				}else if (collectionBean != null) {
					dissmissDialog();
					sendMessage(TAG_GETNEXTPAGE, "");
				} else {
					dissmissDialog();
					page--;
					isNextPage = true;
				}
			}
		}).start();

	}
	private boolean judgeLand(){
		if(ApplicationSys.userInforManager.isLogined()){
			return true;
		}else{
			return false;
		}
	}
	CollectionBean collectionBean;
	/**
	 * Only the tag is set, in arg1; the data itself reaches handler through collectionBean.
	 */
	private void sendMessage(int i, String strPage) {
		Message message = new Message();
		message.arg1 = i;
		handler.sendMessage(message);
	}

	/**
	 * Built on the main thread along with the activity, so its messages run there and may touch
	 * views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case TAG_GETMOREDATE:
				isNextPage = true;
				// list is the same object as the first page's rows, and later pages are appended
				// into it.
				list = collectionBean.rows;
				// An empty first page hides the list and shows a toast; 1 to 9 rows call hideView;
				// 10 or more leave the view unchanged.
				if(list.size()==0){
					listView.setVisibility(View.GONE);
					showToast(TomorrowActivity.this, resources.getString(R.string.not_data));
				}else if (list.size() < 10) {
					listView.hideView();
				}
				collectionAdapter = new WeekendAdapter(list, TomorrowActivity.this);
				listView.setAdapter(collectionAdapter);
				break;
			case TAG_GETNEXTPAGE:
				isNextPage = true;
				mshow = true;
				List<Rows> list_data = collectionBean.rows;
				// size counts only the new rows, e.g. 10 shown plus 4 received gives
				// setisChecked(4) and setData with 14 rows.
				int size = list_data.size();
				list.addAll(list_data);
				if (list.size() < 10) {
					listView.hideView();
				}
				collectionAdapter.setisChecked(size);
				collectionAdapter.setData(list);
				break;
			case TAG_GETMORENULLDATE:
					isNextPage = true;
					listView.hideView();
					showToast(mContext, mContext.getResources().getString(R.string.no_more_information));
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_titlebar:
			finish();
			break;

		default:
			break;
		}

	}

	// stop load
	private void onLoad() {
		// mshow stays true after the first appended page, so every later refresh calls showiew.
		if (mshow) {
			listView.showiew();
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// 刷新
		mHandler.postDelayed(new Runnable() {
			public void run() {
				start = ++refreshCnt;
				if (isNextPage) {
					// Clearing the bean and resetting page to 1 makes the refresh replace the list
					// with the first page.
					collectionBean = null;
					page = 1;
					getDatalist();
					// This runs straight after the fetch starts, not when its result arrives.
					onLoad();
				}
			}
		}, 50);
	}

	@Override
	public void onLoadMore() {
		// 加载
		mHandler.postDelayed(new Runnable() {
			public void run() {
				if (isNextPage) {
					collectionBean = null;
					getLoadMore();
					// Ends the load-more indicator at once; the new rows arrive later through
					// handler.
					listView.stopLoadMore();
				}
			}
		}, 50);
	}

}
