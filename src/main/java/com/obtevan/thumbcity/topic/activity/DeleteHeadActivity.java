/*
 * Shows a topic's deputy heads in a grid and lets the user add one, up to two. onResume starts a
 * background fetch of the list, parses it with Gson into headBean, and posts a message to the
 * handler, which rebuilds the grid and enables or disables the add button on the main thread.
 * Fields such as headBean and list are shared between the fetch thread and the UI thread. The add
 * button opens DistributionHeadActivity with the current count. Leaving the screen resets
 * DeleteHeadAdapter.showDeleteButton.
 */
package com.obtevan.thumbcity.topic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.topic.adapter.DeleteHeadAdapter;
import com.obtevan.thumbcity.topic.bean.DeputyHeadBean;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.obtevan.thumbcity.topic.interfaces.RefresDeleteHeadAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DeleteHeadActivity extends BaseActivity implements
												RefresDeleteHeadAdapter {

	private DeleteHeadAdapter deleteAdapter;
	private EnrollPeopleGrideView grideView;
	private TextView noHeadTv;
	private ImageButton btnBack;
	private TextView tvTitle;
	private TextView tvDone;
	private Button addBut;// 设置团长按钮
	private Context context;
	private String userIdA;// 选取的团长
	private String subjectId;
	private String mResult;// http返回值
	private DeputyHeadBean headBean;
	/**
	 * Carried in Message.arg1 rather than Message.what; the handler switches on arg1.
	 */
	private final int TAG_GETHEAD_LIST_SUCCESS = 1;
	private String headUrl;// 获取团长列表
	private String deputyHeadUrl;
	private String userId;
	private String key;
	private TextView noNetwork,noData;
	private List<ResultList> list;
	private Resources resources;// 应用资源
	private String contentId;
	
	/**
	 * Created when the activity is built, so it handles messages on the main thread and may touch
	 * views that the fetch thread must not.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			switch (msg.arg1) {

			case TAG_GETHEAD_LIST_SUCCESS:// 获取列表成功
				// Two heads is the limit, so the add button is greyed and made unclickable at
				// exactly two.
				if (headBean.resultList.size() == 2) {
					addBut.setBackgroundResource(R.drawable.details_noticket);
					addBut.setClickable(false);
				} else {
					addBut.setBackgroundResource(R.drawable.partshare_selector);
					addBut.setClickable(true);
				}

				list.clear();
				for (int i = 0; i < headBean.resultList.size(); i++) {
					list.add(headBean.resultList.get(i));
				}
				// An empty ResultList always goes at the end of the list. A list size of 1
				// therefore means no heads were returned. For example, 1 head gives a size of 2
				// and the grid is shown.
				ResultList rList = new ResultList();
				list.add(rList);
				if (list.size() == 1) {
					if(noHeadTv.getVisibility() == View.GONE){
						noHeadTv.setVisibility(View.VISIBLE);
					}
					noHeadTv.getVisibility();
					if(grideView.getVisibility() == View.VISIBLE){
						grideView.setVisibility(View.GONE);
					}
					grideView.getVisibility();
				} else {
					if(noHeadTv.getVisibility() == View.VISIBLE){
						noHeadTv.setVisibility(View.GONE);
					}
					noHeadTv.getVisibility();
					if(grideView.getVisibility() == View.GONE){
						grideView.setVisibility(View.VISIBLE);
					}
					grideView.getVisibility();
					// A new adapter is built on each success instead of notifying the old one, so
					// deleteAdapter always points at the list now on screen.
					deleteAdapter = new DeleteHeadAdapter(context, list,
							subjectId);
					grideView.setAdapter(deleteAdapter);
				}

				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_delete_head_activity);
		// initTitle must run first because it assigns context, which checkNetwork reads on the
		// next line.
		initTitle();
		if (checkNetwork(context)) {
			init();
		} else {
			// When offline, list stays null; onResume uses that to run init once the network
			// returns.
			noNetwork.setVisibility(View.VISIBLE);
		}
	}

	
	private void initTitle() {
		key = ApplicationSys.userInforManager.getKey();
		userId = ApplicationSys.userInforManager.getUserId();
		subjectId = getIntent().getStringExtra("subjectId");
		contentId = getIntent().getStringExtra("contentId");
		context = this;
		resources = context.getResources();
		View v = findViewById(R.id.add_dele_head);
		btnBack = (ImageButton) v.findViewById(R.id.btn_back_titlebar);
		btnBack.setOnClickListener(new ViewClickListener());
		tvTitle = (TextView) v.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText("设置");
		tvDone = (TextView) v.findViewById(R.id.tv_done_titlebar);
		// 有没有网
		noNetwork = (TextView) findViewById(R.id.no_network);
		noData = (TextView) findViewById(R.id.no_data);
	}

	private void init() {
		findView();
		initViewClick();
		initData();
	}

	private void initData() {
		list = new ArrayList<ResultList>();

	}

	private void findView() {
		grideView = (EnrollPeopleGrideView) findViewById(R.id.topic_set);
		addBut = (Button) findViewById(R.id.head_add_but);
		noHeadTv = (TextView) findViewById(R.id.no_head_tv);
	}

	private void initViewClick() {
		addBut.setOnClickListener(new ViewClickListener());
	}

	protected void onResume() {
		super.onResume();
		if (!checkNetwork(context)) {
			showToast(context, "没有网络");
		} else {
			// A null list means init was skipped in onCreate, so views and listeners are set up
			// here before the first fetch.
			if (list == null) {
				noNetwork.setVisibility(View.GONE);
				init();
			}
			getHeadData("first");
			
		}
	}
	
	
	/**
	 * A tag of "first" repaints the grid on success; any other tag only refreshes headBean without
	 * posting a message. A null parse result or a status other than "1" leaves the screen
	 * unchanged.
	 */
	private void getHeadData(final String tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				headUrl = "";
				headUrl = "https://app.sample-service.example/mobile/subject/searchDeputyHeadList.do?";
				headUrl =headUrl
						+ "subjectId="
						+ subjectId
						+ "&userId="
						+ userId
						+ "&key=" + key;
				// Runs off the main thread because HttpGet blocks on the network.
				mResult = HttpGetUtils.HttpGet(headUrl, "");
				Gson gson = new Gson();
				headBean = gson.fromJson(mResult, DeputyHeadBean.class);
				if (headBean != null && headBean.status.equals("1")) {
					if (tag.equals("first")) {
						sendMessage(TAG_GETHEAD_LIST_SUCCESS);
					} 
				}
			}
		}).start();
	}

	class ViewClickListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				DeleteHeadAdapter.showDeleteButton = false;
				finish();
				break;
			case R.id.head_add_but:
				// The refresh runs asynchronously, so the size checks below read headBean as it
				// stood before this click.
				getHeadData("refresh");
				if(headBean == null || headBean.resultList == null){
					break; // the deputies have not come yet: the refresh above fetches them again
				}
				// With one head, that head's userId goes along as userIdA. With zero heads, only
				// the topic IDs and the count are sent.
				if(headBean.resultList.size() == 1){
					userIdA = headBean.resultList.get(0).userId;
					Intent intent = new Intent();
					intent.putExtra("subjectId", subjectId);
					intent.putExtra("userIdA", userIdA);
					intent.putExtra("contentId", contentId);
					intent.putExtra("size",headBean.resultList.size()+"");
					intent.setClass(context, DistributionHeadActivity.class);
					context.startActivity(intent);
				}else if(headBean.resultList.size() == 0){
					Intent intent = new Intent();
					intent.putExtra("subjectId", subjectId);
					intent.putExtra("contentId", contentId);
					intent.putExtra("size",headBean.resultList.size()+"");
					intent.setClass(context, DistributionHeadActivity.class);
					context.startActivity(intent);
				}else if(headBean.resultList.size() >= 2){
				showToast(context,"团长最多有两个");
				}
			}
		}
	}

	@Override
	public void refresAdapterData() {
		list.clear();
		if (deleteAdapter != null) {
			deleteAdapter.notifyDataSetChanged();
		}
		getHeadData("first");
	}

	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so a held key does not call finish
		// repeatedly. The static delete-mode flag is cleared the same way as the title-bar back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			DeleteHeadAdapter.showDeleteButton = false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
