/*
 * Collects a name for a new group chat and posts it to the server together with the member ids,
 * the subject id and the current user's key. The constructor takes the member list and subject id.
 * onCreate builds the view, and init then reads the user's key and id, so both must run before
 * confirm can send. The response handler closes the dialog and tells the hosting activity to
 * finish only when the status is "1".
 */
package com.obtevan.thumbcity.topic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.AssembleJsonDta;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.topic.adapter.ChoiceMembersChatsAdapter;
import com.obtevan.thumbcity.topic.bean.MembersBean;
import com.obtevan.thumbcity.topic.interfaces.FinishCreataActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateTopicChatsNameDialog extends Dialog implements android.view.View.OnClickListener
{
	private Context context;
	private EditText hatsInfo;
	private Button confirmBut;
	private final int TAG_CREATE_TOPIC_CHATS_SUCCESS = 1;
	private String key;
	private String userId;
	private String status;
	private String createChatsUrl;
	private String createChatsResult;
	private boolean haveMe = true;
	private List<String> userid;
	private String subjectId;
	private FinishCreataActivity finishActivity;
	/**
	 * Runs when the post returns. A status of "1" shows a toast, dismisses the dialog and finishes
	 * the host. Any other status, a null result or a JSON error leaves the dialog open. Every path
	 * re-enables the confirm button that createChats disabled.
	 */
	private HttpPostAsyncTask.ResultHandler resultHandlerSave = new HttpPostAsyncTask.ResultHandler()
	{
		@Override
		public void handleResult(String result)
		{
			if (null != result) {
				Logger.d(CreateTopicChatsNameDialog.class.getSimpleName(), "result:" + result);
				try {
					JSONObject json = new JSONObject(result);
					status = json.getString("status");
					if (status.equals("1")) {
						Toast.makeText(context, "创建话题成功", Toast.LENGTH_SHORT).show();
						dismiss();
						finishActivity.finishActivity();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			confirmBut.setEnabled(true);
		}
	};
	
	public CreateTopicChatsNameDialog(Context context,List<String> userid,String subjectId) 
	{
		super(context);     
		this.context = context;
		this.userid = userid;
		this.subjectId = subjectId;
		// The context must implement FinishCreataActivity, or this cast throws ClassCastException
		// when the dialog is built.
		finishActivity = (FinishCreataActivity)context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.create_topic_chats_dialog);
		init();
	}

	private void init() {
		
		// The key and user id are read here, after the view exists, and getJSONString relies on
		// both.
		key = ApplicationSys.userInforManager.getKey();
		userId = ApplicationSys.userInforManager.getUserId();
		hatsInfo = (EditText)findViewById(R.id.topic_chats_info);
		confirmBut = (Button)findViewById(R.id.confirm_but);
		confirmBut.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.confirm_but:
			createChats();
			break;
		

		default:
			break;
		}
		
	}
	/**
	 * Every close clears the shared static selection list in ChoiceMembersChatsAdapter, including
	 * the close that follows a successful create.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		ChoiceMembersChatsAdapter.userid.clear();
	}
	
	private void createChats() {
		// A blank or whitespace-only name sends nothing. Otherwise the button stays disabled until
		// the handler re-enables it, which blocks a second post while one is pending.
		if(!TextUtils.isEmpty(hatsInfo.getText().toString().trim())) {	
			confirmBut.setEnabled(false);
			Logger.d(CreateTopicChatsNameDialog.class.getSimpleName(), "create");
			new HttpPostAsyncTask("http://api.sample.example/mobile/group/establishGroup.do", getJSONString(), resultHandlerSave).execute();
		}
	}

	private String getJSONString()
	{
		String userIdlist = "";
		MembersBean membersBean = new MembersBean();
		membersBean.setId("");
		// Joins the member ids with commas between them, so ["a","b"] gives "a,b".
		for (int i = 0; i < userid.size(); i++) {
			userIdlist += userid.get(i);
			if (i != userid.size() - 1) {
				userIdlist += ",";
			}
		}

		// 成员中没有当前用户时把自己加进去
		List<String> listStr = new ArrayList<String>();
		// Only whether listStr is empty matters. If the current user is not among the members,
		// their id is appended, so ["a","b"] with user "me" becomes "a,b,me".
		for (int j = 0; j < userid.size(); j++) {
			String id = userid.get(j);
			if (id.equals(userId)) {
				listStr.add(id);
			}
		}
		if (listStr.size() == 0) {
			userIdlist += "," + userId;
		}
		
		membersBean.setUserId(userId);
		membersBean.setJoinMember(userIdlist);
		membersBean.setName(hatsInfo.getText().toString().trim());
		membersBean.setTargetId(subjectId);
		membersBean.setKey(key);
		AssembleJsonDta.transferUserId(membersBean);
		
		// The request body is the string AssembleJsonDta.transferUserId builds from the filled
		// bean.
		return AssembleJsonDta.transferUserId(membersBean);
	}
}
