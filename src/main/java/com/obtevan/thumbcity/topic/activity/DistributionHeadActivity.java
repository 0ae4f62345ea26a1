/*
 * Lets the user pick a deputy manager for a topic from its member list and submit that choice to
 * the server. onCreate reads the intent extras and, when online, loads the members on a background
 * thread. Each result comes back as a message whose arg1 picks a branch in handler, which runs on
 * the main thread and builds the list adapter. The search box swaps the main list for matching
 * members, and the delete button swaps it back. Pressing 添加 hands the current adapter the members
 * callback, which stores a selection in uid, then submitAddHead sends it and closes the screen on
 * success or failure.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.topic.adapter.DistributionHeadAdapter;
import com.obtevan.thumbcity.topic.bean.GroupMemberBean;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.obtevan.thumbcity.topic.bean.TopicMembersListBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributionHeadActivity extends BaseActivity {

    private Context context;
    private Resources resources;

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvDone;

    private TextView noNetwork; // 无网络提示
    private TextView noData;

    // 接收跳转传来的值
    private String subjectId;
    /**
     * subjectId, contentId and size come from the launching intent; subjectId and contentId go
     * into every member query, and size is passed unchanged to each adapter.
     */
    private String contentId;
    private String userIdA;
    private String size;

    private String groupId = ""; // 话题群组id
    /**
     * userId and key are filled from the signed-in user manager in findView; key is sent with
     * every request.
     */
    private String userId;
    private String key;

    private int pageNo = 1; // 滑动分页

    // listview
    private ListView listView; // group
    /**
     * Backs the main list; items are only ever appended, in the TAG_MEMBERS_LIST_SUCCESS branch of
     * handler.
     */
    private List<ResultList> listGroup; // group
    /**
     * Points at whichever adapter is on screen, main or search; 添加 reads the selection from it, so
     * each branch that swaps the visible list also reassigns it.
     */
    private DistributionHeadAdapter disAdapter;

    // 组
    private String membersUrl; // 话题组请求地址
    /**
     * Shared by the load and search threads; each one overwrites it before parsing it.
     */
    private String membersResult; // 话题组返回数据

    /**
     * Written on the getMembers thread and read in handler only after that thread posts
     * TAG_MEMBERS_LIST_SUCCESS; searchMembersBaen follows the same pattern with code 19.
     */
    private TopicMembersListBean topicMembersBaen;
    private TopicMembersListBean searchMembersBaen;
    private GroupMemberBean groupBean;

    private String addDeputyResult;
    private String addDeputyUrl;

    private Handler mHandler;

    /**
     * These tags and the literal codes 19, 17 and 77 share one arg1 space in handler, so a new
     * code must not reuse any of them.
     */
    private final int TAG_MEMBERS_LIST_SUCCESS = 1;
    private final int TAG_MOREMEMBERSDATA_SUCCESS = 2;
    private final int TAG_ADD_MOREMEMBERS_SUCCESS = 3;

    private EditText searchWord;
    private Button searchButton;
    private ImageButton searchDelete;
    private ListView searchView;
    /**
     * Cleared on each search click and filled in branch 19, so it only ever holds the latest
     * search results.
     */
    private List<ResultList> searchGroup;
    private TextView searTv;
    /**
     * Selected member id, written by the members callback; null or blank means nothing was chosen.
     */
    private String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE has to be requested before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.distribution_head_activity);

        // initTitle runs first because it sets context, which checkNetwork needs, and finds
        // noNetwork for the offline branch.
        initTitle();

        if (checkNetwork(context)) {// 有网络
            init(); // 初始页面
            getMembers(); // 获取话题组
        } else {
            // Offline, findView is skipped, so the list and search widgets are never looked up and
            // no request is made.
            noNetwork.setVisibility(View.VISIBLE);
        }
    }


    // 初始化头部
    private void initTitle() {

        // 接收传来的值
        subjectId = getIntent().getStringExtra("subjectId");
        contentId = getIntent().getStringExtra("contentId");
        userIdA = getIntent().getStringExtra("userIdA");
        size = getIntent().getStringExtra("size");

        context = this;
        resources = context.getResources();

        View view = findViewById(R.id.distri_head_include);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        btnBack.setOnClickListener(new ViewClickListener());

        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        tvTitle.setText("设置");

        tvDone = (TextView) view.findViewById(R.id.tv_done_titlebar);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setText("添加");
        tvDone.setOnClickListener(new ViewClickListener());

        noNetwork = (TextView) findViewById(R.id.no_network); // 无网络
        noData = (TextView) findViewById(R.id.no_data);

    }
    
    /**
     * 初始化页面
     */
    private void init() {
        findView();
    }


    private void findView() {
        mHandler = new Handler();

        listGroup = new ArrayList<ResultList>();
        searchGroup = new ArrayList<ResultList>();

        key = ApplicationSys.userInforManager.getKey();
        userId = ApplicationSys.userInforManager.getUserId();

        listView = (ListView) findViewById(R.id.distrbution_listview);
        searchButton = (Button) findViewById(R.id.topic_search_button);
        searchDelete = (ImageButton) findViewById(R.id.topic_search_delete_iv);

        searchButton.setOnClickListener(new ViewClickListener());
        searchDelete.setOnClickListener(new ViewClickListener());

        searchWord = (EditText) findViewById(R.id.topic_search_word);
        searchView = (ListView) findViewById(R.id.search_view);
        searTv = (TextView) findViewById(R.id.sear_tv);

    }

    /**
     * One instance is created per view; it dispatches on the clicked view's id.
     */
    class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // 返回话题列表页面
                case R.id.btn_back_titlebar:
                    finish();
                    break;

                case R.id.tv_done_titlebar:
                    //　添加副题主
                    if (disAdapter != null) {
                        // The adapter is given the members callback defined at the bottom of the
                        // class, whose getMembers writes an id into uid; with no adapter yet, uid
                        // keeps whatever value it already had.
                        disAdapter.transferUserId(members);     // 获取用户所选的副题主
                    }

                    // The dialog is dismissed in handler branches 77, TAG_ADD_MOREMEMBERS_SUCCESS
                    // and 17, one of which submitAddHead posts on each path it takes.
                    showDialog(context, "正在添加");
                    submitAddHead();


                    break;

                case R.id.topic_search_button:

                    // Cleared here, before the thread starts, so branch 19 appends only the new
                    // results.
                    searchGroup.clear();
                    searchMembers(); // 搜索话题组


                    break;

                case R.id.topic_search_delete_iv:

                    searchWord.setText("");
                    searTv.setVisibility(View.GONE);
                    searchView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Points disAdapter back at the main list's adapter, so a later 添加 reads the
                    // selection made there rather than in the search results.
                    disAdapter = (DistributionHeadAdapter) listView.getAdapter();

                    break;

            }
        }

    }

    // 搜索话题组
    private void searchMembers() {
        // Runs the search off the main thread; the current search word is appended as the userName
        // parameter.
        new Thread(new Runnable() {

            @Override
            public void run() {
                membersUrl = "";
                membersUrl = "http://app.citysample.example/mobile/subject/searchSubjectMemberListNotTheHeader.do?";
                membersUrl += "key=" + key + "&subjectId=" + subjectId + "&contentId=" + contentId + "&userName=" + searchWord.getText();
                membersResult = HttpGetUtils.HttpGet(membersUrl, "");

                Gson gson = new Gson();
                searchMembersBaen = gson.fromJson(membersResult, TopicMembersListBean.class);

                // Only status "1" posts code 19; any other status or a null parse result posts
                // nothing, so the screen keeps showing what it had.
                if (searchMembersBaen != null) {
                    String status = searchMembersBaen.status;
                    if (status.equals("1")) {
                        sendMessage(19);
                    }


                }


            }
        }).start();
    }

    /**
     * 向服务器提交添加副题主
     */

    private void submitAddHead() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                /**
                 * 未选择副题主
                 */
                if (uid == null || uid.trim().length() == 0) {
                    sendMessage(77);


                } else {
                    addDeputyUrl = "";
                    addDeputyUrl = "http://app.citysample.example/mobile/subject/addDeputyHead.do?";
                    // The trimmed uid is sent as the headers parameter alongside the topic, user
                    // and key.
                    addDeputyUrl += "subjectId=" + subjectId + "&headers="
                            + uid.trim() + "&userId=" + userId + "&key=" + key;

                    addDeputyResult = HttpGetUtils.HttpGet(addDeputyUrl, "");

                    // Every outcome except status "1" here, a null response, another status, or
                    // JSON without a string status, posts 17.
                    if (addDeputyResult != null) {
                        JSONObject jsonObject = null;
                        String status = "";
                        try {
                            jsonObject = new JSONObject(addDeputyResult);
                            status = jsonObject.getString("status");

                            if (status.equals("1")) {

                                sendMessage(TAG_ADD_MOREMEMBERS_SUCCESS);

                            } else {
                                sendMessage(17);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendMessage(17);
                        }
                    } else {
                        sendMessage(17);
                    }

                }

            }
        }).start();

    }

    /**
     * Created as a field, so it binds to the main thread's looper when the activity is built;
     * background threads reach it only through sendMessage, and it switches on arg1.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.arg1) {

                case 77:
                    dissmissDialog();
                    showToast(context, "请选择管理员");
                    break;

                case 19:

                    // The main list is hidden even when the search finds nothing; then only searTv
                    // shows. Otherwise a new adapter replaces disAdapter, so 添加 reads the
                    // selection from the search results.
                    listView.setVisibility(View.GONE);

                    for (int i = 0; i < searchMembersBaen.resultList.size(); i++) {						// 用一个List将查询的数据存起来
                        searchGroup.add(searchMembersBaen.resultList.get(i));
                    }

                    if (searchMembersBaen.resultList.size() == 0) {
                        searTv.setVisibility(View.VISIBLE);
                    } else {
                        searchView.setVisibility(View.VISIBLE);

                        disAdapter = new DistributionHeadAdapter(context, searchGroup, size);
                        searchView.setAdapter(disAdapter);
                    }
                    break;

                case TAG_ADD_MOREMEMBERS_SUCCESS:
                    dissmissDialog();
                    showToast(context, "成功添加管理员");
                    // Success and failure both close the screen after their toast.
                    finish();
                    break;

                case 17:
                    dissmissDialog();
                    showToast(context, "添加管理员失败");
                    finish();
                    break;

                case TAG_MEMBERS_LIST_SUCCESS:

                    for (int i = 0; i < topicMembersBaen.resultList.size(); i++) {						// 用一个List将查询的数据存起来
                        listGroup.add(topicMembersBaen.resultList.get(i));
                    }


                    // An empty member list disables 添加 and shows noData in place of the list.
                    if (listGroup.size() == 0) {
                        tvDone.setClickable(false);
                        noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        disAdapter = new DistributionHeadAdapter(context, listGroup, size);
                        listView.setAdapter(disAdapter);
                    }

                    break;


            }
        }
    };

    /**
     * 获取话题组
     */
    private void getMembers() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                membersUrl = "";
                membersUrl = "http://app.citysample.example/mobile/subject/searchSubjectMemberListNotTheHeader.do?";
                // Same endpoint as searchMembers but without userName, so it returns the whole
                // member list.
                membersUrl += "key=" + key + "&subjectId=" + subjectId + "&contentId=" + contentId;

                membersResult = HttpGetUtils.HttpGet(membersUrl, "");

                Gson gson = new Gson();
                topicMembersBaen = gson.fromJson(membersResult, TopicMembersListBean.class);

                if (topicMembersBaen != null) {
                    String topicStatus = topicMembersBaen.status;
                    // Only status "1" posts a message; otherwise the list is left empty and no
                    // noData hint appears.
                    if (topicStatus.equals("1")) {

                        sendMessage(TAG_MEMBERS_LIST_SUCCESS);     // 话题组
                    }

                }

            }
        }).start();
    }


    // 发送消息，通知线程操作ui层
    private void sendMessage(int tag) {
        Message msg = new Message();
        // The tag goes in arg1, the field handler switches on; what stays at 0.
        msg.arg1 = tag;
        handler.sendMessage(msg);

    }

    /**
     * Passed to the adapter when 添加 is pressed; its getMembers stores the id it receives in uid,
     * which submitAddHead then checks.
     */
    DistributionHeadAdapter.MembersSize members = new DistributionHeadAdapter.MembersSize() {
        @Override
        public void getMembers(String memberId) {
            uid = memberId;
        }
    };

}
