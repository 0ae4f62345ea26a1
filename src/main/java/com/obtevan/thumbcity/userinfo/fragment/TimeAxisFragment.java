/*
 * Shows the logged-in user's events as a vertical timeline, one row per event, in a plain
 * LinearLayout filled with views from the adapter's getView. onCreateView builds the container and
 * posts a message, and the handler for that message requests page 1. Each response is parsed with
 * Gson. A response for page 1 clears the earlier rows. Each non-empty page moves the page counter
 * on, so loadMoreEventData asks for the next page and refreshEventData starts again from page 1.
 */
package com.obtevan.thumbcity.userinfo.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.userinfo.adapter.EventAdapter;
import com.obtevan.thumbcity.userinfo.bean.UserEvents;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.obtevan.thumbcity.userinfo.modle.UserEventItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimeAxisFragment extends BaseFragment{
    private final static String TAG = "TimeAxisFragment";
    private Context mContext;
    private Resources mResources;
    private Gson gson;
    /**
     * Number of the next page to request, starting at 1. Requests and responses share it, so a
     * response counts as page 1 while this still equals 1.
     */
    private int dataPageIndex;
    private LinearLayout eventContainer;
    private int paddingH;
    private EventAdapter eventAdapter;
    private ArrayList<UserEventItem> eventDatas;
    private final static int MSG_GET_EVENT_LIST      = 99;
    private ILoadDataComplete mLoadDataListener;
    /**
     * The first load arrives as a message, so it runs later from the queue of the thread that
     * built the fragment, not inside initData.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_EVENT_LIST:
                    // Going back to 1 makes the next successful response clear the rows already
                    // shown.
                    dataPageIndex = 1;
                    getOnePageData(dataPageIndex);
                    break;
            }
        }

        ;
    };

    public TimeAxisFragment(){
        this(null);
    }

    /**
     * The listener may be null; the no-argument constructor passes null, so no completion callback
     * is made. The capacity of 24 is only the list's starting size.
     */
    public TimeAxisFragment(ILoadDataComplete listener){
        eventDatas = new ArrayList<UserEventItem>(24);
        gson = new Gson();
        dataPageIndex = 1;
        mLoadDataListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        // The container built in initData is the whole view of the fragment.
        return eventContainer;
    }

    private void initData(){
        mContext = getActivity();
        mResources = getResources();
        paddingH =  FileUtils.dip2px(mContext, 20);
        eventContainer = new LinearLayout(mContext);
        eventContainer.setPadding(paddingH, 0, paddingH, 0);
        eventContainer.setOrientation(LinearLayout.VERTICAL);
        eventContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // The adapter is given the same eventDatas list, so rows added to that list are the ones
        // getView reads.
        eventAdapter = new EventAdapter(mContext, eventDatas);
        mHandler.sendEmptyMessage(MSG_GET_EVENT_LIST);
    }

    private void getOnePageData(int pageIndex) {
        // When no user is logged in, no request is sent and the listener is not called.
        if(ApplicationSys.userInforManager.isLogined()){
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", ApplicationSys.userInforManager.getUserId());
            params.put("key", ApplicationSys.userInforManager.getKey());
            params.put("pageNo", "" + pageIndex);
            String uri = HttpApi.wrapGetParameter("http://api.portal.example/mobile/event/getEvent.do", params, "UTF-8");
            // the session key is left out of the log
            Logger.d(TAG, "event list:" + (uri != null && uri.contains("key=") ? uri.substring(0, uri.indexOf("key=")) : uri));
            new HttpGetAsyncTask(resultHandlerUserEvents).execute(uri);
        } else {
            Logger.d(TAG, "had not login");
        }
    }

    /**
     * A null result skips parsing but still notifies the listener. A status other than "1" or "8"
     * changes nothing.
     */
    HttpGetAsyncTask.ResultHandler resultHandlerUserEvents = new HttpGetAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            String errorStr = mContext.getResources().getString(R.string.detailactivity_menudialog_err);
            if(result != null){
                Logger.d(TAG, "USER EVENT:" + result);
                UserEvents userEvents = gson.fromJson(result, UserEvents.class);
                if(userEvents != null ){
                    if(userEvents.status.equals("1")){
                        if(dataPageIndex == 1){
                            eventDatas.clear();
                            eventContainer.removeAllViews();
                        }
                        // An empty page leaves the counter as it is, so the next load asks for the
                        // same page again. For example, page 1 with 10 events sets the counter to
                        // 2, and an empty page 2 keeps it at 2.
                        if(userEvents.event.size() != 0)
                            dataPageIndex++;
                        appendData(userEvents.event);
                    } else if(userEvents.status.equals("8")){ //密码被修改，重新登录
                        startActivity(new Intent(mContext, LoginActivity.class));
                    }
                }
            }
            if(mLoadDataListener != null)
                mLoadDataListener.onLoadComplete();
        }
    };

    /**
     * Appends the rows and their views, placing each new item at the list position it will hold.
     */
    private void appendData(ArrayList<UserEventItem> newData){
        int newPosition = eventDatas.size();
        eventDatas.addAll(newData);
        // When rows already exist, the last old row is updated with the first new item. For
        // example, with 5 old items and 3 new, position 4 is updated and views are built for
        // positions 5, 6 and 7.
        if(newData.size() > 0 && newPosition > 0){
            eventAdapter.updateLastItem(eventContainer, newPosition-1, newData.get(0));
        }

        for(UserEventItem item : newData){
            View view = eventAdapter.getView(newPosition, null, null);
            eventContainer.addView(view);
            newPosition++;
        }
    }

    /**
     * Resets to page 1, so the response replaces every shown row.
     */
    public void refreshEventData(){
        dataPageIndex = 1;
        getOnePageData(dataPageIndex);
    }

    /**
     * Asks for whatever page the counter points to; after an empty page, that is the same page
     * again.
     */
    public void loadMoreEventData(){
        getOnePageData(dataPageIndex);
    }
}
