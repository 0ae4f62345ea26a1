/*
 * Shows the blacklist for one event in a grid. onCreate sets up the title bar and, if the network
 * check passes, reads the "activityid" extra and starts a background fetch. The worker thread
 * builds a query from activityId, userId and key, parses the JSON reply into headBean with Gson,
 * and posts a message only when status is "1". The handler then copies the results into list, adds
 * one blank entry and attaches a new adapter. refresAdapter clears list and repeats the same
 * fetch.
 */
package com.obtevan.thumbcity.event.activity;

import android.annotation.SuppressLint;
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
import com.obtevan.thumbcity.event.adapter.EventBlacklistAdapter;
import com.obtevan.thumbcity.event.interfaces.RefresEventBlacklistInterface;
import com.obtevan.thumbcity.event.jsonbean.EventBlacklistBean;
import com.obtevan.thumbcity.event.jsonbean.ResultList;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class EventBlacklistActivity extends BaseActivity implements RefresEventBlacklistInterface {

	private Context context;
	private Resources resources;
	private EnrollPeopleGrideView enrollGrideView;
	
	// title bar
	private ImageButton btnBack;
	private TextView tvTitle;
	private EventBlacklistAdapter adapter;
	private final int TAG_GETHEAD_LIST_SUCCESS = 1;
	private List<ResultList> list;
	
	private EventBlacklistBean headBean;
	
	private String mUrl;
	private String mResult;
	private String key;
	private String userId;
	private String activityId;
	private TextView noNetwork;
	private TextView noData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.event_blacklist_activity);
		initTitle();
		// initTitle must run first, because it assigns context passed to checkNetwork and finds
		// the noNetwork view shown in the else branch.
		if(checkNetwork(context)){
			init();
			// activityId is set before getBlacklist starts, so the worker thread reads it when
			// building the query.
			activityId = getIntent().getStringExtra("activityid");
			getBlacklist();
		}else{
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	private void initTitle() {
		key = ApplicationSys.userInforManager.getKey();
		userId=ApplicationSys.userInforManager.getUserId();
		context = this;
		resources = context.getResources();
		View headView = findViewById(R.id.add_dele_head);
		btnBack = (ImageButton) headView.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(new ViewClick());
		tvTitle = (TextView) headView.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText("活动黑名单");
		noNetwork = (TextView)findViewById(R.id.no_network);
		noData = (TextView)findViewById(R.id.no_data);
	}

	private void init() {
		findView();
	}

	private void findView() {
		enrollGrideView = (EnrollPeopleGrideView) findViewById(R.id.event_blacklist);
		list = new ArrayList<ResultList>();
	}
	
	private void getBlacklist(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mUrl = null;
				mResult = null;
				mUrl = "http://app.service.example/mobile/ios/bbgo/searchActivityBlackList.do?activityId="+activityId+"&userId="+userId+"&key="+key;
				mResult = HttpGetUtils.HttpGet(mUrl, "");
				// A null bean skips the status check, so no message is sent and the screen stays
				// as it was.
				headBean = new Gson().fromJson(mResult, EventBlacklistBean.class);
				if(headBean!=null){
					// Only status "1" posts a message; any other status leaves the grid empty and
					// noData hidden.
					if(headBean.status.equals("1")){
						sendMessage(TAG_GETHEAD_LIST_SUCCESS);
					}
				}
			}
		}).start();
	}

	/**
	 * arg1 carries the tag that handleMessage switches on.
	 */
	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_GETHEAD_LIST_SUCCESS:
				// An empty result shows noData and attaches no adapter.
				if(headBean.resultList.size()==0){
					noData.setVisibility(View.VISIBLE);
				}else{
				for(int i=0;i<headBean.resultList.size();i++){
					list.add(headBean.resultList.get(i));
				}
				// One blank ResultList is appended after the results, so 3 blacklisted entries
				// give 4 grid items.
				list.add(new ResultList());
				adapter = new EventBlacklistAdapter(context, list,userId,activityId,key);
				enrollGrideView.setAdapter(adapter);
				}
				break;
			}
		}
	};
	
	class ViewClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				// showDeleteButton is static on the adapter, so it is reset here before finishing.
				EventBlacklistAdapter.showDeleteButton=false;
				finish();
				break;
			}
		}
	}

	@Override
	public void refresAdapter() {
		// Clearing list and notifying the old adapter empties the grid until the new reply arrives
		// and the handler builds a fresh adapter.
		list.clear();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
		headBean = null;
		getBlacklist();
	}

}
