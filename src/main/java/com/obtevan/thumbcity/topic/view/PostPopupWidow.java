/*
 * Shows a small popup of actions on one post in a topic: report, add or cancel a favourite, like,
 * and reply. Each action that talks to the server runs an HTTP GET task, and that task's result
 * handler updates the popup, the shared post object or the IPostStore callback. Construction
 * inflates the layout and fills in the counts, then posts a message that loads the report labels
 * asynchronously; until that load finishes, the report dialog cannot open. Every tap on an action
 * runs it and then dismisses the popup, so responses arrive after the window is gone and act on
 * mContext and on mData. Favourites target the main post ids, while likes, reports and replies
 * target the post held in mData.
 */
package com.obtevan.thumbcity.topic.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.activity.ReplyTopicActivity;
import com.obtevan.thumbcity.topic.interfaces.IPostStore;
import com.obtevan.thumbcity.topic.jsonbean.ReportLable;
import com.obtevan.thumbcity.topic.jsonbean.ViceArticle;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post操作的PopupWindow
 * 实现举报，收藏，点赞，回复操作
 */
public class PostPopupWidow extends PopupWindow {

    private static final String TAG = "PostPopupWidow";
	private View conentView;
	private ImageView ivReport;
	private TextView tvAddStore;
	private TextView tvLike;
	private TextView tvReply;
	
	private Gson gson = new Gson();
	/**
	 * Parsed report-label response; stays null until resultHandlerTopicAct runs, which is what
	 * gates showReportDialog.
	 */
	private ReportLable lable;
	/**
	 * Display texts taken from lable.reportLable in the same order, so a dialog index maps
	 * straight back to the matching paramCode.
	 */
	private String[] reportLabels;
    
	private Context mContext = null;
	/**
	 * Post the actions apply to; setLikehandler writes likeStatus and likeNum back into this same
	 * object.
	 */
	private ViceArticle mData = null;	
	private IPostStore mIPostStore;
	
	/**
	 * Ids of the thread's main post, used for favourites and forwarded to the reply screen, as
	 * opposed to mData's own ids.
	 */
	private String mainPostContentId;
	private String mainPostArticleId;
	
	private int mPosition;
	private String subjectName;

    /**
     * Message code that makes mHandler start the report-label request.
     */
    private static final int MSG_GET_REPORT = 99;
	
	public PostPopupWidow(Context context, ViceArticle data, String subjectName, int position, 
			String mainPostArticleId, String mainPostContentId, IPostStore iPostStore) {
		mContext = context;
		mData = data;
		this.subjectName = subjectName;
		mPosition = position;
		this.mainPostArticleId = mainPostArticleId;
		this.mainPostContentId = mainPostContentId;
		mIPostStore = iPostStore;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.post_popup_window, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
 
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popup_window_bg));
		 
		// 点击窗体外部可关闭
		this.setOutsideTouchable(true);
		this.update();
		
		initView();
	}

	private void initView(){
		ivReport = (ImageView)conentView.findViewById(R.id.post_operate_report);
		tvAddStore = (TextView)conentView.findViewById(R.id.post_operate_addstore);
		tvLike = (TextView)conentView.findViewById(R.id.post_operate_like);
		tvReply = (TextView)conentView.findViewById(R.id.post_operate_reply);
		
		// The reply count is the size of mData.comments, so that list must be non-null here.
		tvAddStore.setText("收藏 " + mIPostStore.getStoreNum());
		tvLike.setText("点赞 " + mData.likeNum);
		tvReply.setText("回复 " + mData.comments.size());
		
		ivReport.setOnClickListener(clickListener);
		tvAddStore.setOnClickListener(clickListener);
		tvLike.setOnClickListener(clickListener);
		tvReply.setOnClickListener(clickListener);
		
		// 不能举报自己发的帖子
		String uid = ApplicationSys.userInforManager.getUserId();
		// Also hidden when the poster id or the current user id is null, so equals is never called
		// with a missing id.
		if (mData.publishBy == null || uid == null || mData.publishBy.equals(uid)) {
			ivReport.setVisibility(View.GONE);
		} else {
			ivReport.setVisibility(View.VISIBLE);
		}

        // The label request is started from mHandler rather than here; its result arrives later in
        // resultHandlerTopicAct.
        mHandler.sendEmptyMessage(MSG_GET_REPORT);	
		
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.post_operate_report:
				showReportDialog();
				break;
			case R.id.post_operate_addstore:
				sendStore();
				break;
			case R.id.post_operate_like:
				sendLike();
				break;
			case R.id.post_operate_reply:
				gotoReplyActivity();
				break;
			default:
				break;
			}
			
			// Dismiss runs after every branch, including unknown ids, so any started request
			// completes after the window has closed.
			PostPopupWidow.this.dismiss();
		}
	};
	
    private void showReportDialog() {
        // Taps made before the label response arrives, or after a null response, do nothing.
        if(lable != null) {
            new CommonDialogItems(mContext, reportLabels, 0, itemsSelectListener).show();
        }
    }
    
    private CommonDialogItems.DialogItemsListener itemsSelectListener = new CommonDialogItems.DialogItemsListener() {
        
        @Override
        public void OnItemSelect(View v, int index) {
            // The index is a position in reportLabels, which lines up with lable.reportLable, so
            // choosing the third text sends the third label's paramCode.
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", ApplicationSys.userInforManager.getUserId());
            params.put("key", ApplicationSys.userInforManager.getKey());
            params.put("reportValue", lable.reportLable.get(index).paramCode);
            params.put("targetType", "article");
            params.put("targetId", mData.articleId);
            
            String url = HttpApi.wrapGetParameter("https://app.sample.example/mobile/ios/common/saveReport.do", params, "UTF-8");
            
            new HttpGetAsyncTask(reportHandlerTopicAct).execute(url);
        }

        @Override
        public void OnConfirmButtonClick(View v, int itemIndex) {
            
        }
    };
    
    private HttpGetAsyncTask.ResultHandler reportHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {
        
        @Override
        public void handleResult(String result) {
            if (result == null) {
                return;
            }
            Log.e("test", result);
            try {
                JSONObject object = new JSONObject(result);
                // Any status other than "1" shows the failure toast; a missing status key throws
                // JSONException, which is only printed.
                if(object.getString("status").equals("1")) {
                    Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(mContext, "我去，失败了", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
	
	/**
	 * 点赞操作，请求返回后数据，更新数据
	 */
	private HttpGetAsyncTask.ResultHandler setLikehandler = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			int iresult = -1; // 根据返回值status判断设置是否成功，
		    // 【1：成功】，【其他：失败】
		    if (result != null) {
		    	Logger.d(TAG, result);
		        try {
		            JSONObject jsons = new JSONObject(result);
		            if (jsons.has("status")) {
		            	String status = jsons.getString("status");
		            	if (status.equals("1")) {
		            		iresult = 1;
		            	}
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		    }
		    
		    if (iresult == 1) {
		    	Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG).show();
		        // 更新点赞数
		        int old = Integer.parseInt(mData.likeNum);
		        // A successful like adds one locally: likeNum "5" becomes 6, is shown as "点赞 6"
		        // and is stored back as the string "6".
		        int nValue = old + 1;
		        tvLike.setText("点赞 " + nValue);
		        
		        // With likeStatus true, later taps stop in sendLike's else branch and only show
		        // the notice.
		        mData.likeStatus = true;
		        mData.likeNum = "" + nValue;
				
			} else {
				Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			}
			
		}
	};
	
	/**
	 * The Handler binds to the looper of the thread that builds the popup; only MSG_GET_REPORT is
	 * handled, and other codes are ignored.
	 */
	private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GET_REPORT:
                    getLable();
                    break;

            }
        };
    };
	
    private void sendLike() {

    	// The like request is sent only when the post is not yet liked locally; likeStatus turns
    	// true only after the server reports success.
    	if (!mData.likeStatus) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", ApplicationSys.userInforManager.getUserId());
            params.put("key", ApplicationSys.userInforManager.getKey());
            params.put("articleId", mData.articleId);
            params.put("contentId", mData.contentId);
            String url = HttpApi.wrapGetParameter("https://app.sample.example/mobile/article/articleLike.do", params, "UTF-8");
            
            new HttpGetAsyncTask(setLikehandler).execute(url);
    	} else {
    		Toast.makeText(mContext, mContext.getResources().getString(R.string.topic_post_setlike_notice), Toast.LENGTH_LONG).show();
    	}
	}

	/**
	 * Opens ReplyTopicActivity with the post's ids, floor and nickname plus the main post ids.
	 * mContext must be an Activity, because startActivityForResult is called on it with request
	 * code 88, and the reply result returns to that activity. The row position is passed through
	 * unchanged.
	 */
	private void gotoReplyActivity() {
		Intent intent = new Intent();
        intent.setClass(mContext, ReplyTopicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("articleId", mData.articleId);
        bundle.putString("nickName", mData.nickName);
        bundle.putString("subjectName", subjectName);
        bundle.putString("contentId", mData.contentId);
        bundle.putString("mainPostArticleId", mainPostArticleId);
        bundle.putString("mainPostContentId", mainPostContentId);
        bundle.putString("floor", mData.floor);
        bundle.putString("showname", "N");
        bundle.putInt("position", mPosition);
        intent.putExtras(bundle);
        ((Activity) mContext).startActivityForResult(intent, 88);
	}
	
	private HttpGetAsyncTask.ResultHandler resultHandlerTopicAct = new HttpGetAsyncTask.ResultHandler() {

        @Override
        public void handleResult(String result) {
            if (result == null) {
                return;
            }
            Log.e("test", result);
            // Gson maps the whole response into lable, and reportLabels is rebuilt with exactly
            // one entry per label, taken from its paramValue.
            lable = gson.fromJson(result, ReportLable.class);
            reportLabels = new String[lable.reportLable.size()];
            for(int i = 0; i<lable.reportLable.size(); i++){
            	reportLabels[i] = lable.reportLable.get(i).paramValue;
            }
        }
    };
	
    private void getLable() {
        new HttpGetAsyncTask(resultHandlerTopicAct).execute("http://app.sample.example/mobile/subject/reportLable.do");
    }
    
	
	//得到popupWindow内容的宽度
	@Override
	public int getWidth(){
		// UNSPECIFIED measure specs let the content report its natural size, so this returns a
		// real pixel width instead of the WRAP_CONTENT constant set in the constructor.
		int w = View.MeasureSpec.makeMeasureSpec(0,  
		        View.MeasureSpec.UNSPECIFIED);  
		int h = View.MeasureSpec.makeMeasureSpec(0,  
		        View.MeasureSpec.UNSPECIFIED);  
		
		getContentView().measure(w, h);
		return getContentView().getMeasuredWidth();
	}
	
	/**
	 * A user who is not logged in is sent to LoginActivity and no request is made. For a logged-in
	 * user, isStroe decides between the collect request and the cancel request, and the cancel
	 * request carries only contentId.
	 */
	protected void sendStore() {
		if (ApplicationSys.userInforManager.isLogined()){
			
   		 if (!mIPostStore.isStroe()) {
             Map<String, String> params = new HashMap<String, String>();
             params.put("userId", ApplicationSys.userInforManager.getUserId());
             params.put("key", ApplicationSys.userInforManager.getKey());
             params.put("articleId", mainPostArticleId);
             params.put("contentId", mainPostContentId);
             String url = HttpApi.wrapGetParameter("https://app.sample.example/mobile/article/articleCollect.do", params, "UTF-8");
             new HttpGetAsyncTask(sendStoreHandler).execute(url);
         }else {
         	Map<String, String> params = new HashMap<String, String>();
             params.put("userId", ApplicationSys.userInforManager.getUserId());
             params.put("key", ApplicationSys.userInforManager.getKey());
             params.put("contentId", mainPostContentId);
             String url = HttpApi.wrapGetParameter("https://app.sample.example/mobile/article/cancelCollect.do", params, "UTF-8");

             new HttpGetAsyncTask(sendStoreHandler).execute(url);
         }
		}else {
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}
	
	private HttpGetAsyncTask.ResultHandler sendStoreHandler = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
		    // A null result ends silently, whereas an unparsable body shows the failure toast.
		    if (result != null) {
		    	Logger.d(TAG, result);
		    	 JSONObject jsonObject;
		    	try {
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
		    		if (status.equals("1")) {
		    			// The direction comes from isStroe as read when the response arrives,
		    			// matching the choice sendStore made. On success, the IPostStore callback
		    			// flips the stored state.
		    			if (mIPostStore.isStroe()) {
		    				mIPostStore.cancelStore();
		    			}else {
		    				mIPostStore.addStore();
		    			}
		    		}else {
		    			Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
		    		}
		    	} catch (JSONException e) {
		    		e.printStackTrace();
		    		Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
		    	}
		    }
		}
	};
	
	
	
}
