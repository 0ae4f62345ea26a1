/*
 * A popup menu for one enrolled member of an activity that offers to blacklist them, remove their
 * enrollment, or cancel. Each action sends a signed GET request to the server and shows a progress
 * dialog. A single shared result handler treats a JSON status of "1" as success. On success it
 * reports the row index back to the listener so the caller can drop that item, then closes the
 * popup.
 */
package com.obtevan.thumbcity.eventadministration.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.topic.interfaces.IAdapterDeleteItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActMemberOperatePopupWidow extends PopupWindow {
	private static final String TAG = "ActMemberOperatePopupWidow";
	private TextView tvBlacklist;
	private TextView tvDelete;
	private TextView tvCancel;
	private Context mContext;
	private View conentView;
	private IAdapterDeleteItem mListener;
	private String mActId;
	private String mHisUserId;
	private int mPosition;
	private CommonDialogNoButton noticeDialog;

	/**
	 * The Bundle must carry "index" (the adapter row), "activityId" and "userId" (the member acted
	 * on); a missing int key gives 0 and missing strings give null.
	 */
	public ActMemberOperatePopupWidow(Context context, Bundle data,IAdapterDeleteItem lisener) {
		super();
		mContext = context;
		mListener = lisener;
		mPosition = data.getInt("index");
		mActId = data.getString("activityId");
		mHisUserId = data.getString("userId");
		LayoutInflater inflater = LayoutInflater.from(context);
		conentView = inflater.inflate(R.layout.topic_member_popup_window, null);
		setContentView(conentView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, outside-touchable and a non-null background together let a tap outside the
		// window dismiss it.
		setFocusable(true);
		setBackgroundDrawable(mContext.getResources().getDrawable(
						R.drawable.popup_window_bg));
		setOutsideTouchable(true);
		update();
		// Must run after conentView is inflated, because initView looks up the buttons inside it.
		initView();
	}

	private void initView() {
		tvBlacklist = (TextView) conentView
				.findViewById(R.id.topic_member_popupwindow_blacklist);
		tvDelete = (TextView) conentView
				.findViewById(R.id.topic_member_popupwindow_delete);
		tvCancel = (TextView) conentView
				.findViewById(R.id.topic_member_popupwindow_cancel);
		tvBlacklist.setOnClickListener(clickListener);
		tvDelete.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);
		// One dialog is reused for both requests and is hidden again only in handleResult.
		noticeDialog = new CommonDialogNoButton(mContext, "正在操作", false, -1);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.topic_member_popupwindow_delete:
				deleteEnrollPeople();
				break;
			case R.id.topic_member_popupwindow_blacklist:
				add2BlackList();
				break;
			case R.id.topic_member_popupwindow_cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the logged-in user's id and key along with the target as hisUserId, so the server
	 * knows who is blacklisting whom within this activity.
	 */
	protected void add2BlackList() {
		// - key
		// - userId : 用户ID
		// - hisuserId:被拉黑的用户ID
		// - activityId:被拉黑的用户在哪个活动中报名
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("hisUserId", mHisUserId);
		params.put("activityId", mActId);
		String baseUrl = "https://app.eventhost.example/mobile/ios/bbgo/joinBlackListInActivity.do";
		String url = HttpApi.wrapGetParameter(baseUrl, params,
				"UTF-8");
		Logger.d(TAG,baseUrl);
		// The request runs asynchronously, so the dialog appears right away and the popup stays
		// open until the result arrives.
		new HttpGetAsyncTask(handler).execute(url);
		noticeDialog.dismiss();
		noticeDialog.show();
	}

	/**
	 * Unlike add2BlackList, userId here carries the member being removed rather than the logged-in
	 * user, with style "kick" naming the operation.
	 */
	private void deleteEnrollPeople() {
		// - activityId(活动ID)
		// - userId(用户ID)
		// - key
		// - style:kick（剔出）
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", mActId);
		params.put("userId", mHisUserId);
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("style", "kick");
		String baseUrl = "https://app.eventhost.example/mobile/ios/bbgo/ioskickEnrollPeople.do";
		String url = HttpApi.wrapGetParameter(baseUrl, params,
				"UTF-8");
		Logger.d(TAG,baseUrl);
		new HttpGetAsyncTask(handler).execute(url);
		noticeDialog.dismiss();
		noticeDialog.show();
	}

	/**
	 * Shared by both actions, so a success from either one removes the same row at mPosition.
	 */
	private HttpGetAsyncTask.ResultHandler handler = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			noticeDialog.dismiss();
			// Stays -1 unless the reply parses and its status reads "1". A null result, malformed
			// JSON or any other status all fall through to the failure toast.
			int status = -1;
			if(result != null) {
				Logger.d(TAG,result);
				try {
					JSONObject jsons = new JSONObject(result);
					if(jsons.has("status") && jsons.getString("status").equals("1")){
						status = 1;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(status == 1) {
				mListener.onDeleteItem(mPosition);
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
				dismiss();
			}else {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			}
		}
	};
}
