/*
 * Shows event search results. It reads the filters (area, label, hotWord, text, type) from the
 * launching intent, picks one of two server endpoints, and fetches the first page on a background
 * thread, parsing the JSON with Gson into instance fields. The worker thread posts a numeric code
 * in Message.arg1 to handler. Because handler was created on the main thread, its code can build
 * an EventSearchAdapter or a PartyAdapter and attach it to the list view. Pull-to-refresh reruns
 * the first-page search, and load-more increments pageNo and appends the new rows to the current
 * list. The parsed beans pass from worker to handler only through fields, so each message reads
 * whatever the latest request stored.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.event.adapter.EventSearchAdapter;
import com.obtevan.thumbcity.event.adapter.PartyAdapter;
import com.obtevan.thumbcity.event.bean.MyEventactivity;
import com.obtevan.thumbcity.event.bean.SearchEventBean;
import com.obtevan.thumbcity.event.jsonbean.CollectionBean;
import com.obtevan.thumbcity.event.jsonbean.Rows;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IXListViewListener so the custom list view can call onRefresh and onLoadMore on pull
 * gestures.
 */
public class EventSearchActivity extends BaseActivity implements EventTypeListView.IXListViewListener{
	private TextView tvTitle;
	private ImageButton btnBack;
	private EventTypeListView mListView;
	private Context mContext;
	private Resources mResources;
	private Handler mHandler;
	private EventSearchAdapter eventAdapter;
	private PartyAdapter eventTypeAdapter;
	private String label;
	private String hotWord;
	private String text;
	private String key;
	private String type;
	private String userId;
	private String searchResult;
	private String area;
	private String searchUrl;
	private String strUrl;
	private SearchEventBean searchBean;
	private CollectionBean collectionBean;
	private List<MyEventactivity> list;
	/**
	 * The codes come in OK/ON pairs: OK means rows arrived, ON means an empty result or, for
	 * first-page requests, a failed parse. The four pairs cover first page by keyword, first page
	 * by type, more by type and more by keyword.
	 */
	private final int TAG_SEARCH_DATE_OK = 1;
	private final int TAG_SEARCH_DATE_ON = 2;
	private final int TAG_SEARCH__TYPE_DATE_OK = 3;
	private final int TAG_SEARCH__TYPE_DATE_ON = 4;
	private final int TAG_SEARCH__TYPE_MORE_DATE_OK = 5;
	private final int TAG_SEARCH__TYPE_MORE_DATE_ON = 6;
	private final int TAG_SEARCH_MORE_DATE_OK = 7;
	private final int TAG_SEARCH_MORE_DATE_ON = 8;
	/**
	 * Current page. First-page URLs hard-code pageNo=1, and getMoreData increments before building
	 * its URL, so the first load-more asks for page 2.
	 */
	private int pageNo = 1;
	private TextView noNetwork;
	private TextView noData;
	/**
	 * Holds the type-search rows; load-more appends into this same list object.
	 */
	public List<Rows> listRows;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_search_result_activity);
		ApplicationSys.getInstance().addActivity(this);
		initTitle();
		// The network check needs mContext, which initTitle has just set. With no network, only
		// the no-network view is shown and no list listener is installed.
		if (checkNetwork(mContext)) {
			init();
		} else {
			noNetwork.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Creates the empty result lists and looks up the no-network and no-data views that later
	 * paths toggle.
	 */
	private void initTitle(){
		mContext = this;
		mResources = mContext.getResources();
		list = new ArrayList<MyEventactivity>();
		listRows  = new ArrayList<Rows>();
		View view = findViewById(R.id.event_search_result_titlebar);
		btnBack = (ImageButton)view.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(new ViewClick());
		tvTitle = (TextView)view.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText("搜索结果");
		noNetwork = ((TextView) findViewById(R.id.no_network));
		noData = ((TextView) findViewById(R.id.no_data));
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		// findView must run first because handler writes to mListView. getIntentDta must finish
		// before the worker thread reads the filter fields.
		findView();
		getIntentDta();
		showDialog(mContext, "正在加载");
		getSearchData();
	}
	
	private void getIntentDta(){
		area = getIntent().getStringExtra("area");
		// This fixed value means no area restriction; it becomes an empty string, so the request
		// sends a blank area parameter.
		if (area.equals("不限")) {
			area = "";
		}
		label = getIntent().getStringExtra("label");
		hotWord = getIntent().getStringExtra("hotWord");
		text = getIntent().getStringExtra("text");
		type = getIntent().getStringExtra("type");
		// key and userId go into every URL without encoding.
		key = ApplicationSys.userInforManager.getKey();
		userId = ApplicationSys.userInforManager.getUserId();
	}
	
	private void findView() {
		mListView = (EventTypeListView) findViewById(R.id.event_search_listview);
		mHandler = new Handler();
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
	}
	
	/**
	 * 获取搜索数据
	 */
	private void getSearchData(){
		// Four mutually exclusive branches, chosen by which single filter differs from its "0" or
		// "-1" default. Example: label, hotWord and text all "0" with type "5" selects the type
		// listing. If two filters are set, for example label and text, no branch matches and no
		// message is posted.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("test","area=="+area+" label=="+label+" hotWord=="+hotWord+" text=="+text+" type=="+type);
				if (label.equals("0") && hotWord.equals("0") && text.equals("0") 
						&& !type.equals("-1")) {
					// The type listing parses into CollectionBean. A null parse and an empty rows
					// list both lead to the ON code.
					searchUrl = "https://app.eventsite.example/mobile/ios/bbgo/list.do?";
					strUrl = "&type="+type+"&pageNo=1&userId="+userId+"&area="+encodeParam(area);
					// strUrl starts with "&" so it can follow key directly. For type "5", userId
					// "7" and an empty area, the query becomes
					// key=K&type=5&pageNo=1&userId=7&area=.
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					collectionBean = new Gson().fromJson(searchResult, CollectionBean.class);
					if (collectionBean != null) {
						if (collectionBean.rows.size() != 0) {
							sendMessage(TAG_SEARCH__TYPE_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH__TYPE_DATE_ON);
						}
					} else {
						sendMessage(TAG_SEARCH__TYPE_DATE_ON);
					}
				}
				
				// The three keyword branches differ only in the parameter they send. Each requires
				// status "1" and a non-empty activity list before reporting OK.
				if (label.equals("0") && hotWord.equals("0") && type.equals("-1") && !text.equals("0")) {
					searchUrl = "http://app.eventsite.example/mobile/ios/bbgo/findActivity.do?";
					strUrl = "&area="+encodeParam(area)+"&text="+encodeParam(text.toString().trim())+"&pageNo=1&userId="+userId;
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					searchBean = new Gson().fromJson(searchResult, SearchEventBean.class);
					if (searchBean != null && searchBean.status.equals("1")) {
						if (searchBean.activity.size() != 0) {
							sendMessage(TAG_SEARCH_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH_DATE_ON);
						}
					} else {
						sendMessage(TAG_SEARCH_DATE_ON);
					}
				}
				
				if (text.equals("0") && type.equals("-1") && hotWord.equals("0") && !label.equals("0")) {
					searchUrl = "http://app.eventsite.example/mobile/ios/bbgo/findActivity.do?";
					strUrl = "&area="+encodeParam(area)+"&label="+encodeParam(label.trim())+"&pageNo=1&userId="+userId;
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					searchBean = new Gson().fromJson(searchResult, SearchEventBean.class);
					if (searchBean != null && searchBean.status.equals("1")) {
						if (searchBean.activity.size() != 0) {
							sendMessage(TAG_SEARCH_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH_DATE_ON);
						}
					} else {
						sendMessage(TAG_SEARCH_DATE_ON);
					}
				}
				
				if (text.equals("0") && type.equals("-1") && label.equals("0") && !hotWord.equals("0")) {
					searchUrl = "http://app.eventsite.example/mobile/ios/bbgo/findActivity.do?";
					strUrl = "&area="+encodeParam(area)+"&hotWord="+encodeParam(hotWord.trim())+"&pageNo=1&userId="+userId;
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					searchBean = new Gson().fromJson(searchResult, SearchEventBean.class);
					if (searchBean != null && searchBean.status.equals("1")) {
						if (searchBean.activity.size() != 0) {
							sendMessage(TAG_SEARCH_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH_DATE_ON);
						}
					} else {
						sendMessage(TAG_SEARCH_DATE_ON);
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Dispatches on arg1, not on what. Each first-page case dismisses the loading dialog shown by
	 * init.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_SEARCH_DATE_OK:
				dissmissDialog();
				list = searchBean.activity;
				// With two or fewer results, pull-to-load is turned off for this list.
				if(list.size()<=2){
					mListView.setPullLoadEnable(false);
				}
				eventAdapter = new EventSearchAdapter(mContext, list);
				mListView.setAdapter(eventAdapter);
				break;
			case TAG_SEARCH_DATE_ON:
				dissmissDialog();
				noData.setVisibility(View.VISIBLE);
				break;
				
			case TAG_SEARCH__TYPE_DATE_OK:
				dissmissDialog();
				listRows = collectionBean.rows;
				
				eventTypeAdapter = new PartyAdapter(listRows, mContext);
				mListView.setAdapter(eventTypeAdapter);
				break;
				
			case TAG_SEARCH__TYPE_DATE_ON:
				dissmissDialog();
				noData.setVisibility(View.VISIBLE);
				break;
				
			case TAG_SEARCH__TYPE_MORE_DATE_OK:
				// mList is the same object as listRows, so addAll grows the list the adapter
				// already holds. setisChecked receives the new total, for example 10 + 10 = 20.
				List<Rows> mList = listRows;
				mList.addAll(collectionBean.rows);
				eventTypeAdapter.setisChecked(mList.size());
				eventTypeAdapter.setData(mList);
				break;
				
			case TAG_SEARCH__TYPE_MORE_DATE_ON:
				showToast(mContext, "没有更多数据了");
				break;
				
			case TAG_SEARCH_MORE_DATE_OK:
				// listEvent is the same object as list, so the appended activities stay in place
				// for the next load-more.
				List<MyEventactivity> listEvent = list;
				listEvent.addAll(searchBean.activity);
				eventAdapter.setData(listEvent);
				break;
				
			case TAG_SEARCH_MORE_DATE_ON:
				showToast(mContext, "没有更多数据了");
				break;
				
			}
		};
	};
	
	/**
	 * Only arg1 carries the code; the what field stays at its default of 0.
	 */
	private void sendMessage(int type){
		Message msg = new Message();
		msg.arg1 = type;
		handler.sendMessage(msg);
	}
	
	/**
	 * Uses form encoding, so a space becomes "+". UTF-8 is always available, which leaves the
	 * raw-value fallback effectively unreachable.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
	
	private void getMoreData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A type other than "-1" pages through the listing endpoint; otherwise the keyword
				// endpoint is used. Messages are posted only when the parse is non-null and, for
				// keywords, only when status is "1".
				if (!type.equals("-1")) {
					pageNo++;
					searchUrl = null;
					searchUrl = "https://app.eventsite.example/mobile/ios/bbgo/list.do?";
					strUrl = "&type="+type+"&pageNo="+pageNo+"&userId="+userId+"&area="+encodeParam(area);
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					collectionBean = new Gson().fromJson(searchResult, CollectionBean.class);
					
					if (collectionBean != null) {
						if (collectionBean.rows.size() != 0) {
							sendMessage(TAG_SEARCH__TYPE_MORE_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH__TYPE_MORE_DATE_ON);
						}
					}
				}else {
					searchUrl = null;
					pageNo++;
					searchUrl = "http://app.eventsite.example/mobile/ios/bbgo/findActivity.do?";
					// Precedence is hotWord, then label, then text. Example: hotWord "0" and label
					// "music" gives &label=music. In this path text is encoded without trimming.
					strUrl = "&area="+encodeParam(area)+(!hotWord.equals("0") ? "&hotWord="+encodeParam(hotWord.trim())
							: !label.equals("0") ? "&label="+encodeParam(label.trim()) : "&text="+encodeParam(text))+"&pageNo="+pageNo+"&userId="+userId;
					searchUrl += "key="+key+strUrl;
					searchResult = HttpGetUtils.HttpGet(searchUrl, "");
					searchBean = new Gson().fromJson(searchResult, SearchEventBean.class);
					
					if (searchBean != null && searchBean.status.equals("1")) {
						if (searchBean.activity.size() != 0) {
							sendMessage(TAG_SEARCH_MORE_DATE_OK);
						} else {
							sendMessage(TAG_SEARCH_MORE_DATE_ON);
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * Called right after the request thread starts, so the header and footer reset before the data
	 * arrives.
	 */
	private void onLoad() {
		mListView.showiew();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Runs 50 ms later on the main thread. Resetting pageNo means the next load-more fetches
		// page 2 again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageNo = 1;
				getSearchData();
				onLoad();
			}
		}, 50);
	}

	@Override
	public void onLoadMore() {
		// pageNo is changed inside getMoreData's worker thread, not here.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getMoreData();
				onLoad();
			}
		}, 50);
	}
	
	/**
	 * Handles only the title-bar back button, which closes this screen.
	 */
	public class ViewClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				EventSearchActivity.this.finish();
				break;
			
			}
		}
		
	}
}
