/*
 * Shows the "my events" screen: a title bar plus two tab buttons that swap MyJoinFragment and
 * MyReleaseFragment in and out of R.id.myevent_layout_fragment. onCreate sets up the title bar,
 * then runs init only when the network check passes. init looks up the tabs, shows the join
 * fragment by default and registers the click listeners. onClick restyles the pressed tab and
 * replaces the fragment through a fresh transaction held in the shared fragmentManager and
 * fragmentTransaction fields.
 */
package com.obtevan.thumbcity.myevent.activity;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.myevent.fragment.MyJoinFragment;
import com.obtevan.thumbcity.myevent.fragment.MyReleaseFragment;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class MyEventActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageButton btnDone;
    private TextView tvComplete;
    private Context context;
    
    private MyJoinFragment myJoinFragment;
    private MyReleaseFragment  myReleaseFragment;
    private FragmentManager fragmentManager;
    // Reassigned on each switch, because a FragmentTransaction can be committed only once.
    private FragmentTransaction fragmentTransaction;
    private ImageButton myjoin_imageview, myevent_imageview;
    private TextView myjoin_tv, myevent_tv;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.myevent_activity);
        context = this;
        // The title bar is an included layout, so its buttons and labels are looked up inside that
        // view rather than in the whole activity.
        View userinfotitle = findViewById(R.id.userinfo_baseinfo_titlebar);
        btnBack = (ImageButton) userinfotitle
                .findViewById(R.id.btn_back_titlebar);// 返回
        tvTitle = (TextView) userinfotitle.findViewById(R.id.tv_title_titlebar);
        btnDone = (ImageButton) userinfotitle
                .findViewById(R.id.btn_go_titlebar); // 完成
        tvComplete = (TextView) userinfotitle
                .findViewById(R.id.tv_done_titlebar);
        tvTitle.setText(R.string.myevent_title);

        // Without a network, init is skipped, so the tab views stay null and no listeners are
        // attached, not even the back button's.
        if (checkNetwork(context)) {// 检查网络
            init();
        } else {
            showToast(context, "请连接网络");
        }
    }

    // findView must run first because it binds the views and listeners that the rest of the screen
    // depends on.
    private void init() {
        findView();
        initView();
    }

    private void initView() {

        // Sets the same title string again, after onCreate has already set it.
        tvTitle.setText(R.string.myevent_title);
       
    }

    private void findView() {
        myjoin_imageview=(ImageButton)findViewById(R.id.myjoin_imageview);
        myevent_imageview=(ImageButton) findViewById(R.id.myevent_imageview);
        
        myjoin_tv=(TextView)findViewById(R.id.myjoin_tv);
        myevent_tv=(TextView) findViewById(R.id.myevent_tv);
//        页面没跳转之前，默认我参加的是显示的选中的，所以这里做一个初始化操作。。。。。。。
        myJoinFragment=new MyJoinFragment();
        fragmentManager=getFragmentManager();
        // Commits the default join fragment straight away; only the text colours are set to the
        // selected state here, and the tab backgrounds stay as the layout defines them.
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.myevent_layout_fragment, myJoinFragment);
        fragmentTransaction.commit();
        myjoin_tv.setTextColor(getResources().getColor(R.color.white));
        myevent_tv.setTextColor(getResources().getColor(R.color.blue_word));
        
        myevent_imageview.setOnClickListener(this);
        myjoin_imageview.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {

         // A new transaction is begun for every click, including back, and the single commit after
         // the switch applies whichever replace was queued.
         fragmentManager=getFragmentManager();
         fragmentTransaction=fragmentManager.beginTransaction();
        
        switch (v.getId()) {
        

        case R.id.btn_back_titlebar:
            finish();
            break;
        case R.id.myjoin_imageview:
        	
            myjoin_imageview.setBackgroundResource(R.drawable.myevnet_but_red);
            myevent_imageview.setBackgroundResource(R.drawable.myevent_but_white);
            myjoin_tv.setTextColor(getResources().getColor(R.color.white));
            myevent_tv.setTextColor(getResources().getColor(R.color.blue_word));
            
            // A fresh fragment is created on every tap, so tapping the already selected tab
            // reloads its content.
            myJoinFragment=new MyJoinFragment();
            fragmentTransaction.replace(R.id.myevent_layout_fragment, myJoinFragment);
            break;

        case R.id.myevent_imageview:
            myevent_tv.setTextColor(getResources().getColor(R.color.white));
            myjoin_tv.setTextColor(getResources().getColor(R.color.blue_word));
            myevent_imageview.setBackgroundResource(R.drawable.myevnet_but);
            myjoin_imageview.setBackgroundResource(R.drawable.myevent_but_em);
            
            // Mirrors the join branch: swaps the colours and backgrounds, then replaces the
            // container with a new release fragment.
            myReleaseFragment=new MyReleaseFragment();
            fragmentTransaction.replace(R.id.myevent_layout_fragment, myReleaseFragment);
            break;
      }

        fragmentTransaction.commit();
    

    }

}
