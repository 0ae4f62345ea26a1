/*
 * Builds and drives the overflow menu an event's detail page shows to its administrator, with
 * manage, share and report options. The constructor starts an asynchronous fetch of report labels.
 * Its handler fills two parallel arrays, one of display texts and one of codes. show() opens the
 * colored item dialog, and its listener sends each index either to an Intent launch or to the
 * report flow. The report list needs those arrays, so if they are not yet filled a refetch starts
 * instead and a failure toast is shown.
 */
package com.obtevan.thumbcity.event.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogItemsColorText;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.eventadministration.activity.EventAdministrationActivity;
import com.obtevan.thumbcity.share.activity.ShareEventActivity;
import com.obtevan.thumbcity.share.dialog.ShareDialog;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMenuByAdmin {
	
	private static final String TAG = "DetailMenuByAdmin";
	
	private Context mContext;

	private EventDetailBean detailData;

	private CommonDialogItemsColorText dialog;
	private final static int OPTION_EVENTMANAGE = 0;
	private final static int OPTION_EVENTSHARE = 1;
	private final static int OPTION_EVENTREPORT = 2;
	
	private ShareDialog sharedialog;
	
	/**
	 * Positions must match the OPTION_ constants (0 manage, 1 share, 2 report), and
	 * MENU_ITEM_COLORS is paired with this array by the same index.
	 */
	private final static int[] MENU_ITEM_NAMES = { 
		R.string.event_detail_menu_eventsmanage, 
		R.string.event_detail_menu_eventshare, 
		R.string.topic_postdetail_report };
	
	private final static int[] MENU_ITEM_COLORS = { 
		R.color.menu_item_color_red, 
		R.color.bottom_menu_text_grey, 
		R.color.event_report };
	
	private ReportLable lable;
	private String[] logoItemsArray;//所有举报内容
	private String[] numItems;//所有举报内容选项
	private Gson gson;
	
	/**
	 * The label request starts here so the report list is ready by the time the menu is used; its
	 * result arrives later on resultHandlerTopicAct.
	 */
	public DetailMenuByAdmin(Context context, EventDetailBean detailData) {
		mContext = context;
		this.detailData = detailData;
		gson = new Gson();
		getLable();
	}

	public void show() {
		dialog = new CommonDialogItemsColorText(mContext, MENU_ITEM_NAMES, MENU_ITEM_COLORS, menuItemClickListener);
		dialog.show();
	}

	private CommonDialogItemsColorText.DialogItemsListener menuItemClickListener = new CommonDialogItemsColorText.DialogItemsListener() {
		@Override
		public boolean OnItemSelect(View v, int index) {
			// Starts false so an unknown index leaves the dialog as it is; the manage and share
			// branches both set it to true.
			boolean dismissDialog = false;
			switch (index) {
				case OPTION_EVENTMANAGE: {
					dismissDialog = gotoEventManage();
					break;
				}
				case OPTION_EVENTSHARE: {
					dismissDialog = gotoEventShare();
					break;
				}
				case OPTION_EVENTREPORT: {
					// The menu is cancelled directly rather than through the return value, so the
					// report list opens on its own while dismissDialog stays false.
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
		// Both arrays stay null until a label response has been parsed, for example while the
		// first request is still in flight or after it returned null; a new request is started so
		// a later tap can succeed.
		if (logoItemsArray == null || numItems == null) {
			getLable();
			Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
			return;
		}
		new CommonDialogItems(mContext, logoItemsArray, 0, new DialogitemReport()).show();
	}
	private boolean gotoEventManage() {

		// Management is refused with a confirm dialog when the event is over or deleted; only
		// otherwise is the network checked and the administration screen started with the activity
		// and content ids.
		if (detailData.act.isOver.equals("Y")) {
			new CommonDialogConfirm(mContext, null,
					mContext.getResources().getString(R.string.event_detail_cannot_manage_over), null).show();
		} else if (detailData.act.deleteFlag.equals("Y")) {
			new CommonDialogConfirm(mContext, null,
					mContext.getResources().getString(R.string.event_detail_cannot_manage_over), null).show();
		} else {

			if (NetworkJudgment.checkNetworkAvailable(mContext)) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("activityId", detailData.act.activityId);
				bundle.putString("contentId", detailData.act.contentId);
				intent.putExtras(bundle);
				intent.setClass(mContext, EventAdministrationActivity.class);
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "请检查网络连接", Toast.LENGTH_SHORT).show();
			}
		}
		// Returns true in every branch, so the menu is dismissed even after a refusal dialog or
		// the network toast.
		return true;
	}
	/**
	 * 活动分享
	 */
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
	 * 获得所有举报的内容
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {

			// A null result stores nothing, so the arrays stay null and sendReport will refetch.
			if (result == null) {

			} else {
				Log.e("test", result);
				String re="";
				String code="";
				lable = gson.fromJson(result, ReportLable.class);
				// Values and codes are joined in the same order, so position i in both arrays
				// refers to one label. Example: values A,B and codes 1,2 build "A,B," and "1,2,",
				// which are trimmed to "A,B" and "1,2" and split into [A,B] and [1,2].
				for (int i = 0; i < lable.reportLable.size(); i++) {
					re+=lable.reportLable.get(i).paramValue+",";
					code+=lable.reportLable.get(i).paramCode+",";
				}
				// Math.max keeps substring valid for an empty label list: length 0 gives
				// substring(0, 0), which is "", and split then yields a single empty entry.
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
			// index is the position picked in the list built from logoItemsArray, so the code at
			// the same position in numItems is what the server receives.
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
