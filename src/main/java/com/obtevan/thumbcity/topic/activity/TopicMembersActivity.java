/*
 * Shows the applicants and the members of one topic, with extra controls for the two leader roles.
 * onCreate sets up the title bar and reads subjectId and contentId from the intent. If the network
 * check passes, it shows a loading dialog and starts the apply-list request on a worker thread.
 * Each worker thread stores its parsed bean in a field and posts a tag to the handler, which runs
 * on the main thread. The handler reads roleName from the apply list, starts the member-list
 * request, and fills the apply list and the member grid, so the member list is always requested
 * after roleName is set.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.topic.adapter.EnrollPeopleGrideViewTopicMembersAdapter;
import com.obtevan.thumbcity.topic.adapter.TopicApplyListAdapter;
import com.obtevan.thumbcity.topic.bean.ApplyListMembersBean;
import com.obtevan.thumbcity.topic.bean.TopicMembersListBean;
import com.obtevan.thumbcity.topic.view.BlacklistPopupWidow;
import com.google.gson.Gson;

public class TopicMembersActivity extends BaseActivity{

	/** 是否打开申请列表布局 */
	private boolean openApplyListView = true;
	/** 列表 */
	private NoScrollListView applyListView;
	/** 申请 */
	private LinearLayout applyLayout;
	/** 申请布局 */
	private LinearLayout applyListLayout;
	/** 参与人员 */
	private EnrollPeopleGrideView enrollGrideView;
	/** 申请列表bean */
	private ApplyListMembersBean applyListBean;
	/** 参与成员列表bean */
	private TopicMembersListBean topicMembersBaen;
	/** 角色名 */
	private String roleName;
	/** 主题活动内容id */
	private String subjectId;
	/** 主题活动id */
	private String contentId;
	/** 用户id */
	private String userId;
	/** key */
	private String key;
	/** 加载成员是否是空的 */
	private boolean notMembers = true;
	/** 显示没有数据 */
	private int showNotMembers = 4;
	/** 布局 */
	private View titleBar;
	/** 展开申请布局 */
	private RelativeLayout openApplyLayout;
	/** 点击展开布局 */
	private TextView openApplyTv;
	/** 提示警戒 线 */
	private View lineA;
	/** 申请布局白色展开线 */
	private View layoutLine;
	/** 提示警戒 线 */
	private View lineB; 
	/** 创建参与成员grideView */
	private EnrollPeopleGrideViewTopicMembersAdapter enrollPeopleAdapter;
	/** 申请列表Adapter */
	private TopicApplyListAdapter applydapter;
	/** 没有数据 */
	private LinearLayout notData;
	/** 上下文 */
	private Context mContext;
	/** 资源 */
	private Resources resources;
	/** 返回按钮 */
	private ImageButton btnClose;
	/** 列表按钮 */
	private ImageButton btnMenu;
	/**不能刷新到数据*/
	private TextView notNetworkTv;
	/**不能到数据from服务器*/
	private TextView notDataTv;
	/** 标题 */
	private TextView tvTitle;
	/**
	 * Tags carried in Message.arg1 from the worker threads to the handler; the handler also uses
	 * the literal 17 for a failed or non-"1" apply-list response.
	 */
	private final int TAG_GETAPPLYDATA_NOTDATA = 1;
	private final int TAG_GETAPPLYDATA = 2;
	private final int TAG_GETAPPLY_MEMBERS_NOTDATA = 3;
	private final int TAG_GETAPPLY_MEMBERS_DATA = 4;
	/** 申请列表URL */
	private String applyListUrl;
	/** 返回json */
	private String applyListResult;
	/** 成员列表URL */
	private String topicMembersUrl;
	/** 返回json */
	private String topicMembersResult;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.topic_menbers_activity);
		// Publishes this instance through a static field of FactoryAct, so other code can reach
		// this screen while it exists.
		FactoryAct.topicMembersActivity = this;
		initTitlebar();
		getIntentDta(savedInstanceState);
		// mContext is only assigned inside initTitlebar, so that call must come before this check.
		if (!checkNetwork(mContext)) {
			notNetworkTv.setVisibility(View.VISIBLE);
		}else {
			// Only the online path opens the dialog; the handler dismisses it on member-list
			// results and on tag 17.
			showDialog(mContext, "正在加载中");
			init();
		}
		
	}

	/**
	 * Missing extras leave subjectId and contentId null, and they are then concatenated into the
	 * request URLs as the text "null".
	 */
	private void getIntentDta(Bundle savedInstanceState) {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			subjectId = bundle.getString("subjectId");
			contentId = bundle.getString("contentId");
		}
	}

	private void initTitlebar() {
		mContext =this; 
		ApplicationSys.getInstance().addActivity(this);
		resources = mContext.getResources();
		View titleBar = (View) findViewById(R.id.topic_members_titlebar);
		btnClose =(ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		btnMenu = (ImageButton) titleBar.findViewById(R.id.btn_go_titlebar);
		btnMenu.setImageResource(R.drawable.topic_detail_title_go);
		tvTitle=(TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		tvTitle.setText(resources.getString(R.string.topic_members_title));
		notDataTv =(TextView) findViewById(R.id.not_data_tv);
		notNetworkTv = (TextView) findViewById(R.id.not_network_tv);
	}




	/**
	 *
	 * 初始化
	 */
	private void init() {
		// findView must run before initListener because the listeners are attached to the views it
		// looks up. initDta must run before getApplyData because the URL reads userId and key.
		findView();
		initListener();
		initDta();
		getApplyData();
	}

	/**
	 * 查找控件
	 */
	private void findView() {
		titleBar = (View) findViewById(R.id.topic_members_titlebar);
		openApplyTv = (TextView)findViewById(R.id.open_apply_tv);
		lineA = (View) findViewById(R.id.line_a);
		layoutLine = (View) findViewById(R.id.layout_line);
		lineB = (View) findViewById(R.id.line_b);
		applyListLayout = (LinearLayout)findViewById(R.id.topic_apply_list_layout);
		applyListView = (NoScrollListView)findViewById(R.id.topic_members_apply_listview);
		enrollGrideView = (EnrollPeopleGrideView)findViewById(R.id.topic_apply_enrollpeople_table);
		openApplyLayout = (RelativeLayout)findViewById(R.id.open_apply_layout);
		notData = (LinearLayout)findViewById(R.id.not_data);
		applyLayout = (LinearLayout) findViewById(R.id.topic_menber_apply_layout);

	}
	private void initListener(){
		// The back button and the expand bar each get their own ViewListener. Both dispatch on the
		// view id.
		openApplyLayout.setOnClickListener(new ViewListener());
		btnClose.setOnClickListener(new ViewListener());
	}


	private void initDta() {
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();
	}
	
	
	/**
	 * 得到申请列表
	 */
	public void getApplyData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Built on the worker thread from fields that are set before the thread starts.
				applyListUrl = "http://app.api-host.example"
						+ "/mobile/subject/subjectApplyList.do?subjectId="
						+ subjectId
						+ "&userId="+userId
						+"&key="+key;
				
				applyListResult = HttpGetUtils.HttpGet(applyListUrl, "");
				// Gson returns null for an empty or null body, and that case is reported as tag
				// 17.
				applyListBean = new Gson().fromJson(applyListResult, ApplyListMembersBean.class);
				if (applyListBean == null) {
					sendMessage(17);
					return;
				}

				// Status "1" with an empty applyList gives tag 1, and with a non-empty list gives
				// tag 2. Any other status gives 17.
				if (applyListBean.status.equals("1")) {
					if (applyListBean.applyList.size() == 0) {
						sendMessage(TAG_GETAPPLYDATA_NOTDATA);
					}else if (applyListBean.applyList.size() != 0 && applyListBean.status.equals("1")) {
						sendMessage(TAG_GETAPPLYDATA);
					}
				}else if (!applyListBean.status.equals("1")) {
					sendMessage(17);
				}
			}
		}).start();
	}
	
	/**
	 * 主题成员列表 
	 */
	public void getTopicMembersList() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				topicMembersUrl = "http://app.api-host.example"
						+ "/mobile/subject/searchSubjectMemberList.do?subjectId="
						+ subjectId+"&contentId="+contentId
						+ "&key="+key;
				
				topicMembersResult = HttpGetUtils.HttpGet(topicMembersUrl, "");
				topicMembersBaen = new Gson().fromJson(topicMembersResult, TopicMembersListBean.class);
				// A null bean or a null resultList is treated the same as an empty list: tag 3
				// only closes the dialog.
				if (topicMembersBaen == null || topicMembersBaen.resultList == null) {
					sendMessage(TAG_GETAPPLY_MEMBERS_NOTDATA);
					return;
				}
				// A non-empty list whose status is not "1" sends no message.
				if (topicMembersBaen.resultList.size()==0) {
					sendMessage(TAG_GETAPPLY_MEMBERS_NOTDATA);
				}else if (topicMembersBaen.resultList.size()!=0&&topicMembersBaen.status.equals("1")) {
					sendMessage(TAG_GETAPPLY_MEMBERS_DATA);
				}
			}
		}).start();
	}

	private void sendMessage(int tag) {
		// The handler is built on the main thread with the no-argument constructor, so
		// handleMessage runs there and may touch views.
		Message m =new Message();
		m.arg1 = tag ;
		handler.sendMessage(m);
	}
	/**
	 * 显示申请布局
	 */
	private void setVisibilytyOfApplyLayou() {
		// Only the two leader roles see the apply section and get the menu button wired to the
		// blacklist popup. Every other role gets the section hidden.
		if (roleName.equals("团长")||roleName.equals("副团长")) {
			applyLayout.setVisibility(View.VISIBLE);
			applydapter = new TopicApplyListAdapter(mContext,applyListBean.applyList,subjectId,contentId);
			applyListView.setAdapter(applydapter);
			btnMenu.setOnClickListener(new ViewListener());
		}else {
			applyLayout.setVisibility(View.GONE);
		}
	}

	
	/**
	 * 显示黑名单弹出框
	 */
	private void showBlacklistDialog() {
		BlacklistPopupWidow window = new BlacklistPopupWidow(mContext,subjectId,contentId);
		// Places the popup near the right end of the title bar: the bar's width minus the pixel
		// value FileUtils.dip2px returns for 120. For example, a 1080 px bar with a return of 360
		// gives 720.
		int xPos = titleBar.getWidth() - FileUtils.dip2px(mContext, 120);
	    int yPos = (int) mContext.getResources().getDimension(R.dimen.fadding_edge);
	    // The negative y offset lifts the popup by the fadding_edge dimension, so it overlaps the
	    // bar's lower edge.
	    window.showAsDropDown(titleBar, xPos, -yPos);
	}
	

	/**
	 * 按返回键关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isFinish = false;

		// Only the first back press, with repeat count 0, finishes the screen and consumes the
		// event. Held-key repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			isFinish = true;
		} else {
			isFinish = super.onKeyDown(keyCode, event);
		}
		return isFinish;
	}


	class ViewListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar://返回按钮
				finish();
				break;
			case R.id.btn_go_titlebar://列表按钮
				showBlacklistDialog();
					break;
			case R.id.open_apply_layout:
				// Toggles between collapsed and expanded. Collapsing hides both warning lines and
				// the list, and shows the white separator line. Expanding reverses this, and the
				// label text switches with it.
				if (openApplyListView) {
					openApplyListView = false;
					lineA.setVisibility(View.GONE);
					lineB.setVisibility(View.GONE);
					layoutLine.setVisibility(View.VISIBLE);
					applyListLayout.setVisibility(View.GONE);
					openApplyTv.setText("展开");
				}else if (!openApplyListView){
					openApplyListView = true;
					lineA.setVisibility(View.VISIBLE);
					lineB.setVisibility(View.VISIBLE);
					layoutLine.setVisibility(View.GONE);
					applyListLayout.setVisibility(View.VISIBLE);
					openApplyTv.setText("收起");
				}
			break;
			default:
				break;
			}
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_GETAPPLYDATA_NOTDATA:
				// roleName must be set here before getTopicMembersList, because the member-data
				// case reads it.
				roleName = applyListBean.roleName;
				notMembers = false;
				showNotMembers = 0;
				applyListLayout.setVisibility(View.GONE);
				// With no applicants, the whole expand bar is hidden, not only the list. Leaders
				// still get the blacklist menu.
				openApplyLayout.setVisibility(View.GONE);
				if (roleName.equals("团长")||roleName.equals("副团长")) {
					btnMenu.setOnClickListener(new ViewListener());
				}
				getTopicMembersList();
				break;
			case TAG_GETAPPLYDATA:
				roleName = applyListBean.roleName;
				// The member request runs on its own thread while setVisibilytyOfApplyLayou builds
				// the apply adapter right away from applyListBean.
				getTopicMembersList();
				setVisibilytyOfApplyLayou();
				break;
			case TAG_GETAPPLY_MEMBERS_NOTDATA:
				dissmissDialog();
				break;
			case TAG_GETAPPLY_MEMBERS_DATA:
				int roleId ;
				// Maps the role names to the ids the grid adapter receives: 团长 gives 1, 副团长 gives
				// 2, and any other name gives 3. Only case 3 hides the menu button.
				if (roleName.equals("团长")) {
					roleId = 1;
				}else if (roleName.equals("副团长")) {
					roleId = 2;
				}else {
					roleId = 3;
					btnMenu.setVisibility(View.GONE); //普通成员没有菜单
				}
				enrollPeopleAdapter = new EnrollPeopleGrideViewTopicMembersAdapter(mContext, roleId, topicMembersBaen.resultList,subjectId,contentId);
				enrollGrideView.setAdapter(enrollPeopleAdapter);
				dissmissDialog();
				break;
			// Shared failure path for a null or non-"1" apply-list response. It closes the dialog
			// and shows a busy-network toast.
			case 17:
				dissmissDialog();
				showToast(mContext, "网络繁忙");
				break;
			default:
				break;
			}
		}
	};
}
