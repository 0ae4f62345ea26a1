/*
 * Shows a pull-to-refresh, paged list of hot or recent topics, chosen by whether the "tag" extra
 * is "hottTopic". getMoreTopic and getNextPageData each fetch one page on a new thread, parse it
 * into the shared moreTopics field, and send the outcome as a code in arg1 to handler on the main
 * thread. handler then updates the list and adapter. firstPageOK and pageOK hold 2 while their
 * fetch runs and 1 otherwise, and a refresh or load-more starts only when both are 1, so two
 * fetches never run together.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.common.view.EventTypeListView.IXListViewListener;
import com.obtevan.thumbcity.topic.adapter.MoreTopicAdapter;
import com.obtevan.thumbcity.topic.bean.MoreTopic;
import com.obtevan.thumbcity.topic.bean.Topics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

public class MoreTopicActivity extends BaseActivity  implements IXListViewListener{

	private EventTypeListView topicListView;
	private ImageButton btnBack;
	private TextView tvTitle;
	private Context mContext;
	private Resources mResources;
	private String searchResult;

	private String topicType;
	/**
	 * Backs the adapter: the first page's list replaces it, and later pages are appended to it.
	 */
	private List<Topics> list ; 
	private MoreTopicAdapter adapter;

	/**
	 * Written by the fetch threads and read by handler once their message arrives.
	 */
	private MoreTopic  moreTopics;

	private String url;

	private Handler mHandler;
	/**
	 * Last page requested. A refresh resets it to 1, and it is rolled back when a next-page fetch
	 * finds nothing or fails.
	 */
	private int pageNo;
//	1为可以加载下一页数据
	private int pageOK=1;
//	1为可以请求第一页数据
	private int firstPageOK=1;
	
	private TextView noData;
	private TextView noNetwork;


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_topic_activity);
		initTitle();
		// With no network, the list stays empty under the no-network text. A pull to refresh still
		// tries the first page, since both flags start at 1.
		if(checkNetwork(mContext)){
			initData();
		}
	}

	private void initTitle() {
		// mContext must be set here, because onCreate's network check uses it right after this
		// call returns.
		mContext = this;
		mResources = mContext.getResources();
		topicType = getIntent().getStringExtra("tag");
		mHandler = new Handler();

		topicListView = (EventTypeListView) findViewById(R.id.more_topic_listview);
		topicListView.setPullLoadEnable(true);
		topicListView.setXListViewListener(this);
		noData = (TextView)findViewById(R.id.no_data);
		noNetwork = (TextView) findViewById(R.id.no_network);
		
		View view = findViewById(R.id.more_topic_title);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(new ViewClick());
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		// Any tag other than "hottTopic" selects the recent list, here and in both fetches.
		if(topicType.equals("hottTopic")){
			tvTitle.setText("最热话题");
		}else{
			tvTitle.setText("最新话题");
		}
		
		list = new ArrayList<Topics>();
		
		if(!checkNetwork(mContext)){
			noNetwork.setVisibility(View.VISIBLE);
		}
	}
	
	public class ViewClick implements OnClickListener{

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
	}
	private void initData() {
		getMoreTopic();
	}

	private void getMoreTopic() {
		// Set on the calling thread before the worker starts, so a second refresh or a load-more
		// during this fetch is refused.
		firstPageOK=2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = null;
				pageNo = 1;
				moreTopics =null;
				
				if(topicType.equals("hottTopic")){
					url = "http://api.topics.example/mobile/subject/moreHotSubject.do?pageNo="+pageNo;
				}else{
					url = "http://api.topics.example/mobile/subject/moreRecentSubject.do?pageNo="+pageNo;
				}
				searchResult = HttpGetUtils.HttpGet(url, "");
				try {
					moreTopics = new Gson().fromJson(searchResult, MoreTopic.class);
				} catch (JsonParseException e) {
					moreTopics = null;
				}
				// A null result or a status other than "1" sends 15. Status "1" sends 14 for an
				// empty list and 10 otherwise.
				if(moreTopics==null || !moreTopics.status.equals("1")){
					sendMessage(15);
				}
				if(moreTopics!=null){
					if(moreTopics.status.equals("1")){
						if(moreTopics.list.size() == 0){
							sendMessage(14);
						}else if(moreTopics.list.size()>0){
							sendMessage(10);
						}
					}
				}
			}
		}).start();
	}
	
	
	private void getNextPageData(){
		pageOK=2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				url = null;
				moreTopics =null;
				// pageNo advances before the request, so after page 1 this asks for pageNo=2.
				pageNo++;
				if(topicType.equals("hottTopic")){
					url = "http://api.topics.example/mobile/subject/moreHotSubject.do?pageNo="+pageNo;
				}else{
					url = "http://api.topics.example/mobile/subject/moreRecentSubject.do?pageNo="+pageNo;
				}
				searchResult = HttpGetUtils.HttpGet(url, "");
				try {
					moreTopics = new Gson().fromJson(searchResult, MoreTopic.class);
				} catch (JsonParseException e) {
					moreTopics = null;
				}
				// Uses the same outcome split as the first page, with codes 16, 13 and 11 in place
				// of 15, 14 and 10.
				if(moreTopics==null || !moreTopics.status.equals("1")){
					sendMessage(16);
				}
				if(moreTopics!=null){
					if(moreTopics.status.equals("1")){
						if(moreTopics.list.size() == 0){
							sendMessage(13);
						}else if(moreTopics.list.size()>0){
							sendMessage(11);
						}
					}
				}
			}
		}).start();
	}
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes travel in arg1, not what. Every case resets its fetch's flag to 1, which
			// allows loading again.
			switch (msg.arg1) {
			case 10:
				firstPageOK=1;
				list = moreTopics.list;
				adapter = new MoreTopicAdapter(mContext,list);
				topicListView.setAdapter(adapter);
				break;
			case 11:
				list.addAll(moreTopics.list);
				pageOK=1;
				if(adapter == null){
					adapter = new MoreTopicAdapter(mContext,list);
					topicListView.setAdapter(adapter);
				}
				adapter.setData(list);
				break;
				//没有更多数据
			case 13:
				pageOK=1;
				// Undoing the increment makes the next load-more ask for the same page again. For
				// example, after an empty page 2 it requests 2 again.
				pageNo--;
				Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
				break;
				//无数据
			case 14:
				firstPageOK=1;
				noData.setVisibility(View.VISIBLE);
				break;
			case 15:
				firstPageOK=1;
				break;
			case 16:
				pageOK=1;
				pageNo--;
				break;
			}
		}
	};


	/**
	 *辅助方法
	 */
	private void  sendMessage(int tag){
		Message msg = new Message();
		msg.arg1=tag;
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Ends the list's refresh and load-more indicators. It is called before the new fetch starts,
	 * not when the data arrives.
	 */
	private void onLoad() {
		topicListView.showiew();
		topicListView.stopRefresh();
		topicListView.stopLoadMore();
		topicListView.setRefreshTime("刚刚");
	}
	

	@Override
	public void onRefresh() {
		// After a 50 ms delay, a refresh reloads page 1 only when no fetch is running. Otherwise
		// the pull just ends.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				if(firstPageOK == 1 && pageOK == 1){
					getMoreTopic();
				}
			}
		}, 50);
	}

	@Override
	public void onLoadMore() {
		// Load-more uses the same 50 ms delay and the same guard, fetching the page after pageNo.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
				if(pageOK == 1 && firstPageOK == 1){
					getNextPageData();
				}
			}
		}, 50);
	}
	
}
