/*
 * Shows a popup menu for one post with share, creator-only toggle, order toggle and report
 * entries. The constructor stores the post data, inflates the layout and calls initView, which
 * wires the clicks and queues a background request for report labels. The result handler fills
 * lable and reportLabels, and showReportDialog needs both before it can offer any reasons. The two
 * toggles are passed to the caller's Handler as message codes, and every click dismisses the
 * popup. Picking a reason sends a GET request with the user's id and key, then shows a toast based
 * on the response status.
 */
package com.obtevan.thumbcity.topic.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.share.dialog.SharePostDialog;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostSettingPopupWidow extends PopupWindow{

	private static final int MSG_GET_REPORT = 99;
	private View conentView;
	private TextView tvShare;
	private TextView tvOnly;
	private TextView tvReverse;
	private TextView tvReport;

	private Context mContext;
	
	private String postInfos;
	private String shareIvUrls;
	private String postTitles;
	private String mArticleId;
	private boolean normalOrder;
	private boolean mSeeAll;
	private String mPublishBy;
	private Handler mHandler;
	private Gson gson = new  Gson();
	private ReportLable lable;
	private String[] reportLabels;
	private SharePostDialog sharepostDialog;
	
	/**
	 * Posted from initView through tvReport.post, so the label request starts when the view's
	 * message queue runs it, not inside the constructor. The response goes to
	 * resultHandlerTopicAct.
	 */
	Runnable reportRunnable = new Runnable() {
		
		@Override
		public void run() {

			new HttpGetAsyncTask(resultHandlerTopicAct)
			.execute("http://api.demo-service.example/mobile/subject/reportLable.do");
			
		}
	};

	
	/**
	 * order and seeAll only pick the starting text of the two toggle entries. The reordering and
	 * filtering are done by whatever receives the handler messages.
	 */
	public PostSettingPopupWidow(Context context,Handler handler,String articleId, 
			boolean order,boolean seeAll,String publishBy,
			String postInfo,String shareIvUrl,String postTitle) {
		mContext = context;
		mHandler = handler;
		mArticleId = articleId;
		normalOrder = order;
		mSeeAll = seeAll;
		mPublishBy = publishBy;
		postInfos = postInfo;
		shareIvUrls = shareIvUrl;
		postTitles = postTitle;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.post_setting_popup_window, null);

		this.setContentView(conentView);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focus, a background drawable and outside touchability together let a tap outside the
		// popup close it.
		this.setFocusable(true);
		this.setBackgroundDrawable(mContext.getResources()
				.getDrawable(R.drawable.popup_window_bg));
		this.setOutsideTouchable(true);

		this.update();
		
		initView();
		
	}
	
	private void initView(){

		tvShare = (TextView) conentView.findViewById(R.id.post_setting_share);
		tvOnly = (TextView) conentView.findViewById(R.id.post_setting_creator_only);
		tvReverse = (TextView) conentView.findViewById(R.id.post_setting_reverse);
		tvReport = (TextView) conentView.findViewById(R.id.post_setting_report);
		
		tvShare.setOnClickListener(clickListener);
		tvOnly.setOnClickListener(clickListener);
		tvReverse.setOnClickListener(clickListener);
		tvReport.setOnClickListener(clickListener);
		
		// Each entry names the action a tap would take. For example, when normalOrder is true the
		// entry offers reverse order, and when it is false it offers normal order. seeAll works
		// the same way.
		tvReverse.setText(normalOrder?R.string.post_setting_reverse:R.string.post_setting_normalorder);
		tvOnly.setText(mSeeAll?R.string.post_setting_creator_only:R.string.post_setting_seeall);
		tvReport.post(reportRunnable);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.post_setting_share:
				sharePost();
				break;
			case R.id.post_setting_creator_only:
				// 切换只看楼主/查看全部
				mHandler.sendEmptyMessage(201);
				break;
			case R.id.post_setting_reverse:
				// 切换正序/倒序
				mHandler.sendEmptyMessage(202);
				break;
			case R.id.post_setting_report:
				showReportDialog();
				break;
			default:
				break;
			}
			// This runs after every branch, including default, so the popup closes even while the
			// share or report dialog it just opened stays up.
			dismiss();
		}
	};
	
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			
			ReportLable parsed = gson.fromJson(result, ReportLable.class);
			// A null result or a missing list leaves any earlier lable in place. If nothing has
			// loaded yet, the report entry does nothing.
			if (parsed == null || parsed.reportLable == null) {
				return;
			}
			lable = parsed;
			// Each label's paramValue is copied to the same index it has in the list, so the index
			// picked in the dialog maps back to lable.reportLable.get(index).paramCode. For
			// example, three labels give an array of three, and picking item 2 reports the third
			// code.
			reportLabels = new String[lable.reportLable.size()];
			for (int i = 0; i < lable.reportLable.size(); i++) {
				reportLabels[i] =  lable.reportLable.get(i).paramValue;
			}
		
		}
	};

	private void showReportDialog(){
		// A user reporting their own post gets a confirm dialog instead of the reason list.
		if(ApplicationSys.userInforManager.getUserId().equals(mPublishBy)){
			new CommonDialogConfirm(mContext, null,mContext.getResources().getString(R.string.cannot_report_self), null).show();
		} else if(lable != null){
			new CommonDialogItems(mContext, reportLabels, 0, itemsSelectListener).show();
		}
		
	}

	private CommonDialogItems.DialogItemsListener itemsSelectListener = new CommonDialogItems.DialogItemsListener() {

		@Override
		public void OnItemSelect(View rl, int selectedItem) {
			// The parameters name the reporter, the chosen reason code and the article as the
			// target. wrapGetParameter adds them to the query string using UTF-8.
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", ApplicationSys.userInforManager.getUserId());
			params.put("key", ApplicationSys.userInforManager.getKey());
			params.put("reportValue",lable.reportLable.get(selectedItem).paramCode);
			params.put("targetType","article");
			params.put("targetId",mArticleId);
			String url = HttpApi.wrapGetParameter(
					"https://api.demo-service.example/mobile/ios/common/saveReport.do", params, "UTF-8");
			
			new HttpGetAsyncTask(reportHandlerTopicAct)
			.execute(url);
		}

		// Left empty, so only picking an item sends a report.
		@Override
		public void OnConfirmButtonClick(View rl, int selectedItem) {
		}
	};
	
	private void sharePost() {
		// With no network, only a toast is shown and no share dialog is created.
		if (!NetworkJudgment.checkNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "没有网络", Toast.LENGTH_SHORT).show();
			return;
		}
		sharepostDialog = new SharePostDialog(mContext,postInfos,shareIvUrls, postTitles,mArticleId);
		sharepostDialog.show();

		// These window changes come after show(). They make the dialog span the full width with no
		// decor padding and a height that fits its content.
		Window win = sharepostDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;

		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
		sharepostDialog.setCanceledOnTouchOutside(true);
		
	}
	
	
	private HttpGetAsyncTask.ResultHandler reportHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// A null result produces no toast.
			if (result == null) {
				return;
			}
			Log.e("test", result);
			JSONObject json;
			try {
				json = new JSONObject(result);
				// A status of "1" shows the success toast and any other value shows the failure
				// toast. A missing status or invalid JSON throws JSONException, which is printed
				// and shows no toast.
				if(json.getString("status").equals("1")){
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
