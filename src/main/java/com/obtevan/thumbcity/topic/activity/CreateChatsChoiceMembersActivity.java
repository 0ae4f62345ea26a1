/*
 * Lets the user pick, page by page, subject members who are not in a group. The picked members are
 * then either added to an existing group (activityTag "A") or passed to a dialog that names a new
 * group. Page requests run on plain threads, which store groupBean and pageNo in fields and post a
 * message with an arg1 flag to `handler`; `handler` then builds or extends the adapter on the main
 * thread. The adapter is given transUserId, whose callback fills memcersUserId. The done button
 * calls transferUserId and then reads that list. FinishCreataActivity lets whoever holds that
 * interface close this screen.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AssembleJsonDta;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.EventTypeListView;
import com.obtevan.thumbcity.topic.adapter.ChoiceMembersChatsAdapter;
import com.obtevan.thumbcity.topic.bean.GroupMemberBean;
import com.obtevan.thumbcity.topic.bean.GroupMemberList;
import com.obtevan.thumbcity.topic.bean.MembersBean;
import com.obtevan.thumbcity.topic.dialog.CreateTopicChatsNameDialog;
import com.obtevan.thumbcity.topic.interfaces.FinishCreataActivity;
import com.obtevan.thumbcity.topic.interfaces.TransferMembersUserId;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  创建讨论组，选择组员
 */
public class CreateChatsChoiceMembersActivity extends BaseActivity implements EventTypeListView.IXListViewListener,FinishCreataActivity{

	private Context context;
	private Resources mResources;
	private ImageButton btnBack;
	private TextView tvTitle,tvDone,noNetworkTv,noMembersTv;
	private String subjectId,key,userId,activityTag,contentId,groupId;
	private CreateTopicChatsNameDialog chatsDialog;
	private List<String> memcersUserId;
	
	private final int TAG_MEMBERS_LIST_SUCCESS = 1;
	private final int TAG_MEMBERS_LIST_FAILURE = 2;
	private final int TAG_MOREMEMBERSDATA_SUCCESS =3;
	private String membersUrl,membersResult,status;
	private EventTypeListView listView;
	private GroupMemberBean groupBean;
	private ChoiceMembersChatsAdapter choiceAdapter;
	private List<GroupMemberList> listGroup;
	private Handler mHandler;
	private int pageNo=1;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_choice_members_activity);
		init();
		// init must come first because it assigns context, which checkNetwork uses here.
		if (checkNetwork(context)) {
			getMembersData();
		}else {
			noNetworkTv.setVisibility(View.VISIBLE);
		}
	}
	
	private void init(){
		initDta();
		findView();
		initView();
	}
	
	private void initDta(){
		contentId=getIntent().getStringExtra("contentId");
		groupId=getIntent().getStringExtra("groupId");
		activityTag=getIntent().getStringExtra("activityTag");  
		subjectId=getIntent().getStringExtra("subjectId"); 
				
		key=ApplicationSys.userInforManager.getKey();
		userId =ApplicationSys.userInforManager.getUserId();
	}
	
	private void findView(){
		context=CreateChatsChoiceMembersActivity.this;
		mResources = context.getResources();
		View title = findViewById(R.id.create_chats_title);
		btnBack = (ImageButton) title.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) title.findViewById(R.id.tv_title_titlebar);
		tvDone = (TextView) title.findViewById(R.id.tv_done_titlebar);
		noNetworkTv = (TextView)findViewById(R.id.no_network_tv);
		noMembersTv = (TextView)findViewById(R.id.no_members_tv);
		listView = (EventTypeListView) findViewById(R.id.create_topic_chats_listview);
	}
	
	private void initView(){
		mHandler=new Handler();
		tvDone.setVisibility(View.VISIBLE);
		tvTitle.setText(mResources.getString(R.string.create_chats_choice_members_title));
		// activityTag must be in the intent, since equals is called on it directly.
		if (activityTag.equals("A")) {
			tvDone.setText(mResources.getString(R.string.userinfo_tag_complete));
		}else {
			tvDone.setText(mResources.getString(R.string.create_chats_choice_members_create));
		}
		listView.setPullLoadEnable(true);  // 上拉加载更多
		listView.setXListViewListener(this);
		tvDone.setOnClickListener(new ViewClickListener());
		btnBack.setOnClickListener(new ViewClickListener());
	}
	
	private void getMembersData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				membersUrl = null;
				// Only the "A" path adds groupId to the query; pageNo comes from the shared field.
				if (activityTag.equals("A")) {
					membersUrl = "http://app.host.example/mobile/group/subjectMemberNotInGroupList.do?";
					membersUrl+="key="+key
							+"&subjectId="+subjectId
							+"&pageNo="+pageNo
							+"&groupId="+groupId;
				}else {
					membersUrl = "http://app.host.example/mobile/group/subjectMemberNotInGroupList.do?";
					membersUrl+="key="+key
							+"&subjectId="+subjectId
							+"&pageNo="+pageNo;
				}
				
				// The blocking GET runs on this worker thread. If groupBean is null or its status
				// is not "1", no message is sent and the list stays empty.
				membersResult=HttpGetUtils.HttpGet(membersUrl,"");
				groupBean = new Gson().fromJson(membersResult,GroupMemberBean.class);
				if(groupBean!=null&&groupBean.status.equals("1")){
					sendMessage(TAG_MEMBERS_LIST_SUCCESS);
				}
			}
		}).start();
	}
	
	class ViewClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				finish();
				break;
			case R.id.tv_done_titlebar:
				// Until the first page arrives, choiceAdapter is null and pressing done does
				// nothing.
				if (choiceAdapter == null) {
					break;
				}
				if (activityTag.equals("A")) {
					choiceAdapter.transferUserId();
					// memcersUserId is assigned only through the transUserId callback, so this
					// depends on transferUserId having delivered the selection.
					if (memcersUserId.size()!=0) {
						modifyGroupMembersSize();
					}else {
						showToast(context, "请选择成员");
					}
				}else {
					choiceAdapter.transferUserId();
					if (memcersUserId.size()!=0) {
						chatsDialog=new CreateTopicChatsNameDialog(context,memcersUserId,subjectId);
						chatsDialog.show();
					}else {
						showToast(context, "请选择成员");
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 修改编辑创建的讨论组
	 */
	private void modifyGroupMembersSize(){
		// resultHandlerSave finishes the screen only when the response status is "1".
		new HttpPostAsyncTask("http://app.host.example/mobile/group/establishGroup.do",
				getJSONString(), resultHandlerSave).execute();
	}
	
	private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			if (result != null) {
				Logger.d("CreateTopicChatsNameDialog", "result:" + result);
				try {
					JSONObject json = new JSONObject(result);
					status = json.getString("status");
					if (status.equals("1")) {
						Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};
	
	/**
	 * 构建JSON
	 */
	private String getJSONString(){
		String userIdlist="";
		MembersBean membersBean = new MembersBean();
		// The ids are joined with commas only between items, e.g. ["7","9","12"] becomes "7,9,12".
		for (int i = 0; i < memcersUserId.size(); i++) {
			userIdlist+=memcersUserId.get(i);
			if (i!=memcersUserId.size()-1) {
				userIdlist+=",";
			}
		}
		membersBean.setId(groupId);//讨论组Id
		membersBean.setUserId(userId);
		membersBean.setJoinMember(userIdlist);
		membersBean.setKey(key);
		AssembleJsonDta.modifyGroupMembersSize(membersBean);
		// Returns the JSON string that AssembleJsonDta builds from the group id, user id, joined
		// member ids and key.
		return AssembleJsonDta.modifyGroupMembersSize(membersBean);
	}
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_MEMBERS_LIST_SUCCESS:
				// An empty first page shows the no-members text, makes done unclickable and turns
				// off pull-up loading.
				if(groupBean.groupMemberList.size()==0){
					noMembersTv.setVisibility(View.VISIBLE);
					tvDone.setClickable(false);
					listView.setPullLoadEnable(false);
				}else{
					listGroup=groupBean.groupMemberList;
					// A first page with fewer than 10 entries is treated as the last one; for
					// example, 7 members turns off load-more.
					if (listGroup.size()<10) {
						listView.setPullLoadEnable(false);
					}
					choiceAdapter = new ChoiceMembersChatsAdapter(context, listGroup,transUserId);
					listView.setAdapter(choiceAdapter);
				}
				break;
				
			case TAG_MOREMEMBERSDATA_SUCCESS:
				// moreListGroup refers to the same list object as listGroup, so addAll grows the
				// list the adapter was built with. setisChecked then receives the new total, e.g.
				// 10 + 4 = 14.
				List<GroupMemberList> moreListGroup = listGroup;
				moreListGroup.addAll(groupBean.groupMemberList);
				choiceAdapter.setisChecked(moreListGroup.size());
				choiceAdapter.setData(moreListGroup);
				break;

			default:
				break;
			}
			
		};
	};
	
	/**
	 * The flag travels in arg1, which is the field handleMessage switches on.
	 */
	private void sendMessage(int flag){
		Message msg = new Message();
		msg.arg1 = flag;
		handler.sendMessage(msg);
	}
	
	/**
	 * 选中成员后将用户Id链表传递过来
	 */
	TransferMembersUserId transUserId=new TransferMembersUserId() {
		@Override
		public void getMembersUserId(List<String> userid) {
			// Keeps the reference the adapter passes in, without copying it.
			memcersUserId=userid;
		}
	};
	
	
	/**
	 * 加载更多数据
	 */
	private void getMoreMembersData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pageNo is raised on this worker thread before the URL is built, so the first
				// load-more asks for page 2.
				pageNo++;
				membersUrl = null;
				if (activityTag.equals("A")) {
					membersUrl = "http://app.host.example/mobile/group/subjectMemberNotInGroupList.do?";
					membersUrl+="key="+key
							+"&subjectId="+subjectId
							+"&pageNo="+pageNo
							+"&groupId="+groupId;
				}else {
					membersUrl = "http://app.host.example/mobile/group/subjectMemberNotInGroupList.do?";
					membersUrl+="key="+key
							+"&subjectId="+subjectId
							+"&pageNo="+pageNo;
				}
				
				membersResult=HttpGetUtils.HttpGet(membersUrl,"");
				groupBean = new Gson().fromJson(membersResult,GroupMemberBean.class);
				if(groupBean!=null&&groupBean.status.equals("1")){
					sendMessage(TAG_MOREMEMBERSDATA_SUCCESS);
				}
			}
		}).start();
	}
	
	/**
	 * 刷新加载更多
	 */
	private void onLoad() {
		// Stops both the pull-down and pull-up indicators and sets the refresh-time label.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// A pull-down refresh does not fetch again; it only clears the indicator after 50 ms.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad();
			}
		}, 50);
	}
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (checkNetwork(context)) {
					getMoreMembersData();
				}else {
					showToast(context, "请连接网络");
				}
				// onLoad runs right after the thread starts, so the footer indicator stops before
				// the next page has arrived.
				onLoad();
			}
		}, 50);
	}
	
	@Override
	public void finishActivity() {
		finish();
	}
}
