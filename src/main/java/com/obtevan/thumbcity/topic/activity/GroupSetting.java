/*
 * Shows a group's settings screen. The member list is fetched over HTTP on a worker thread, passed
 * to the main thread through a Handler and bound to a grid adapter, and either an admin panel or a
 * member panel is shown depending on whether the current user is the group's administrator.
 * Rename, delete-group and leave-group actions start from the click handlers. Delete and leave
 * share one result handler, which finishes the screen with result code 88 when the server reports
 * status "1". A rename reported through a callback is returned to the caller on exit as the "name"
 * extra with result code 89.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.event.view.EnrollPeopleGrideView;
import com.obtevan.thumbcity.topic.adapter.EnrollGroupSettingLogAdapter;
import com.obtevan.thumbcity.topic.bean.GroupMemberList;
import com.obtevan.thumbcity.topic.bean.NowgroupMemberBean;
import com.obtevan.thumbcity.topic.dialog.CreatorGroupDialog;
import com.obtevan.thumbcity.topic.interfaces.IRefreshView;
import com.obtevan.thumbcity.topic.interfaces.RefreshAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupSetting extends BaseActivity implements View.OnClickListener,
		RefreshAdapter {
	private ImageButton btnBack;
	private TextView tvTitle;
	private EnrollPeopleGrideView enrollGrid;
	private EnrollGroupSettingLogAdapter enGroupAdapter;
	/**
	 * Read from the launching intent and sent with every request.
	 */
	private String groupId;
	private boolean groupMaster;
	/**
	 * Backing list handed to the adapter; it is rebuilt on each successful load.
	 */
	private List<GroupMemberList> list;
	private Context mContext;
	/**
	 * Written by the worker thread in getMembersData and read by the handler only after the
	 * success message arrives.
	 */
	private NowgroupMemberBean nowMembersBean;
	private String dataUrl;
	private String dataResult;
	/**
	 * Value carried in Message.arg1 that the handler recognises.
	 */
	private final int TAG_GETDATAOK = 1;
	private LinearLayout admin_linear, coutoms_linear;
	private ImageView custom_message, admin_msg;
	private Button exit_group_bt;
	private String key, userId, title;
	private RelativeLayout group_nick, del_group;
	/**
	 * Stays null until the rename dialog reports a value; quitActivity returns it only when it is
	 * non-null.
	 */
	private String subjectId, newName;
	private boolean myIsTuanzhang = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.group_settings);
		mContext = this;
		init();
	}

	/**
	 * Order matters: views must be found before initView sets the title and initClick attaches
	 * listeners to them.
	 */
	private void init() {
		findView();
		initView();
		initClick();
	}

	private void initClick() {
		custom_message.setOnClickListener(this);
		group_nick.setOnClickListener(this);
		admin_msg.setOnClickListener(this);
		del_group.setOnClickListener(this);
		exit_group_bt.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	private void initView() {
		list = new ArrayList<GroupMemberList>();

		groupId = this.getIntent().getStringExtra("groupId");
		// Kept only to pass to the rename dialog.
		title = this.getIntent().getStringExtra("title");
		tvTitle.setText("群设置");
		// userId is compared with the group's administratorId to choose the panel, and key
		// authenticates the requests.
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();

	}

	private void findView() {
		enrollGrid = (EnrollPeopleGrideView) this.findViewById(R.id.group_set);
		// The title-bar views are looked up inside the group_setting container rather than on the
		// activity.
		View view = (View) findViewById(R.id.group_setting);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		admin_linear = (LinearLayout) this.findViewById(R.id.admin_linear);
		coutoms_linear = (LinearLayout) this.findViewById(R.id.coutoms_linear);
		group_nick = (RelativeLayout) this.findViewById(R.id.group_nick);
		admin_msg = (ImageView) this.findViewById(R.id.admin_message);
		custom_message = (ImageView) this.findViewById(R.id.custom_message);
		del_group = (RelativeLayout) this.findViewById(R.id.del_group);
		exit_group_bt = (Button) this.findViewById(R.id.exit_group);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_titlebar:
			
			// The flag is static on the adapter, so it outlives this activity and is reset before
			// leaving.
			EnrollGroupSettingLogAdapter.showDeleteButton=false;
			quitActivity();
			break;
		case R.id.group_nick:
			// The dialog reports a new name through mIRefreshViewListener, which stores it in
			// newName for quitActivity.
			new CreatorGroupDialog(mContext, title, groupId, mIRefreshViewListener).show();

			break;
		case R.id.del_group:

			// Confirming calls deleteGroups; cancelling does nothing.
			new CommonDialogConfirmCancel(mContext, null, getResources()
					.getString(R.string.del_groups),
					quitDialogListenerOffEvent).show();
			break;
		case R.id.exit_group:
			exitGroup();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除群
	 */
	private CommonDialogConfirmCancel.ButtoClickListener quitDialogListenerOffEvent = new CommonDialogConfirmCancel.ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {
			deleteGroups();
		}

		@Override
		public void OnCancelButtonClick() {

		}

	};

	/**
	 * A null result is ignored, JSON errors are swallowed, and any status other than "1" leaves
	 * the screen open; for example {"status":"1"} sets result 88 and finishes.
	 */
	private HttpGetAsyncTask.ResultHandler resultDelGroup = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			if (result != null) {
				Log.e("test", result);
				try {
					JSONObject jobj = new JSONObject(result);
					String status = jobj.optString("status");
					if (status.equals("1")) {
						GroupSetting.this.setResult(88);
						GroupSetting.this.finish();
					}
				} catch (JSONException e) {
				}
			}
		}
	};

	private void quitActivity() {
		if (newName != null) {
			Intent intent = new Intent();
			intent.putExtra("name", newName);
			GroupSetting.this.setResult(89, intent);
		}
		GroupSetting.this.finish();
	}

	/**
	 * hisUserId and userId both carry the current user's id. The response goes through
	 * resultDelGroup, so a successful leave also returns result code 88.
	 */
	private void exitGroup() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("hisUserId", ApplicationSys.userInforManager.getUserId());
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("groupId", groupId);
		String url = HttpApi.wrapGetParameter(
				"https://app.groupservice.example/mobile/group/deleteGroupMember.do", params, "UTF-8");
		new HttpGetAsyncTask(resultDelGroup).execute(url);
	}

	private void deleteGroups() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("groupId", groupId);
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		String url = HttpApi.wrapGetParameter("http://app.groupservice.example/mobile/group/deleteGroup.do",
				params, "UTF-8");
		new HttpGetAsyncTask(resultDelGroup).execute(url);
	}

	/**
	 * Runs the blocking HttpGet off the main thread. A message is posted only when status is "1"
	 * and at least one member is returned; otherwise the grid keeps what it already shows. For
	 * example, status "1" with an empty member list posts nothing.
	 */
	private void getMembersData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				GroupSetting.this.dataUrl = "";
				GroupSetting.this.dataUrl = "http://app.groupservice.example/mobile/group/groupMemberList.do?key="
						+ GroupSetting.this.key
						+ "&groupId="
						+ GroupSetting.this.groupId;
				GroupSetting.this.dataResult = HttpGetUtils.HttpGet(
						GroupSetting.this.dataUrl, "");
				nowMembersBean = new Gson().fromJson(
						GroupSetting.this.dataResult, NowgroupMemberBean.class);
				if (nowMembersBean != null
						&& nowMembersBean.status.equals("1")) {
					if (nowMembersBean.groupMemberList.size() > 0) {
						sendMessage(TAG_GETDATAOK);
					}
				}
			}
		}).start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so the
	 * no-argument Handler binds to the main Looper and handleMessage can touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.arg1) {
			case TAG_GETDATAOK:
				// onResume reloads every time, so clearing first keeps members from piling up
				// across loads.
				list.clear();
				subjectId = nowMembersBean.subjectId;
				if (nowMembersBean.administratorId.equals(userId)) {
					groupMaster = true;
				} else {
					groupMaster = false;
				}
				for (int i = 0; i < nowMembersBean.groupMemberList.size(); i++) {
					list.add(nowMembersBean.groupMemberList.get(i));
				}
				if (nowMembersBean.administratorId.equals(userId)) {
					myIsTuanzhang = true;
				} else {
					myIsTuanzhang = false;
				}
				// Two blank entries are appended after the real members, so the adapter receives
				// members plus two items; 3 members give 5 items.
				list.add(new GroupMemberList());
				list.add(new GroupMemberList());

				// A fresh adapter is built on each load, carrying the admin flags computed above.
				enGroupAdapter = new EnrollGroupSettingLogAdapter(mContext,
						groupMaster, list, groupId, subjectId,myIsTuanzhang);
				enrollGrid.setAdapter(enGroupAdapter);
				// Only one panel is made visible here, and neither is hidden.
				if (nowMembersBean.administratorId
						.equals(ApplicationSys.userInforManager.getUserId())) {
					admin_linear.setVisibility(View.VISIBLE);

				} else {
					coutoms_linear.setVisibility(View.VISIBLE);

				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only records the new name; it reaches the caller when quitActivity runs.
	 */
	private IRefreshView mIRefreshViewListener = new IRefreshView() {

		@Override
		public void OnRefreshView(String value) {
			newName = value;
		}

	} ;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs whenever the screen returns to the foreground, including the first showing after
		// onCreate.
		getMembersData();
	}

	private void sendMessage(int tag) {
		Message msg = new Message();
		// The tag travels in arg1, which is the field the handler switches on.
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	@Override
	public void refresAdapterData() {
		// Clears the old response and bean before refetching.
		dataResult = null;
		nowMembersBean = null;

		getMembersData();
	}

	@Override
	public void refreshItem(int id) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Auto-repeated presses are ignored. A first press while the adapter's delete mode is on
		// only turns that mode off; otherwise it quits like the title-bar button. Either way the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			//记得重置
			if (EnrollGroupSettingLogAdapter.showDeleteButton){
				EnrollGroupSettingLogAdapter.showDeleteButton=false;
			} else{
				this.quitActivity();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
