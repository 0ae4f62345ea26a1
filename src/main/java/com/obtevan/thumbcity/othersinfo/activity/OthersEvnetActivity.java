/*
 * Shows the events another user has joined or published, with one fragment container that switches
 * between the two lists. onCreate stores the user id from the launching intent in a static field,
 * sets up the title bar, and only goes on to init() when a network check passes. init() looks up
 * the two tab buttons and labels, sets their colours and click listeners, and loads the "joined"
 * fragment by default. Each tab click restyles both tabs and swaps a new fragment into the
 * container in its own transaction.
 */
package com.obtevan.thumbcity.othersinfo.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.othersinfo.fragment.OthersParticipateEventFragment;
import com.obtevan.thumbcity.othersinfo.fragment.OthersPublishingEventFragment;

/**
 * TA发布的或者TA参加的活动*/
@SuppressLint({ "NewApi", "ResourceAsColor" })
public class OthersEvnetActivity extends BaseActivity implements OnClickListener{
	private String TAG="OthersEvnetActivity";
	private Context context;
	private TextView hisjoin_tv,hisevent_tv,tvTitle,tvComplete;
	private OthersParticipateEventFragment participateFragment;
	private OthersPublishingEventFragment publishingFragment;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageButton publishing_activities, participate_activities;
	private TextView publishing_textview, participate_textview;
	private ImageButton btnBack,btnDone;
	// Static, so it keeps whatever value the most recent onCreate read from the "hisUserId" extra,
	// and it is shared by every instance of this activity.
	public static String hisUserId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.othersevent_activity);
		// The launching intent must carry an extras bundle with "hisUserId"; if getExtras()
		// returns null, this line throws.
		hisUserId=this.getIntent().getExtras().getString("hisUserId");
		context=OthersEvnetActivity.this;
		
		View title=(View) findViewById(R.id.userinfo_baseinfo_titlebar);
		btnBack=(ImageButton) title.findViewById(R.id.btn_back_titlebar);
		tvTitle=(TextView) title.findViewById(R.id.tv_title_titlebar);
		btnDone=(ImageButton) title.findViewById(R.id.btn_go_titlebar);
		
		hisjoin_tv=(TextView) title.findViewById(R.id.myjoin_tv);
		hisjoin_tv.setText("TA参加的");
		hisevent_tv=(TextView) title.findViewById(R.id.myevent_tv);
		hisevent_tv.setText("TA发布的");
		tvTitle.setText(R.string.othersinfo_event_title);
		// When offline, init() is skipped, so the tabs get no listeners (not even the back button)
		// and no fragment is loaded; only the toast appears.
		if(checkNetwork(context)){			
			init();
		}else{
			showToast(context, "请连接网络");
		}
	}
	
	// findView must run before initView, because initView dereferences the button and label fields
	// that findView fills.
	private void init() {
		// 找到控件
		findView();
		// 初始化
		initView();
		// 加载默认碎片
		initFragment();
	}

	// The participate list is the default tab, which matches initView giving the participate label
	// the white "selected" colour.
	private void initFragment() {
		participateFragment = new OthersParticipateEventFragment();
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		// 替换
		fragmentTransaction.replace(R.id.myevent_layout_fragment,
				participateFragment);
		// 提交
		fragmentTransaction.commit();
	}

	private void initView() {
		participate_textview.setTextColor(getResources().getColor(R.color.white));
		publishing_textview.setTextColor(getResources().getColor(R.color.blue_word));
		
		publishing_activities.setOnClickListener(this);
		participate_activities.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	

	private void findView() {
		participate_activities = (ImageButton) findViewById(R.id.myjoin_imageview);
		publishing_activities = (ImageButton) findViewById(R.id.myevent_imageview);
		participate_textview = (TextView) findViewById(R.id.myjoin_tv);
		publishing_textview = (TextView) findViewById(R.id.myevent_tv);
	}

	// A fresh transaction is started for every click and committed after the switch, even for the
	// back and default cases where nothing was added to it.
	@Override
	public void onClick(View v) {
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		switch (v.getId()) {
		case R.id.myjoin_imageview:			
			participate_activities.setBackgroundResource(R.drawable.myevnet_but_red);
			publishing_activities.setBackgroundResource(R.drawable.myevent_but_white);
			participate_textview.setTextColor(getResources().getColor(
				R.color.white));
			publishing_textview.setTextColor(getResources().getColor(
				R.color.blue_word));
			// A new fragment instance is created on each tab click, so switching back to a tab
			// builds its content again instead of reusing the earlier fragment.
			participateFragment = new OthersParticipateEventFragment();
			fragmentTransaction.replace(R.id.myevent_layout_fragment,
				participateFragment);		
			break;
		case R.id.myevent_imageview:	
			publishing_textview.setTextColor(getResources().getColor(
				R.color.white));
			participate_textview.setTextColor(getResources().getColor(
				R.color.blue_word));
			publishing_activities.setBackgroundResource(R.drawable.myevnet_but);
			participate_activities.setBackgroundResource(R.drawable.myevent_but_em);
			publishingFragment = new OthersPublishingEventFragment();
			fragmentTransaction.replace(R.id.myevent_layout_fragment,
				publishingFragment);		
			break;
		case R.id.btn_back_titlebar://返回
			finish();
		break;
		default:
			break;
		}
		fragmentTransaction.commit();
	}
}
