/*
 * Shows a screen with two tabs, events and topics, each backed by a fragment stacked in the same
 * container. Tapping a tab label recolours both labels, then hides one fragment and shows the
 * other. onCreate sets the layout and calls init, which reads colours, wires one click listener
 * and then runs initFragment, which reuses fragments found by tag or adds new ones. switchTo
 * depends on mFragmentManager and both fragment fields set by initFragment, so it can only run
 * after onCreate.
 */
package com.obtevan.thumbcity.userinfo.activity;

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
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.userinfo.fragment.StoreEventFragment;
import com.obtevan.thumbcity.userinfo.fragment.StoreTopicFragment;

public class UseStoreActivity extends BaseActivity {
    private static final String TAG = "UseStoreActivity";

    /**
     * switchTo only compares its argument against SWITCH_TO_EVENT, so any other value, including
     * SWITCH_TO_TOPIC, selects the topic tab.
     */
    private static final int SWITCH_TO_EVENT = 55;
    private static final int SWITCH_TO_TOPIC = 57;

    /**
     * initFragment uses these tags to look up fragments the FragmentManager already holds, so they
     * are not added a second time.
     */
    private static final String TAG_EVENT_FRAGMENT = "store_event_fragment";
    private static final String TAG_TOPIC_FRAGMENT = "store_topic_fragment";

    private Context mContext;

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvEvent;
    private TextView tvStore;

    private BaseFragment eventFragment;
    private BaseFragment topicFragment;
    FragmentManager mFragmentManager;

    private int colorBlue;
    private int colorWhite;
    private int drawableLeftBlue;
    private int drawableRightBlue;
    private int drawableLeftWhite;
    private int drawableRightWhite;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_store_activity);
        init();
    }

    private void init() {
        mContext = UseStoreActivity.this;

        // Colours are resolved once here and reused by every switchTo call.
        colorBlue = mContext.getResources().getColor(R.color.blue_word);
        colorWhite = mContext.getResources().getColor(R.color.white);
        drawableLeftBlue = R.drawable.myevnet_but_red;
        drawableLeftWhite = R.drawable.myevent_but_em;
        drawableRightBlue = R.drawable.myevnet_but;
        drawableRightWhite = R.drawable.myevent_but_white;

        // The back button and title live inside the included title bar, so they are looked up
        // within that view.
        View view = findViewById(R.id.user_store_titlebar);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
        tvEvent = (TextView) findViewById(R.id.user_store_event_tv);
        tvStore = (TextView) findViewById(R.id.user_store_topic_tv);

        tvTitle.setText(R.string.user_store_title);

        btnBack.setOnClickListener(clickListener);
        tvEvent.setOnClickListener(clickListener);
        tvStore.setOnClickListener(clickListener);

        initFragment();
    }

    private void initFragment() {
        //创建Fragment
        mFragmentManager = getFragmentManager();
        // After the activity is recreated, the FragmentManager may already hold both fragments;
        // finding them by tag first keeps the container from getting duplicates.
        eventFragment = (BaseFragment) mFragmentManager.findFragmentByTag(TAG_EVENT_FRAGMENT);
        topicFragment = (BaseFragment) mFragmentManager.findFragmentByTag(TAG_TOPIC_FRAGMENT);
        FragmentTransaction ft = mFragmentManager
                .beginTransaction();
        if (eventFragment == null) {
            eventFragment = new StoreEventFragment();
            ft.add(R.id.user_store_fragment, eventFragment, TAG_EVENT_FRAGMENT);
        }
        if (topicFragment == null) {
            topicFragment = new StoreTopicFragment();
            ft.add(R.id.user_store_fragment, topicFragment, TAG_TOPIC_FRAGMENT);
        }
        // Both fragments share one container, so hiding the topic fragment leaves the events
        // fragment visible first; the labels keep their layout styling because switchTo is not
        // called here.
        ft.hide(topicFragment);
        ft.show(eventFragment);
        ft.commit();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks on any other id are ignored.
            switch (v.getId()) {
                case R.id.btn_back_titlebar:
                    goback();
                    break;
                case R.id.user_store_event_tv:
                    switchTo(SWITCH_TO_EVENT);
                    break;
                case R.id.user_store_topic_tv:
                    switchTo(SWITCH_TO_TOPIC);
                    break;
            }
        }
    };

    protected void goback() {
        finish();
    }

    protected void switchTo(int switchToFragment) {
        // For example, switchTo(SWITCH_TO_EVENT) sets isEvent to true, so the event label gets
        // white text on drawableLeftBlue and the topic label gets blue text on drawableRightWhite.
        boolean isEvent = switchToFragment == SWITCH_TO_EVENT;
        tvEvent.setTextColor(isEvent ? colorWhite : colorBlue);
        tvEvent.setBackgroundResource(isEvent ? drawableLeftBlue : drawableLeftWhite);
        tvStore.setTextColor(isEvent ? colorBlue : colorWhite);
        tvStore.setBackgroundResource(isEvent ? drawableRightWhite : drawableRightBlue);

        // Hide and show go in one transaction, so both changes apply together on commit.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.hide(isEvent ? topicFragment : eventFragment);
        ft.show(isEvent ? eventFragment : topicFragment);
        ft.commit();
    }
}
