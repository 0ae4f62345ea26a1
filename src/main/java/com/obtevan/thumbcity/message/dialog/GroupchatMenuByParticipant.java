/*
 * Shows an event participant a four-item colored menu: open event details, cancel participation,
 * share the event, and add or remove a favorite. The label of the fourth item is chosen from
 * detailData.act.store each time show() runs. Taps reach menuItemClickListener, whose boolean
 * return decides whether the menu closes. Cancel and favorite send HTTP GET requests, and their
 * result handlers read a JSON status. On status 1 they dismiss the menu and post message codes to
 * the caller's Handler; otherwise they show the server message or a default string. show() must
 * run before any result arrives, because both handlers call dialog.isShowing().
 */
package com.obtevan.thumbcity.message.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogItemsColorText;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.share.activity.ShareEventActivity;
import com.obtevan.thumbcity.share.dialog.ShareDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupchatMenuByParticipant {
	private static final String TAG="DetailMenuByAdmin";
	/**
	 * These option values are indexes into menuItemNames and menuItemColors, so the order of the
	 * constants and of both arrays must stay the same.
	 */
	private static final int OPTION_SHOWDETAIL=0;
	private static final int OPTION_CANCELJOIN=1;
	private static final int OPTION_EVENTSHARE=2;
	private static final int OPTION_ADDSTORE=3;
	
	private Context mContext;
	private EventDetailBean detailData;
	private CommonDialogItemsColorText dialog;
	private Handler mHandler;
	private CommonDialogNoButton progressDialog;
	private ShareDialog sharedialog;
	public GroupchatMenuByParticipant(Context mContext, EventDetailBean detailData,Handler handler) {
		super();
		this.mContext = mContext;
		this.detailData = detailData;
		this.mHandler=handler;
	}

	//活动参加状态菜单
	private int[] menuItemNames={
			R.string.event_details_title
			,R.string.event_detail_menu_canceljoin
			,R.string.event_detail_menu_eventshare
			,R.string.event_detail_menu_addstore
	};
	/**
	 * Colors run parallel to menuItemNames, one entry for each item at the same index.
	 */
	private  int menuItemColors[]={
			R.color.blue_btn_yes_color
			,R.color.menu_item_color_red
			,R.color.bottom_menu_text_grey
			,R.color.partbut_false
			};
	
	
	// 使用底部菜单
	public void show() {
		// store must be non-null. Only the exact string "false" picks the add label; any other
		// value picks the cancel label.
		if(detailData.act.store.equals("false")){
			menuItemNames[3]=R.string.event_detail_menu_addstore;
		}else {
			menuItemNames[3]=R.string.event_detail_menu_cancelstore;
		}
		// menuItemNames is changed in place above, so each call builds the menu with the current
		// store state.
		dialog = new CommonDialogItemsColorText(mContext, menuItemNames, menuItemColors, menuItemClickListener);
		dialog.show();
	}

	private CommonDialogItemsColorText.DialogItemsListener menuItemClickListener = new CommonDialogItemsColorText.DialogItemsListener() {
		@Override
		public boolean OnItemSelect(View v, int id) {
			// 返回值决定是否关闭菜单
			boolean dismissDialog = false;
			// id is the index of the tapped item, matched against the OPTION_ constants.
			switch (id) {
			case OPTION_SHOWDETAIL:
				dismissDialog = gotoDetailActivity();
				break;
			case OPTION_CANCELJOIN:
				dismissDialog = showConfirmDialog();
				break;
			case OPTION_EVENTSHARE:
				dismissDialog = gotoEventShare();
				break;
			case OPTION_ADDSTORE:
				dismissDialog = addStore();
				break;
			default:
				break;
			}
			return dismissDialog;
		}

		@Override
		public void OnCancleButtonClick(View v, int id) {
		}
	};

	/**
	 * Opens the detail screen by explicit package and class name, passing the ids under the keys
	 * "actid" and "conid". It returns true so the menu closes.
	 */
	private boolean gotoDetailActivity(){
		Intent intent=new Intent();  
		Bundle bundle = new Bundle(); 
        bundle.putString("actid", detailData.act.activityId); 
        bundle.putString("conid", detailData.act.contentId); 
        intent.putExtras(bundle);
        
        ComponentName cn = new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.event.activity.EventDetailActivity");
        intent.setComponent(cn);
		mContext.startActivity(intent);
		return true;
	}
	
	private boolean showConfirmDialog() {
		// The checks run in order, so an event that is both over and deleted shows only the "over"
		// message. Only the last branch can lead to the cancel request.
		if(detailData.act.isOver.equals("Y")){
			new CommonDialogConfirm(mContext,null,mContext.getResources().getString(R.string.event_detail_cannot_cancel_over) , null).show();
		}else if(detailData.act.deleteFlag.equals("Y")){
			new CommonDialogConfirm(mContext,null,mContext.getResources().getString(R.string.event_detail_cannot_cancel_delete) , null).show();
		}
		else {
			new CommonDialogConfirmCancel(
					mContext, null, mContext.getResources().getString(R.string.event_detail_comfirmcancel),cancelEventClickListener).show();;
		}
		return true;
	}
//	取消报名
	private CommonDialogConfirmCancel.ButtoClickListener cancelEventClickListener=new CommonDialogConfirmCancel.ButtoClickListener() {
		
		@Override
		public void OnConfirmButtonClick() {
			cancleJoin();
		}
		@Override
		public void OnCancelButtonClick() {
			
		}
	};
	/**
	 * statusCode starts at -1, so a null result or unparsable JSON ends in the error dialog with
	 * the default text. For example, {"status":0,"message":"x"} shows "x". If "message" is
	 * missing, getString throws, and the default text stays. optInt gives 0 when "status" is
	 * absent.
	 */
	private HttpGetAsyncTask.ResultHandler cancleJoinResultHandler = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			String msg = mContext.getResources().getString(R.string.nodata_ordertickets);
			int statusCode = -1;
			if (result != null) {
				Logger.d(TAG, "RESULT:"+result);
				try {
					JSONObject obj = new JSONObject(result);
					statusCode = obj.optInt("status");
					if (statusCode != 1) {
						msg = obj.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The progress dialog is closed before branching, so it is cleared on both success and
			// failure.
			clossProgressDialog();
			if (statusCode == 1) {
				// msgServer may be null; when present, the group chat entry for this activity id
				// is refreshed.
				if (ApplicationSys.msgServer !=null) {
					ApplicationSys.msgServer.refreshGroupChatItem(detailData.act.activityId);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 102 tells the owning Handler that participation was cancelled.
				mHandler.sendEmptyMessage(102);
			} else {
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}
		}
	};
	
	private boolean cancleJoin(){
		showProgressDialog();
		// The request identifies the user by id and key, and style "cancel" selects the cancel
		// action on this endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", detailData.act.activityId);
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("style", "cancel");
		String url = HttpApi.wrapGetParameter("https://app.eventhub.example/mobile/ios/bbgo/ioskickEnrollPeople.do",
				params, "UTF-8");
		Logger.d(TAG, "cancleJoin activityId="+detailData.act.activityId);
		new HttpGetAsyncTask(cancleJoinResultHandler).execute(url);
		return false;
	}
	
	private void showProgressDialog(){
		// A new progress dialog is created only when none is visible, so repeated calls don't
		// stack dialogs.
		if (progressDialog==null||!progressDialog.isShowing()) {
			progressDialog=new CommonDialogNoButton(mContext,mContext.getResources().getString(R.string.common_dialog_nobutton_msg_getting_datas),false,-1);
			progressDialog.show();
		}
	}
	private void clossProgressDialog(){
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	/**
	 * The share screen gets the id under "activityId", a different key from the detail screen's
	 * "actid".
	 */
	private boolean gotoEventShare() {
		Intent intent=new Intent();
		intent.setClass(mContext, ShareEventActivity.class);
		Bundle bundle = new Bundle(); 
		bundle.putString("activityId", detailData.act.activityId); 
		intent.putExtras(bundle);
		mContext.startActivity(intent);
		return true;
	}
	private boolean addStore(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("contentId", detailData.act.contentId);
		params.put("activityId",detailData.act.activityId);
		String url="";
		// The same store test as in show() picks the collect or cancel-collect endpoint, so the
		// request matches the label the user saw.
		if(detailData.act.store.equals("false")){
			url=HttpApi.wrapGetParameter("https://app.eventhub.example/mobile/ios/bbgo/activityCollect.do",params,"UTF-8");
		}else{
			url=HttpApi.wrapGetParameter("https://app.eventhub.example/mobile/ios/bbgo/cancelCollect.do",params,"UTF-8");
		}
		Logger.d(TAG,"operateStore activityId="+detailData.act.activityId);
		new HttpGetAsyncTask(operateStoreResultHandler).execute(url);
		// It returns false, so the menu stays open; the result handler dismisses it only on
		// success. No progress dialog is shown for this request.
		return false;
	}
	/**
	 * Parsing and error handling match cancleJoinResultHandler, but the progress dialog is not
	 * touched here.
	 */
	private HttpGetAsyncTask.ResultHandler operateStoreResultHandler=new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			String msg = mContext.getResources().getString(R.string.nodata_ordertickets);
			int statusCode = -1;
			if (result != null) {
				Logger.d(TAG, "operateStore:"+result);
				try {
					JSONObject obj = new JSONObject(result);
					statusCode = obj.optInt("status");
					if (statusCode != 1) {
						msg = obj.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(statusCode==1){
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// This code does not change store, so the branch follows the value the request was
				// built from. 100 means a favorite was added and 101 means one was removed.
				if(detailData.act.store.equals("false")){
					mHandler.sendEmptyMessage(100);
				}else {
					mHandler.sendEmptyMessage(101);
				}
				// 98 is posted after 100 or 101 on every successful favorite change.
				mHandler.sendEmptyMessage(98);
			}else{
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}
			
		}
	};
}
