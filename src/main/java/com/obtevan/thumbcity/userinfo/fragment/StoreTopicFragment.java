/*
 * Lists the articles the user has collected in a PullToRefreshListView, one page at a time from
 * articleCollectList.do. getPostListData builds the GET URL from the user id, key and page number
 * and hands it to HttpGetAsyncTask. The reply comes back to resultHandlerTopicPost, which parses
 * it into StoreTopics and either replaces or extends the adapter data. dataPageIndex is shared
 * between the pull callbacks and that handler, and it advances only after a reply with status 1.
 */
package com.obtevan.thumbcity.userinfo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.userinfo.adapter.PostAdapter;
import com.obtevan.thumbcity.userinfo.bean.StoreTopics;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

public class StoreTopicFragment extends BaseFragment {
    private final static String TAG = "StoreTopicFragment";
    private Context mContext;
    private Gson gson;
    /**
     * Next page to request; the value 1 makes the handler replace the adapter data rather than
     * append to it.
     */
    private int dataPageIndex;
    private PullToRefreshListView mPullToRefreshView;
    private PostAdapter mPostAdapter;

    public StoreTopicFragment(){
        dataPageIndex = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_topic_fragment, container,false);
        init(view);
        return view;
    }

    private void init(View view){
        mContext = getActivity();
        gson = new Gson();
        mPullToRefreshView  = (PullToRefreshListView) view.findViewById(R.id.store_topic_listview);
        initListVIew(mPullToRefreshView);

        getPostListData(dataPageIndex);
    }

    private void initListVIew(PullToRefreshListView listview){
        // BOTH enables pull-down at the top and pull-up at the bottom, and both are routed to
        // pullListener.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setOnRefreshListener(pullListener);

        // With arguments (false, true) this proxy covers only the end layout, so the pull-up
        // labels set here appear at the bottom; the next proxy covers only the start layout.
        ILoadingLayout startLabels = listview.getLoadingLayoutProxy(false, true);
        startLabels.setPullLabel("上拉加载更多...");
        startLabels.setRefreshingLabel("正在载入...");

        ILoadingLayout endLabels = listview.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("下拉刷新...");
        endLabels.setRefreshingLabel("正在载入...");

        mPostAdapter = new PostAdapter(mContext, mPullToRefreshView.getRefreshableView());
        listview.setAdapter(mPostAdapter);
        listview.getRefreshableView().setDivider(null);
    }


    private PullToRefreshBase.OnRefreshListener2 <ListView>pullListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reset before requesting so the handler treats the reply as a fresh first page.
            dataPageIndex = 1;
            getPostListData(dataPageIndex);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Requests the current index, which already points past the last page loaded; for
            // example, after page 1 succeeds it is 2.
            getPostListData(dataPageIndex);
        }
    };

    private void getPostListData(int pageIndex){
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", ApplicationSys.userInforManager.getUserId());
        params.put("key", ApplicationSys.userInforManager.getKey());
        params.put("pageNo", "" + pageIndex);
        String uri = HttpApi.wrapGetParameter("https://api.portal.example/mobile/article/articleCollectList.do", params, "UTF-8");
        // the session key is left out of the log
        Logger.d(TAG, uri != null && uri.contains("key=") ? uri.substring(0, uri.indexOf("key=")) : uri);
        new HttpGetAsyncTask(resultHandlerTopicPost).execute(uri);
    }

    private HttpGetAsyncTask.ResultHandler resultHandlerTopicPost = new HttpGetAsyncTask.ResultHandler() {
        @Override
        public void handleResult(String result) {
            String errorStr = mContext.getResources().getString(R.string.detailactivity_menudialog_err);
            if(result != null){
                StoreTopics postItems = gson.fromJson(result, StoreTopics.class);
                if(postItems != null ){
                    if(postItems.status.equals("1")){
                        // The choice reads dataPageIndex when the reply arrives, not the index
                        // that was requested: page 1 replaces the data and later pages append.
                        if(dataPageIndex == 1)
                            mPostAdapter.setData(postItems.ArticleDTOS);
                        else
                            mPostAdapter.appendData(postItems.ArticleDTOS);
                        // Advanced only on status 1, so after a null or non-1 reply the next
                        // pull-up repeats the same page.
                        dataPageIndex++;
                        mPostAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Reached on every path, including a null result, so the refresh indicator always
            // stops.
            mPullToRefreshView.onRefreshComplete();
        }
    };
}
