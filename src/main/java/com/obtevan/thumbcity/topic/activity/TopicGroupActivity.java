/*
 * Shows a subject's groups in a pull-to-refresh list backed by TopicGroupAdapter, using the
 * subjectId and contentId from the launching intent. The adapter reloads the subject on every
 * onResume and fetches more when the user pulls up from the bottom. onLoadComplete, the
 * ILoadDataComplete callback, ends the refreshing state. Tapping the create row opens
 * CreateChatsChoiceMembersActivity with the same two ids.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.topic.adapter.TopicGroupAdapter;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class TopicGroupActivity extends BaseActivity implements ILoadDataComplete{
	private static final String TAG = "TopicGroupActivity";
	

	private TopicGroupAdapter groupAdapter;
	
	private View titleBar;
	private ImageButton btnClose;
	private ImageButton btnPostSetting;
	private TextView tvTitle;
	private RelativeLayout layoutCreate;
	private PullToRefreshListView listGroup;
	private String subjectId;
	private String contentId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_group_activity);
		initData();
		initView();
	}

	private void initData() {
		groupAdapter = new TopicGroupAdapter(this);
		// Either id is null if the launching intent did not carry it, and that null is passed on
		// to the adapter and to the next activity.
		subjectId = getIntent().getStringExtra("subjectId");
		contentId = getIntent().getStringExtra("contentId");
	}
	
	private void initView() {
		titleBar = findViewById(R.id.topic_group_titlebar);
		btnClose = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		btnPostSetting = (ImageButton)titleBar.findViewById(R.id.btn_go_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);

		layoutCreate = (RelativeLayout) findViewById(R.id.topic_group_createlayout);
		listGroup = (PullToRefreshListView) findViewById(R.id.topic_group_list);

		btnPostSetting.setImageResource(R.drawable.topic_detail_title_go);
		tvTitle.setText(R.string.topic_group_title);
		btnClose.setOnClickListener(clickListener);
		btnPostSetting.setOnClickListener(clickListener);
		layoutCreate.setOnClickListener(clickListener);
		// PULL_FROM_END enables only the pull-up gesture at the bottom of the list; pulling down
		// from the top does nothing.
		listGroup.setMode(Mode.PULL_FROM_END);
		listGroup.setOnRefreshListener(refreshListener);
		// The arguments (false, true) select only the end loading layout. Despite the variable
		// name, these labels apply to the bottom footer used by PULL_FROM_END.
		ILoadingLayout startLabels = listGroup
				.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉加载更多...");
		startLabels.setRefreshingLabel("正在载入...");
		
		listGroup.setAdapter(groupAdapter);

	}

	private OnRefreshListener<ListView> refreshListener = new OnRefreshListener<ListView>() {

		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Each pull-up asks the adapter for data for the same subjectId. The list stays in its
			// refreshing state until onLoadComplete is called.
			groupAdapter.getData(subjectId);
		}
	};

	private View.OnClickListener clickListener = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				finish();
				break;
			case R.id.topic_group_createlayout:
				gotoGroupCreateActivity();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this call performs the first load as well as
		// the reload when the user returns from another screen.
		groupAdapter.refreshDate(subjectId);
		
	}

	
	private void gotoGroupCreateActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CreateChatsChoiceMembersActivity.class);
		intent.putExtra("subjectId", subjectId);
		intent.putExtra("contentId", contentId);
		
		// A fixed tag extra is sent along with both ids to the member-choice screen.
		intent.putExtra("activityTag", "B");
		startActivity(intent);
	}

	public void onLoadComplete() {
		// Returns the pull-to-refresh footer from refreshing to idle.
		listGroup.onRefreshComplete();
	}

	
	
}
