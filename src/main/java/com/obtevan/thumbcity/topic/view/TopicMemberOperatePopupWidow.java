/*
 * Shows a popup menu for one topic member that can blacklist the member, remove them, or close.
 * The constructor reads the row index and ids from the Bundle, inflates the layout and wires the
 * three buttons to one click listener. Both actions build a GET URL from the logged-in user's id
 * and key plus the stored ids, start an HttpGetAsyncTask with the shared result handler and show a
 * progress dialog. The handler hides the dialog and treats only a status of "1" as success. On
 * success it tells the listener to drop the row at the stored index, shows a toast and closes the
 * popup.
 */
package com.obtevan.thumbcity.topic.view;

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

public class TopicMemberOperatePopupWidow extends PopupWindow{

	private View conentView;
	private TextView tvBlacklist;
	private TextView tvDelete;
	private TextView tvCancel;
	private CommonDialogNoButton noticeDialog;

	private IAdapterDeleteItem mListener;
	private Context mContext;
	private String mSubjectId;
	private String mContentId;
	private String mHisUserId;
	private int mPosition;
	private static final String TAG = "TopicMemberOperatePopupWidow";
	
	/**
	 * The Bundle should hold "index", "contentId", "subjectId" and "hisUserId". If a key is
	 * missing, getInt gives 0 and getString gives null.
	 */
	public TopicMemberOperatePopupWidow(Context context,Bundle mBundle,IAdapterDeleteItem listener) {
		mContext = context;
		mListener = listener;
		mPosition = mBundle.getInt("index");
		mContentId = mBundle.getString("contentId");
		mSubjectId = mBundle.getString("subjectId");
		mHisUserId = mBundle.getString("hisUserId");
		conentView = LayoutInflater.from(context).inflate(R.layout.topic_member_popup_window, null);
		
		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.popup_window_bg));
		this.setOutsideTouchable(true);

		this.update();
		
		// This must run after setContentView, because initView looks up the buttons inside
		// conentView.
		initView();
	}
	
	private void initView(){
		tvBlacklist = (TextView) conentView.findViewById(R.id.topic_member_popupwindow_blacklist);
		tvDelete = (TextView) conentView.findViewById(R.id.topic_member_popupwindow_delete);
		tvCancel = (TextView) conentView.findViewById(R.id.topic_member_popupwindow_cancel);
		
		tvBlacklist.setOnClickListener(clickListener);
		tvDelete.setOnClickListener(clickListener);
		tvCancel.setOnClickListener(clickListener);
		// The dialog is built once here and reused by both actions and by the result handler.
		noticeDialog = new CommonDialogNoButton(mContext, "正在操作", false, -1);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Cancel only closes the popup. The other two buttons each send a request and leave
			// the popup open until a result arrives.
			switch (view.getId()) {
			case R.id.topic_member_popupwindow_blacklist:
				add2BlackList();
				break;
			case R.id.topic_member_popupwindow_delete:
				deleteMember();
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
	 * The row is not removed here. It is removed only in the handler after the server replies with
	 * status "1".
	 */
	protected void deleteMember() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("contentId",mContentId);
		params.put("subjectId", mSubjectId);
		params.put("hisUserId", mHisUserId);
		String url = HttpApi.wrapGetParameter(
				"http://api.demo-service.example/mobile/subject/kickEnrollSubjectPeople.do", params,
				"UTF-8");
		
		new HttpGetAsyncTask(handler)
		.execute(url);
		
		noticeDialog.dismiss();
		noticeDialog.show();
	}
	
	protected void add2BlackList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		// Here the member's id goes under "black" rather than "hisUserId", and no contentId is
		// sent.
		params.put("black",mHisUserId);
		params.put("subjectId", mSubjectId);
		String url = HttpApi.wrapGetParameter(
				"http://api.demo-service.example/mobile/subject/joinBlackList.do", params,
				"UTF-8");
		new HttpGetAsyncTask(handler).execute(url);
		
		noticeDialog.dismiss();
		noticeDialog.show();
	}
	
	private HttpGetAsyncTask.ResultHandler handler = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			noticeDialog.dismiss();
			// statuscode stays -1 when the result is null, is not valid JSON, lacks "status", or
			// has any other status. For example, {"status":"1"} succeeds and {"status":"0"} fails.
			int statuscode = -1;
			if (result != null) {
				Logger.d(TAG, result);
				try {
					JSONObject jsons = new JSONObject(result);
					if (jsons.has("status")) {
						String status = jsons.getString("status");
						if (status.equals("1")) {
							statuscode = 1;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(statuscode ==1){
				// The listener gets the index read from the Bundle, so the caller can remove that
				// row before the popup closes.
				mListener.onDeleteItem(mPosition);
				Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
				dismiss();
			} else {
				// On failure the popup stays open, so the user can try again.
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			}
		}
	};

}
