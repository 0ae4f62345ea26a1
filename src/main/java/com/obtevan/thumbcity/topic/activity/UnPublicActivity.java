/*
 * Lets a signed-in user finish creating a topic. It takes the title and poster id from the
 * starting intent, collects a description, the tags chosen in TagLibDialog and three switch
 * settings, and posts them as JSON through HttpPostAsyncTask. Switch taps only update "Y"/"N"
 * string fields, which are read when the done button builds the request. Tag choices come back
 * through onValueclicks, which rebuilds hotWordLable and asks mHandler to redraw the tag view.
 * resultHandler reads the reply's status and opens the login screen, opens the main page, or shows
 * a failure toast.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.bean.HotSearchWord;
import com.obtevan.thumbcity.topic.dialog.TagLibDialog;
import com.obtevan.thumbcity.topic.dialog.TagLibDialog.onValueClickListener;
import com.obtevan.thumbcity.topic.view.HistoryTagsView;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UnPublicActivity extends BaseActivity implements OnClickListener, onValueClickListener {
    private EditText changeEditor;//输入框
    private LinearLayout inputLinear;
    private TextView changeNum;//剩余字数
    private ImageButton btnBack;// 返回
    private TextView tvTitle;
    private TextView tvRightTitle;// 完成按钮
    private TagLibDialog tags;//标签库对话框
    private TextView tag_lib_tv;//标签库入口
    private TextView tv_publics;//显示是否公开
    private TextView num_txt;//显示公开设置的说明
    private ImageView public_tops;//隐私设置是否公开
    // 条件语句 判断是否点击
    private boolean isnetwork = true;
    /**
     * isnocheck, ischeck and isswicth are the toggle flags of the three switches. checkhook sets
     * all three to false, so the first tap on any switch takes its else branch.
     */
    private boolean isnocheck = true;
    private boolean ischeck = true;
    private boolean isswicth = true;
    /**
     * Sent as isPermit. It starts at "N", which matches the off background that checkhook gives
     * the switchs image.
     */
    private String isPermit = "N";
    /**
     * Sent as subjectStyle. It starts at "Y", which matches the on background that checkhook gives
     * public_tops.
     */
    private String subjectStyle = "Y";
    private ImageView switchs; //是否允许他人创建事件
    private ImageView only_switch;//只允许特定人群创建事件
    /**
     * Sent as isCertified and toggled by only_switch. It starts at "N", which matches that
     * switch's initial off background.
     */
    private String isCertified = "N";
    private Resources mResources;
    private Context mContext;
    private String titles;
    private String photoPoster;
    private HistoryTagsView hotTagContainer;
    /**
     * Holds the comma-split pieces of the last system and personal tag strings.
     */
    private String[] svalue;
    private String[] myvalue;
    private Gson gson = new Gson();
    /**
     * Tags shown in hotTagContainer, with system tags first and then personal ones. The list is
     * cleared on back, on any key press and on each new selection.
     */
    private ArrayList<HotSearchWord> hotWordLable = new ArrayList<HotSearchWord>();
    private static final int MSG_GET_HOTWORDS = 66;
    /**
     * sysVa holds the valueId of the last selection and myVa its personal tag string. The done
     * button needs at least one of them to be non-empty and sends both.
     */
    private String sysVa = "";
    private String myVa = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unpublic_view);
        Intent ints = getIntent();
        // Both extras go unchanged into the publish request, as subjectName and photoPoster.
        titles = ints.getStringExtra("titles");
        photoPoster = ints.getStringExtra("phid");
        View view = findViewById(R.id.userinfo_mainpage_titlebar);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        tvRightTitle = (TextView) view.findViewById(R.id.tv_done_titlebar);
        changeEditor = (EditText) findViewById(R.id.agreefeed);
        inputLinear = (LinearLayout) findViewById(R.id.inputmeth);
        changeNum = (TextView) findViewById(R.id.changeNum);
        public_tops = (ImageView) findViewById(R.id.publices);
        switchs = (ImageView) findViewById(R.id.switchs);
        hotTagContainer = (HistoryTagsView) findViewById(R.id.tag_hot);
        tag_lib_tv = (TextView) findViewById(R.id.tag_lib_tv);
        num_txt = (TextView) findViewById(R.id.num1);
        tv_publics = (TextView) findViewById(R.id.tv_publics);
        only_switch = (ImageView) findViewById(R.id.only_switchs);
        public_tops.setOnClickListener(this);
        switchs.setOnClickListener(this);
        tag_lib_tv.setOnClickListener(this);
        only_switch.setOnClickListener(this);
        tags = new  TagLibDialog(mContext);
        tags.setOnValueClick(this);
        mResources = getResources();
        // Must run after the switch views are found. It paints their starting backgrounds and
        // leaves all three toggle flags false.
        checkhook();

        inputLinear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the area around the input shows or hides the soft keyboard.
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText("完成");
        tvRightTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure: no tag chosen, then the
                // literal text "null" (which is also cleared), then a description that is blank
                // after trimming.
                if (myVa.equals("")&& sysVa.equals("")) {
                    UnPublicActivity.this.showToast(mContext, "请选择标签");
                } else if (changeEditor.getText().toString().equals("null")) {
                    UnPublicActivity.this.showToast(mContext, "话题简介不能输入null");
                    changeEditor.setText("");
                } else if (TextUtils.isEmpty(changeEditor.getText().toString().trim())) {
                    UnPublicActivity.this.showToast(mContext, "请输入话题简介");
                } else {
                    String changeValue = changeEditor.getText().toString();
                    try {
                        JSONObject json = new JSONObject();
                        // If the user is not logged in, nothing is sent, and no dialog or toast
                        // appears.
                        if (ApplicationSys.userInforManager.isLogined()) {
                            json.put("userId", ApplicationSys.userInforManager.getUserId());
                            json.put("key",ApplicationSys.userInforManager.getKey());
                            json.put("subjectName", titles);
                            json.put("photoPoster", photoPoster);
                            json.put("detail", changeValue);
                            json.put("subjectStyle", subjectStyle);
                            json.put("isPermit", isPermit);
                            json.put("personLabel",myVa);
                            json.put("systemLabel", sysVa);
                            json.put("isCertified", isCertified);
                            // resultHandler closes this loading dialog on every reply, including a
                            // null one.
                            showDialog(mContext, mResources.getString(R.string.event_details_loading));
                            new HttpPostAsyncTask("https://api.example/mobile/subject/publishSubject.do", json.toString(), resultHandler).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        tvTitle.setText("话题");
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the drawn tag list before leaving the screen.
                hotWordLable.clear();
                finish();
            }
        });

        changeEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The counter is blanked before each edit and rewritten in afterTextChanged.
                changeNum.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                int num = s.length();
                // For example, 120 characters display as "剩余380字". Nothing in this watcher limits
                // input to 500.
                changeNum.setText("剩余" + (500 - num) + "字");
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    // 控制按钮初始样式

    private void checkhook() {

        // Each block runs only while its flag is true. Because each block also sets its flag to
        // false, a second call changes nothing unless a switch has been tapped since.
        if (ischeck) {
            public_tops.setBackgroundResource(R.drawable.switch_on);
            ischeck = false;
        }
        if (isswicth) {
            switchs.setBackgroundResource(R.drawable.switch_off);
            isswicth = false;
        }
        if (isnocheck) {
            only_switch.setBackgroundResource(R.drawable.switch_off);
            isnocheck = false;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tag_lib_tv:
                // The dialog opens on every tap. getAllTag runs only on the first opening, because
                // isnetwork then stays false.
                tags.show();
                if (isnetwork) {
                    tags.getAllTag();
                    isnetwork = false;
                }
                break;
            case R.id.publices:
                // After checkhook, ischeck is false. The first tap therefore sets subjectStyle to
                // "N", shows the off image and "非公开", and sets ischeck to true. The next tap
                // restores "Y" and "公开".
                if (ischeck) {
                    subjectStyle = "Y";
                    public_tops.setBackgroundResource(R.drawable.switch_on);
                    num_txt.setText("任何人都可以查看话题详情。");
                    tv_publics.setText("公开");
                    ischeck = false;
                }else {
                    subjectStyle = "N";
                    public_tops.setBackgroundResource(R.drawable.switch_off);
                    num_txt.setText("只有加入话题的人才能查看话题详情。");
                    tv_publics.setText("非公开");
                    ischeck = true;
                }

                break;

            case R.id.switchs:
                // isswicth starts false, so the first tap turns the switch on and sets isPermit to
                // "Y". Later taps alternate between the two states.
                if (isswicth) {
                    switchs.setBackgroundResource(R.drawable.switch_off);
                    isPermit = "N";
                    isswicth = false;
                } else {
                    switchs.setBackgroundResource(R.drawable.switch_on);
                    isPermit = "Y";
                    isswicth = true;
                }
                break;
            case R.id.only_switchs:
                // isnocheck starts false, so the first tap sets isCertified to "Y" with the on
                // image. Later taps alternate between the two states.
                if (isnocheck) {
                    only_switch.setBackgroundResource(R.drawable.switch_off);
                    isCertified = "N";
                    isnocheck = false;
                } else {
                    isCertified = "Y";
                    only_switch.setBackgroundResource(R.drawable.switch_on);
                    isnocheck = true;
                }
                break;
        }
    }

    @Override
    public void onValueclicks(String valueId, String sValue,String mValue) {
        // The stored system value is valueId, but the drawn system tags come from sValue.
        sysVa = valueId;
        myVa = mValue;
        // Drops the earlier selection, so new tags replace the old ones instead of being appended.
        if (hotWordLable.size() > 0) {
            hotTagContainer.setVisibility(View.GONE);
            hotWordLable.clear();
        }
        // For example, sValue "a,b" and mValue "c" produce three entries in the order a, b, c. An
        // empty string is skipped, so if both are empty and tags had been shown, the container
        // stays hidden and the redraw gets an empty list.
        if(!sValue.equals("")) {
            hotTagContainer.setVisibility(View.VISIBLE);
            svalue = sValue.split(",");
            for (int i = 0; i < svalue.length; i++) {
                HotSearchWord hot = new HotSearchWord();
                hot.paramValue = svalue[i];
                Log.e("test", hot.paramValue);
                hotWordLable.add(hot);
            }
        }
        if(!mValue.equals("")) {
            hotTagContainer.setVisibility(View.VISIBLE);
            myvalue = mValue.split(",");
            for (int i = 0; i < myvalue.length; i++) {
                HotSearchWord hot = new HotSearchWord();
                hot.paramValue = myvalue[i];
                Log.e("test", hot.paramValue);
                hotWordLable.add(hot);
            }
        }
        // The redraw is posted as message 11 to mHandler instead of being drawn directly here.
        mHandler.sendEmptyMessage(11);
    }

    /**
     * The Handler is built with no Looper argument, so it binds to the Looper of the thread that
     * creates the activity. Message 11 is the only message handled; it passes hotWordLable to the
     * tag view and draws it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    hotTagContainer.SetDatas(hotWordLable);
                    hotTagContainer.drawTags();
                    break;
            }
        }

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Clears the tag list on every key, not only back, and then passes the event on to the
            // default handling.
            hotWordLable.clear();
        return super.onKeyDown(keyCode, event);
    }

    private HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler() {//请求结果处理
        @Override
        public void handleResult(String result) {
            // The code stays -1 when the result is null or not valid JSON, and optInt yields 0
            // when "status" is missing. Either value falls through to the failure toast.
            int statusCode = -1;// 获取返回的状态码
            dissmissDialog();
            if (result != null) {
                Log.i("test", "==================" + result);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    statusCode = jsonObject.optInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Status 8 opens login without finishing, so the user comes back to this screen with
            // the input still in place. Status 1 opens the main page and then finishes this
            // screen.
            if (statusCode == 8) {
                startActivity(new Intent(UnPublicActivity.this, LoginActivity.class));
            } else if (statusCode == 1) {

                showToast(mContext, "话题提交完成");
                startActivity(new Intent(UnPublicActivity.this, MainActivityPage.class));
                finish();
            } else {
                showToast(mContext, "提交失败");

            }
        }
    };

}
