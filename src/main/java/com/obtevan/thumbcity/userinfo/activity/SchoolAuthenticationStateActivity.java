/*
 * Shows the school authentication status screen. onCreate drops the window title, inflates the
 * layout, wires the title bar, reads the key and user id from the shared user info manager, and
 * then either looks up the info text view or reveals the no-network notice. Messages reach the
 * Handler through sendMessage, with a tag in arg1.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;

public class SchoolAuthenticationStateActivity extends BaseActivity {
    private Context context;
    private ImageButton btnBack;
    private Resources resources;
    private TextView tvTitle;
    private TextView authInfoTv;
    private String headUrl;
    private String key;
    private String userId;
    private TextView noNetwork;
    private String mResult;
    private final int TAG_GETHEAD_LIST_SUCCESS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_authentication_state_activity);
        // initTitle assigns context, so it must run before checkNetwork(context), which would
        // otherwise receive null.
        initTitle();
        initMyInfo();
        if (checkNetwork(context)) {
            init();
        } else {
            // noNetwork was already found in initTitle, so it is non-null on this branch.
            noNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void initTitle() {
        context = this;
        resources = context.getResources();
        View view = findViewById(R.id.school_authentication_title);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        btnBack.setOnClickListener(new ViewClickListener());
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        tvTitle.setText("设置");

        noNetwork = (TextView) findViewById(R.id.no_network);

    }

    private void initMyInfo() {
        key = ApplicationSys.userInforManager.getKey();
        userId = ApplicationSys.userInforManager.getUserId();
    }

    private void init() {
        findView();
    }

    private void findView() {
        authInfoTv = (TextView) findViewById(R.id.shl_auth_info_tv);
    }


    /**
     * Only the title bar's back button is registered here; pressing it finishes this activity.
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back_titlebar:
                    finish();
                    break;
            }
        }
    }

    /**
     * The tag travels in arg1, which is the value handleMessage switches on.
     */
    private void sendMessage(int tag) {
        Message msg = new Message();
        msg.arg1 = tag;
        handler.sendMessage(msg);
    }

    /**
     * Built with no Looper, so it is bound to the thread that creates the activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case TAG_GETHEAD_LIST_SUCCESS:
                    break;


                default:
                    break;
            }
        };
    };
}
