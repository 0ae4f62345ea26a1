/*
 * Shows a dialog that loads a group's current name from the server and lets the user submit an
 * edited name. The constructor reads the user id and key, inflates the layout and starts a
 * background GET. When the reply's status is "1", the worker posts a message, and the handler puts
 * the group name into the text field. The button posts the id, trimmed name, user id and key as
 * JSON. On a status of "1" the refresh callback receives the trimmed name and the dialog closes.
 */
package com.obtevan.thumbcity.topic.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.topic.bean.TopicGroupInfo;
import com.obtevan.thumbcity.topic.interfaces.IRefreshView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatorGroupDialog extends Dialog {

	private EditText name_tv;
	private Button sure_bt;

	private TopicGroupInfo groupInfo;
	private String groupResult;
	private String groupsUrl;
	private final int TAG_GETDATAOK = 1;
	private String userId;
	private String key;
	private String groupId;
	private IRefreshView mIRefreshView;

	public CreatorGroupDialog(Context context, int theme,IRefreshView refresh) {
		super(context, theme);
		mIRefreshView = refresh;
	}

	/**
	 * Fields are assigned and the views are bound before getGroupInfo starts, because the worker
	 * thread reads groupId, userId and key to build its query.
	 */
	public CreatorGroupDialog(Context context,String name,String groupId,IRefreshView refresh) {
		this(context, R.style.dialog,refresh);
		this.mIRefreshView = refresh;
		this.userId = ApplicationSys.userInforManager.getUserId();
		this.key = ApplicationSys.userInforManager.getKey();
		this.groupId = groupId;
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		setContentView(R.layout.creatro_group_views);
		name_tv = (EditText) findViewById(R.id.tags_group);
		sure_bt = (Button) findViewById(R.id.surn_add_group);
		getGroupInfo();
		sure_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sibmitName();
			}
		});
	}

	/**
	 * If parsing yields null or the status is not "1", nothing is posted and the text field stays
	 * as the layout left it.
	 */
	private void getGroupInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				groupsUrl = "https://app.server.example/mobile/group/searchGroupName.do?";
				groupsUrl += "groupId=" + groupId + "&userId=" + userId
						+ "&key=" + key;
				groupResult = HttpGetUtils.HttpGet(groupsUrl, "");
				groupInfo = new Gson().fromJson(groupResult,
						TopicGroupInfo.class);
				if (groupInfo != null) {
					if (groupInfo.status.equals("1")) {
						sendMessage(TAG_GETDATAOK);
					}
				}

			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case TAG_GETDATAOK:
				name_tv.setText(groupInfo.groupDTO.name);
				break;
			default:
				break;
			}
		}
	};

	private void sendMessage(int tag) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * An empty or whitespace-only name sends nothing; a JSONException is only logged and the
	 * request is still sent.
	 */
	private void sibmitName() {
		JSONObject jsb = new JSONObject();

		if (!TextUtils.isEmpty(name_tv.getText().toString().trim())) {
			try {
				jsb.put("id", groupId);
				jsb.put("name", name_tv.getText().toString().trim());
				jsb.put("userId",
						ApplicationSys.userInforManager.getUserId());
				jsb.put("key", ApplicationSys.userInforManager.getKey());

			} catch (JSONException e) {
				e.printStackTrace();
			}

			HttpPostAsyncTask hp = new HttpPostAsyncTask(
					"http://app.server.example/mobile/group/establishGroup.do",
					jsb.toString(), resultHandler);
			hp.execute();
		}
	}

	/**
	 * A null reply, or a status other than "1", leaves the dialog open; the name passed on is
	 * re-read from the field when the reply arrives.
	 */
	HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String str) {
			if (str != null) {
				Log.i("test", "==================" + str);
				try {
					JSONObject jsobject = new JSONObject(str);
					if (jsobject.optString("status").equals("1")) {

						if(mIRefreshView != null){
							mIRefreshView.OnRefreshView(name_tv.getText()
									.toString().trim());
						}
						CreatorGroupDialog.this.dismiss();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	};

}
