/*
 * Builds and drives the overflow menu an event's detail page shows to users other than its
 * administrator, with share, add or cancel favorite, and report options. Report labels are fetched
 * asynchronously from the constructor and parsed into parallel text and code arrays for the report
 * list. The favorite option sends a GET request to a collect or cancel endpoint chosen by the
 * event's store flag and leaves the menu open. When the server reports success, the menu is
 * dismissed and numeric messages are posted to the caller's Handler. The response handler reads
 * the same store flag again to decide which message to send.
 */
package com.obtevan.thumbcity.event.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogItemsColorText;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.share.activity.ShareEventActivity;
import com.obtevan.thumbcity.share.dialog.ShareDialog;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMenuByOther {
	private static final String TAG = "DetailMenuByAdmin";
	
	private Context mContext;

	private EventDetailBean detailData;

	private CommonDialogItemsColorText dialog;
	private final static int OPTION_EVENTSHARE = 0;
	private final static int OPTION_ADDSTORE = 1;
	private final static int OPTION_EVENTREPORT = 2;
	/**
	 * An instance array rather than a static one, because show() rewrites slot 1 for each menu;
	 * its positions follow the OPTION_ constants.
	 */
	private int[] menuItemNames = { 
										R.string.event_detail_menu_eventshare, 
										R.string.event_detail_menu_addstore,
										R.string.topic_postdetail_report };

	private int[] menuItemColors = { 
										R.color.bottom_menu_text_grey, 
										R.color.partbut_false, 
										R.color.event_report };

	private ShareDialog sharedialog;
	/**
	 * Handler supplied by the caller; it receives the result messages after a successful favorite
	 * change, so it has to be non-null if that option is used.
	 */
	private Handler mHandler;
	private ReportLable lable;
	private String[] logoItemsArray;//所有举报内容
	private String[] numItems;//所有举报内容选项
	private Gson gson;

	public DetailMenuByOther(Context context, EventDetailBean detailData,
			Handler mHandler) {
		mContext = context;
		this.detailData = detailData;
		this.mHandler = mHandler;
		gson = new Gson();
		getLable();
	}

	public void show() {
		// The label in slot 1 follows the store flag: the string "false" shows add, anything else
		// shows cancel. addStore applies the same test to pick its endpoint.
		if (detailData.act.store.equals("false")) {
			menuItemNames[1] = R.string.event_detail_menu_addstore;
		} else {
			menuItemNames[1] = R.string.event_detail_menu_cancelstore;
		}
		dialog = new CommonDialogItemsColorText(mContext, menuItemNames,
				menuItemColors, menuItemClickListener);
		dialog.show();
	}

	private CommonDialogItemsColorText.DialogItemsListener menuItemClickListener = new CommonDialogItemsColorText.DialogItemsListener() {
		@Override
		public boolean OnItemSelect(View v, int index) {
			// Share returns true; the favorite option returns false, so the menu stays open until
			// the server answers.
			boolean dismissDialog = false;
			switch (index) {
			case OPTION_EVENTSHARE: {
				dismissDialog = gotoEventShare();
				break;
			}
			case OPTION_ADDSTORE: {
				dismissDialog = addStore();
				break;
			}
			case OPTION_EVENTREPORT: {
				// The menu is cancelled directly so the report list opens by itself; dismissDialog
				// stays false.
				dialog.cancel();

				sendReport();
				break;
			}
			default: {
				break;
			}
			}
			return dismissDialog;
		}

		@Override
		public void OnCancleButtonClick(View v, int itemIndex) {

		}
	};
	private void getLable(){//获得所有举报的内容
		new HttpGetAsyncTask(resultHandlerTopicAct).execute("http://app.server.example/mobile/subject/reportLable.do");
	}
	private void sendReport(){//弹出举报内容的dialog
		// Both arrays are null until a label response has been parsed; the request is started
		// again so a later tap can succeed.
		if (logoItemsArray == null || numItems == null) {
			getLable();
			Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
			return;
		}
		new CommonDialogItems(mContext, logoItemsArray, 0, new DialogitemReport()).show();
	}

	private boolean gotoEventShare() {

		Intent intent = new Intent();
		intent.setClass(mContext, ShareEventActivity.class);

		Bundle bundle = new Bundle();
		bundle.putString("activityId", detailData.act.activityId);
		intent.putExtras(bundle);
		mContext.startActivity(intent);

		return true;
	}
	/**
	 * 操作收藏
	 */
	private HttpGetAsyncTask.ResultHandler operateStoreResultHandler=new HttpGetAsyncTask.ResultHandler(){

		@Override
		public void handleResult(String result) {
			

			// This default message is shown when the request fails or the body cannot be parsed.
			// It is replaced by the server's message only when status is not 1 and a message field
			// exists.
			String msg=(mContext.getResources().getString(R.string.nodata_ordertickets));
			// The value -1 remains when result is null or the body is not JSON, and optInt gives 0
			// when status is missing; every one of these cases ends in the error dialog.
			int statusCode=-1;
			if (result != null) {
				Logger.d(TAG, "operateStore:"
						+ result);
				try {
					JSONObject obj = new JSONObject(result);
					statusCode=obj.optInt("status");
					if(statusCode!=1){
						msg=obj.getString("message");
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On success the menu is closed, and the Handler gets 100 if the event was not stored
			// when the request was made or 101 otherwise, followed by 98 in both cases.
			if (statusCode==1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if(detailData.act.store.equals("false")){
					mHandler.sendEmptyMessage(100);
				}else{
					mHandler.sendEmptyMessage(101);
				}
				mHandler.sendEmptyMessage(98);
			}else{
				new CommonDialogConfirm(mContext,null,msg,null).show();
			}
		
			
		}
		
	};
	
	/**
	 * Sends userId, key, contentId and activityId as UTF-8 GET parameters. The request is
	 * asynchronous, so its outcome is handled only in operateStoreResultHandler.
	 */
	private boolean addStore() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("contentId", detailData.act.contentId);
		params.put("activityId", detailData.act.activityId);

		String url = "https://app.server.example/mobile/ios/bbgo/activityCollect.do";
		if (detailData.act.store.equals("false")) {
			url = "https://app.server.example/mobile/ios/bbgo/activityCollect.do";
		} else {
			url = "https://app.server.example/mobile/ios/bbgo/cancelCollect.do";
		}

		String requestUrl = HttpApi.wrapGetParameter(url, params,
				"UTF-8");
		Logger.d("DetailMenuByAdmin", "url=" + url);
		new HttpGetAsyncTask(operateStoreResultHandler).execute(requestUrl);
		// Returning false keeps the menu open; operateStoreResultHandler dismisses it once the
		// server reports success.
		return false;
	}
	/**
	 * 获得所有举报的内容
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {

			if (result == null) {

			} else {
				Log.e("test", result);
				String re="";
				String code="";
				lable = gson.fromJson(result, ReportLable.class);
				// Values and codes are joined in the same order, so position i refers to one
				// label. Example: values A,B and codes 1,2 become "A,B," and "1,2,", which are
				// trimmed and split into [A,B] and [1,2].
				for (int i = 0; i < lable.reportLable.size(); i++) {
					re+=lable.reportLable.get(i).paramValue+",";
					code+=lable.reportLable.get(i).paramCode+",";
				}
				// For an empty label list, Math.max turns the call into substring(0, 0), which is
				// "", and split then returns one empty entry.
				re = re.substring(0, Math.max(0, re.length() - 1));
				code = code.substring(0, Math.max(0, code.length() - 1));
				logoItemsArray=re.split(",");
				numItems=code.split(",");

			}
		}
	};
	/**
	 * 举报内容
	 *
	 */
	private class DialogitemReport implements CommonDialogItems.DialogItemsListener{

		@Override
		public void OnItemSelect(View v, int index) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", ApplicationSys.userInforManager.getUserId());
			params.put("key", ApplicationSys.userInforManager.getKey());
			// The chosen index points into the list built from logoItemsArray, so the code at the
			// same position in numItems is the value sent.
			params.put("reportValue", numItems[index]);
			params.put("targetType", "activity");
			params.put("targetId", detailData.act.activityId);
			String url = HttpApi.wrapGetParameter("https://app.server.example/mobile/ios/common/saveReport.do", params, "UTF-8");

			Log.e("test", "report targetId=" + detailData.act.activityId);
			new HttpGetAsyncTask(reportHandlerTopicAct).execute(url);
			
		}

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {
			
		}
		
	}

	/**
	 * 举报
	 */
	private HttpGetAsyncTask.ResultHandler reportHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			
				if (result == null) {
					Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
					return;
				}
				Log.e("test", result);
				try {
					// Only a status string of "1" counts as success; a body without a status field
					// throws JSONException, which is only printed, so no toast appears.
					if(new JSONObject(result).getString("status").equals("1")){
						Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

		}
	};

}
