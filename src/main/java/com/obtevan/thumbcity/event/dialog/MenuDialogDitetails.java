/*
 * Shows a full-width menu pinned to the bottom of the screen whose four buttons change with the
 * tag: the publisher of an event gets modify, take-off, share and cancel, and anyone else gets
 * add/remove bookmark, hide, share and cancel. The constructor reads the event ids, the bookmark
 * state and the account credentials before onCreate finds the buttons, wires one shared click
 * listener and sets the labels. A visitor's bookmark tap sends an HTTP GET, and only a response
 * with status 1 flips the stored flag, relabels the button and reports the new state through
 * StateChangeListener. The publisher's first two buttons both open the event management screen.
 */
package com.obtevan.thumbcity.event.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.eventadministration.activity.EventAdministrationActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 底部弹出菜单界面
 */
public class MenuDialogDitetails extends AlertDialog {
    private static final String TAG = "MenuDialogDitetails";
    private Button btnAddStore, btnCancle;
    private Button btnHideActivity;
    private Button btnShareActivity;

    private IAccountInfoManager userInforManager;
    /** 用户id */
    private String userId;
    /** 用户登录验证key */
    private String userKey;
    /** 判断当前活动，是否添加到活动收藏 */
    private boolean isAddedStore = false;

    /** 活动id */
    private String contentId;

    private String activityId;

    private Context mContext;

    private Resources resources;

    private StateChangeListener mListener;

    /**
     * Selects the menu variant: YESMYEVENT (1) builds the publisher menu, NOMYEVENT (0) the
     * visitor menu, and any other value keeps only the bookmark label set by initView.
     */
    private int tag;

    private int YESMYEVENT = 1;

    private int NOMYEVENT = 0;

    private void setItemTextView() {


    }

    public MenuDialogDitetails(Context context, Bundle datas, StateChangeListener listener,int tag) {
        super(context);
        mContext = context;
        mListener = listener;
        this.tag = tag;
        if (datas != null) {
            // With a null bundle no ids, bookmark state or credentials are loaded, so later
            // requests carry null values.
            initData(datas);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Dropping the decor padding and matching the parent width lets the menu span the full
        // screen edge to edge.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);//显示在屏幕底部
        setContentView(R.layout.detailbottommenu);
        findView();
        setListener();
        // initView labels the bookmark button first; the tag branch below may overwrite it, e.g.
        // tag 1 always shows the modify-event label, while tag 0 with isStored "true" shows the
        // remove-bookmark label.
        initView();
        if(tag == YESMYEVENT){
            btnAddStore.setText(R.string.event_eventdatailsactivity_modifyevent);
            btnHideActivity.setText(R.string.event_eventdatailsactivity_offevent);
            btnShareActivity.setText(R.string.detailactivity_menudialog_shareactivity);
            btnCancle.setText(R.string.cancel);
        }else if(tag == NOMYEVENT){
            if (isAddedStore) {
                btnAddStore.setText(R.string.detailactivity_menudialog_removestore);
            } else {
                btnAddStore.setText(R.string.detailactivity_menudialog_addstore);
            }
            btnHideActivity.setText(R.string.detailactivity_menudialog_hideactivity);
            btnShareActivity.setText(R.string.detailactivity_menudialog_shareactivity);
            btnCancle.setText(R.string.cancel);
        }


    }

    /**
     *
     *@return 返回当前是否收藏
     * */
    public String getIsStored() {
        // Returns the same "true"/"false" string form that initData reads from the isStored extra,
        // so the caller can store it back into a bundle unchanged.
        return isAddedStore ? "true" : "false";

    }

    /** 保存并初始化传过来的数据 */
    private void initData(Bundle datas) {
        resources = mContext.getResources();
        ApplicationSys.getInstance();
        userInforManager = ApplicationSys.userInforManager;
        userId = userInforManager.getUserId();
        userKey = userInforManager.getKey();
        contentId = datas.getString("contentId");
        activityId = datas.getString("activityId");
        // The bundle must carry an isStored string, since it is compared without a null check;
        // exactly "true" sets the flag and any other value clears it.
        String strStored = datas.getString("isStored");
        isAddedStore = strStored.equals("true");
        Logger.d(TAG, "CONTENTID=" + contentId + "  strStored=" + strStored);

    }

    /** 依次查找菜单按钮 */
    private void findView() {
        btnAddStore = (Button) this.findViewById(R.id.detailactivity_menudialog_addstore);
        btnHideActivity = (Button) this.findViewById(R.id.detailactivity_menudialog_hideactivity);
        btnShareActivity = (Button) this.findViewById(R.id.detailactivity_menudialog_shareactivity);
        btnCancle = (Button) this.findViewById(R.id.detailactivity_menudialog_cancle);
    }

    /** 按照findView()代码顺序，依次写控件的setOnClickListener */
    private void setListener() {
        btnAddStore.setOnClickListener(mOnClickListener);
        btnHideActivity.setOnClickListener(mOnClickListener);
        btnShareActivity.setOnClickListener(mOnClickListener);
        btnCancle.setOnClickListener(mOnClickListener);
    }

    /** 界面赋值等操作 */
    private void initView() {
        if (isAddedStore) {
            btnAddStore.setText(R.string.detailactivity_menudialog_removestore);
        } else {
            btnAddStore.setText(R.string.detailactivity_menudialog_addstore);

        }
    }

    /**
     * Shared by all four buttons and told apart by view id; the share button reaches the default
     * branch and does nothing here.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 添加或取消活动收藏；发布者的这个按钮是“修改活动”，与下面一样打开活动管理
                case R.id.detailactivity_menudialog_addstore:
                    // Visitors toggle the bookmark and stop; for the publisher there is no break,
                    // so control falls into the next case and the modify-event button opens the
                    // management screen just like take-off.
                    if (tag != YESMYEVENT) {
                        operateStore();
                        break;
                    }
                // 屏蔽该活动
                case R.id.detailactivity_menudialog_hideactivity:
                   if(tag == YESMYEVENT){//为活动发布者时 点击事件的操作
                       // Checks connectivity before leaving the dialog; offline, only a toast
                       // appears and the management screen is not started.
                       if (NetworkJudgment.checkNetworkAvailable(mContext)) {

                           Intent intent = new Intent();
                           Bundle bundle = new Bundle();
                           bundle.putString("activityId",activityId);
                           bundle.putString("contentId",contentId);

                           intent.putExtras(bundle);
                           intent.setClass(mContext,EventAdministrationActivity.class);
                           mContext.startActivity(intent);
                       }else{
                           Toast.makeText(mContext,"请检查网络连接",Toast.LENGTH_SHORT).show();
                       }
                   }

                    break;
                case R.id.detailactivity_menudialog_cancle:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs with the response after the GET finishes, so the buttons from findView must already
     * exist.
     */
    private HttpGetAsyncTask.ResultHandler httpResultHandler = new HttpGetAsyncTask.ResultHandler() {

        @Override
        public void handleResult(String result) {
            if (null != result) {
                try {
                    Log.d(TAG, "httpResultHandler=" + result);
                    JSONObject obj = new JSONObject(result);
                    int status = obj.optInt("status", 0);
                    // Example: the flag is false, so the collect endpoint was called; status 1
                    // makes it true, the listener receives "true" and the button changes to the
                    // remove-bookmark label.
                    if (status == 1) {
                        isAddedStore = !isAddedStore;
                        if(mListener != null){
                            mListener.OnStoreStatuChange(getIsStored());
                        }
                        if (isAddedStore) {
                            btnAddStore.setText(R.string.detailactivity_menudialog_removestore);
                        } else {
                            btnAddStore.setText(R.string.detailactivity_menudialog_addstore);
                        }
                    } else {
                        // Any other status shows the server's message; if "message" is absent,
                        // getString throws and the catch leads to the generic error dialog below.
                        new CommonDialogConfirm(mContext, null, obj.getString("message"), null).show();
                    }
                    // Skips the generic error dialog once a response was parsed and handled.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached for a null result or a JSON parse failure.
            new CommonDialogConfirm(mContext, null, resources.getString(R.string.detailactivity_menudialog_err),
                    null).show();

        }
    };

    /**添加或取消活动收藏*/
    private void operateStore() {

        String url;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("key", userKey);
        params.put("contentId", contentId);
        // The endpoint follows the current flag: bookmarked events call the cancel endpoint,
        // others the collect endpoint. The flag itself changes only when httpResultHandler sees
        // status 1.
        if (isAddedStore) {
            url = "https://app.example/mobile/ios/bbgo/cancelCollect.do";
        } else {
            url = "https://app.example/mobile/ios/bbgo/activityCollect.do";
        }
        // Appends userId, key and contentId as a UTF-8 encoded query string.
        url = HttpApi.wrapGetParameter(url, params, "UTF-8");

        // Logs only the part before the "?", so the credentials in the query string stay out of
        // the log.
        Logger.d(TAG, "url=" + url.split("\\?")[0]);
        HttpGetAsyncTask storeTask = new HttpGetAsyncTask(httpResultHandler);
        storeTask.execute(url);
    }

    /**
     * Called after each successful bookmark toggle with the new state as "true" or "false".
     */
    public interface StateChangeListener{
         void OnStoreStatuChange(String isStored);
    }
}
