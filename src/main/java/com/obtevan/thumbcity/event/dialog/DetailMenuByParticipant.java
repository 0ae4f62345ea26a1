/*
 * Builds the pop-up action menu an event participant sees: cancel registration, share, add or
 * remove a favorite, and report. The constructor starts loading report labels in the background,
 * and show() sets the favorite row's text from detailData.act.store before opening the dialog.
 * Each row either opens another dialog or activity, or sends an HttpGetAsyncTask whose
 * ResultHandler tells the caller's Handler the outcome through empty messages. Reporting relies on
 * the label arrays filled by that first fetch. show() must run before any request result arrives,
 * because the result handlers read the dialog field.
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
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogItemsColorText;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.share.activity.ShareEventActivity;
import com.obtevan.thumbcity.share.dialog.ShareDialog;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailMenuByParticipant {

	private static final String TAG = "DetailMenuByAdmin";

	/**
	 * These four values are positions in menuItemNames and menuItemColors; the listener's switch
	 * only works while all three keep the same order.
	 */
	private static final int OPTION_CANCELJOIN = 0;

	private static final int OPTION_EVENTSHARE = 1;
	
	private static final int OPTION_ADDSTORE = 2;
	
	private static final int OPTION_EVENTREPORT = 3;

	private Context mContext;

	private CommonDialogItemsColorText dialog;
	
	private ShareDialog sharedialog;

	private EventDetailBean detailData;

	private Gson gson;

	private ReportLable lable;

	/**
	 * Display texts from the label response; the report picker lists these, and numItems holds the
	 * code at the same index.
	 */
	private String[] logoItemsArray;

	private String[] numItems;

	/**
	 * Index 2 is overwritten by show() on every call to match the favorite state; because this is
	 * an instance field, the change stays for later calls.
	 */
	private int[] menuItemNames = { R.string.event_detail_menu_canceljoin, R.string.event_detail_menu_eventshare,R.string.event_detail_menu_addstore,R.string.topic_postdetail_report};

	/**
	 * Row colors are matched to menuItemNames by index.
	 */
	private int[] menuItemColors = { R.color.menu_item_color_red, R.color.bottom_menu_text_grey,R.color.partbut_false,R.color.event_report };

	private Handler mHandler;

	// 菜单点击事件
	private CommonDialogItemsColorText.DialogItemsListener menuItemClickListener = new CommonDialogItemsColorText.DialogItemsListener() {

		// The returned flag goes back to CommonDialogItemsColorText: showConfirmDialog and
		// gotoEventShare give true, while addStore and the report row give false. The report row
		// closes the menu itself before opening the label picker.
		@Override
		public boolean OnItemSelect(View v, int index) {
			boolean dismissDialog = false;
			switch (index) {
			case OPTION_CANCELJOIN:
				dismissDialog = showConfirmDialog();
				break;
			case OPTION_EVENTSHARE:
				dismissDialog = gotoEventShare();
				break;
			case OPTION_ADDSTORE:
				dismissDialog = addStore();
				break;
			case OPTION_EVENTREPORT:
				dialog.cancel();
				sendReport();
				break;
			default:
				break;
			}
			return dismissDialog;
		}

		@Override
		public void OnCancleButtonClick(View v, int itemIndex) {
		}

	};
	
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct =new  HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// A null result leaves both arrays unset, so sendReport will fetch again.
			if (result != null) {
				Log.e("test", result);
				String re = "";
				String code = "";
				lable = gson.fromJson(result, ReportLable.class);
				// Labels (A, 1) and (B, 2) join into "A,B," and "1,2,", lose the trailing comma,
				// then split into ["A","B"] and ["1","2"]. An empty list leaves "", and splitting
				// that gives one blank entry.
				for (int i = 0; i < lable.reportLable.size(); i++) {
					re = re + lable.reportLable.get(i).paramValue + ",";
					code = code + lable.reportLable.get(i).paramCode + ",";
				}
				// Math.max keeps substring from getting -1 when nothing was appended.
				re = re.substring(0, Math.max(0, re.length() - 1));
				code = code.substring(0, Math.max(0, code.length() - 1));
				logoItemsArray = re.split(",");
				numItems = code.split(",");
			}
		}
	};
	
	private HttpGetAsyncTask.ResultHandler reportHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// A missing response gets the same toast as a non-"1" status.
			if (result == null) {
				Toast.makeText(mContext, "我去，失败了", 0).show();
				return;
			}
			Log.e("test", result);
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String status = obj.getString("status");
				// Status is read as a string and compared with "1".
				if (status.equals("1")) {
					Toast.makeText(mContext, "举报成功", 0).show();
				} else {
					Toast.makeText(mContext, "我去，失败了", 0).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private class DialogitemReport implements CommonDialogItems.DialogItemsListener {

		@Override
		public void OnItemSelect(View v, int index) {
			// The picker index points at the same position in numItems as the text shown in
			// logoItemsArray.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", ApplicationSys.userInforManager.getUserId());
			params.put("key", ApplicationSys.userInforManager.getKey());
			params.put("reportValue", numItems[index]);
			params.put("targetType", "activity");
			// Both the target and the credentials go in as GET query parameters.
			params.put("targetId", detailData.act.activityId);

			String url = HttpApi
					.wrapGetParameter(
							"https://api.eventapp.example/mobile/ios/common/saveReport.do",
							params, "UTF-8");
			Log.e("test", "saveReport targetId=" + detailData.act.activityId);
			new HttpGetAsyncTask(reportHandlerTopicAct).execute(url);

		}

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {

		}

	}

	private CommonDialogConfirmCancel.ButtoClickListener cancelEventClickListener = new CommonDialogConfirmCancel.ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {
			cancleJoin();
		}

		@Override
		public void OnCancelButtonClick() {
		}

	};

	private HttpGetAsyncTask.ResultHandler cancleJoinResultHandler = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// This default message stays when the result is null, cannot be parsed, or has no
			// "message". A missing "status" reads as 0, which counts as failure.
			String msg = mContext.getResources().getString(
					R.string.nodata_ordertickets);
			int statusCode = -1;
			if (result != null) {
				Logger.d(TAG, "RESULT:" + result);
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
			// Closed before the branch, so the progress dialog goes away on both success and
			// failure.
			clossProgressDialog();
			if (statusCode == 1) {
				// 取消报名成功
				if (ApplicationSys.msgServer != null) {
					ApplicationSys.msgServer
							.refreshGroupChatItem(detailData.act.activityId);
				}
				if (dialog.isShowing()) {
					dialog.dismiss();

				}
				// On success the menu closes and the caller gets message 102.
				mHandler.sendEmptyMessage(102);

			} else {
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}
		}
	};

	private HttpGetAsyncTask.ResultHandler operateStoreResultHandler = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			String msg = mContext.getResources().getString(
					R.string.nodata_ordertickets);
			int statusCode = -1;
			if (result != null) {
				Logger.d(TAG, "operateStore:" + result);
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
			if (statusCode == 1) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// detailData is not updated here, so store still holds the state from before the
				// request: "false" means a favorite was just added (100), otherwise one was
				// removed (101). Message 98 follows in both cases.
				if(detailData.act.store.equals("false")){
					mHandler.sendEmptyMessage(100);
				}else{
					mHandler.sendEmptyMessage(101);
				}
				mHandler.sendEmptyMessage(98);
			} else {
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}
		}
	};

	/**
	 * The label fetch starts right away so the labels are most likely ready when the user picks
	 * the report row.
	 */
	public DetailMenuByParticipant(Context context, EventDetailBean data,
			Handler handler) {
		mContext = context;
		detailData = data;
		mHandler = handler;
		gson = new Gson();
		getLable();
	}

	/**
	 * Called again after a favorite change, it rebuilds the dialog so the row text matches the new
	 * store value.
	 */
	public void show() {
		// 根据收藏状态切换菜单文字
		if (detailData.act.store.equals("false")) {
			menuItemNames[2] = R.string.event_detail_menu_addstore;
		} else {
			menuItemNames[2] = R.string.event_detail_menu_cancelstore;
		}
		dialog = new CommonDialogItemsColorText(mContext, menuItemNames,
				menuItemColors, menuItemClickListener);
		dialog.show();
	}

	private void getLable() {
		new HttpGetAsyncTask(resultHandlerTopicAct)
				.execute("http://api.eventapp.example/mobile/subject/reportLable.do");
	}

	private void sendReport() {
		// Both arrays are needed. The fetch is restarted for the next try, and this attempt shows
		// a failure toast.
		if (logoItemsArray == null || numItems == null) {
			getLable();
			Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
			return;
		}
		new CommonDialogItems(mContext, logoItemsArray, 0,
				new DialogitemReport()).show();
	}

	/**
	 * An activity that is over (isOver "Y") or deleted (deleteFlag "Y") only gets an info dialog.
	 * Otherwise the confirm dialog leads to cancleJoin.
	 */
	private boolean showConfirmDialog() {
		// 判断当前活动状态
		if (detailData.act.isOver.equals("Y")) {
			new CommonDialogConfirm(mContext, null, mContext.getResources()
					.getString(R.string.event_detail_cannot_cancel_over), null)
					.show();
		} else if (detailData.act.deleteFlag.equals("Y")) {
			new CommonDialogConfirm(mContext, null, mContext.getResources()
					.getString(R.string.event_detail_cannot_cancel_delete),
					null).show();
		} else {
			new CommonDialogConfirmCancel(
					mContext,
					null,
					mContext.getResources().getString(
							R.string.event_detail_comfirmcancel),
					cancelEventClickListener).show();
		}
		return true;
	}

	/**
	 * The progress dialog shown here stays up until cancleJoinResultHandler closes it.
	 */
	private boolean cancleJoin() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityId", detailData.act.activityId);
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("style", "cancel");
		String url = HttpApi
				.wrapGetParameter(
						"https://api.eventapp.example/mobile/ios/bbgo/ioskickEnrollPeople.do",
						params, "UTF-8");
		Logger.d(TAG, "ioskickEnrollPeople activityId=" + detailData.act.activityId);
		new HttpGetAsyncTask(cancleJoinResultHandler).execute(url);
		return false;
	}

	private CommonDialogNoButton progressDialog;

	private void showProgressDialog() {
		// A new progress dialog is made only when none is showing, so repeated calls do not stack
		// them.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new CommonDialogNoButton(
					mContext,
					mContext.getResources().getString(
							R.string.common_dialog_nobutton_msg_getting_datas),
					false, -1);
			progressDialog.show();
		}
	}

	private void clossProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Only activityId is passed; ShareEventActivity receives nothing else from this menu.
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
	 * The endpoint depends on the current store flag. Both endpoints get the same parameters, and
	 * operateStoreResultHandler reads the same flag to choose its message.
	 */
	private boolean addStore() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("contentId", detailData.act.contentId);// contentid
		params.put("activityId", detailData.act.activityId);// activityid
		String baseURL;
		if (detailData.act.store.equals("false")) {
			baseURL = "https://api.eventapp.example/mobile/ios/bbgo/activityCollect.do";
		} else {
			baseURL = "https://api.eventapp.example/mobile/ios/bbgo/cancelCollect.do";
		}
		String url = HttpApi.wrapGetParameter(baseURL, params, "UTF-8");
		Logger.d(TAG, "url=" + baseURL);
		new HttpGetAsyncTask(operateStoreResultHandler).execute(url);
		return false;
	}
}
