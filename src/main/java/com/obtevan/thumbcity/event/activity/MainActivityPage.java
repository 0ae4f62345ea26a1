/*
 * Main screen that swaps four fragments for home, topic, message and more in one content area,
 * driven by the bottom menu. showTab creates each fragment on first use and afterwards only hides
 * and shows them, so each keeps its state. The current instance is kept in a static field, so
 * static methods can change the bottom menu and the loading image from elsewhere. A broadcast with
 * ACTION_SWITCH switches to the message tab.
 */
package com.obtevan.thumbcity.event.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.event.fragment.HomeFragment;
import com.obtevan.thumbcity.event.fragment.MoreFragment;
import com.obtevan.thumbcity.event.fragment.MsgFragment;
import com.obtevan.thumbcity.topic.fragment.TopicMainFragment;

/**
 * 主页：底部菜单切换活动、话题、消息、更多四个模块，中间按钮进入活动分类。
 */
public class MainActivityPage extends BaseActivity implements View.OnClickListener {

	/** 群聊界面返回主页前发出，切换到消息模块 */
	public static final String ACTION_SWITCH = "com.obtevan.thumbcity.event.activity.switch";
	/** 首页加载图最长显示时间 */
	private static final long HOME_LOADING_MILLIS = 1500;

	/** 重新登录时，需要显示底部菜单（发布按钮） */
	public static boolean isshow;

	/**
	 * Read by the static menu methods. onDestroy clears it only if it still points to this
	 * activity, so a newer instance is not lost.
	 */
	private static MainActivityPage instance;

	private static final int TAB_HOME = 0;
	private static final int TAB_TOPIC = 1;
	private static final int TAB_MSG = 2;
	private static final int TAB_MORE = 3;

	private final Fragment[] tabs = new Fragment[4];
	private TextView[] tabButtons;
	private View bottomMenu;
	private View homeLoadImageView;
	/**
	 * Starting at -1 lets the first showTab call go through, and leaves no previous tab button to
	 * grey out.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_activity_page);
		ApplicationSys.getInstance().addActivity(this);
		instance = this;

		bottomMenu = findViewById(R.id.main_page_bottom_menu);
		homeLoadImageView = findViewById(R.id.main_page_home_loading);
		tabButtons = new TextView[] { (TextView) findViewById(R.id.main_page_tab_home),
				(TextView) findViewById(R.id.main_page_tab_topic), (TextView) findViewById(R.id.main_page_tab_msg),
				(TextView) findViewById(R.id.main_page_tab_more) };
		for (TextView tab : tabButtons) {
			tab.setOnClickListener(this);
		}
		findViewById(R.id.main_page_types).setOnClickListener(this);
		// Hides the loading image after 1500 ms, even if nothing else dismisses it first.
		homeLoadImageView.postDelayed(new Runnable() {
			@Override
			public void run() {
				dissmissHomeLoadImageView();
			}
		}, HOME_LOADING_MILLIS);

		// The receiver is unregistered in onDestroy.
		registerReceiver(switchReceiver, new IntentFilter(ACTION_SWITCH));
		for (int i = 0; i < tabs.length; i++) {
			// Picks up fragments that the FragmentManager restored after recreation, using the
			// same tag that showTab adds them with, so they are not added twice.
			tabs[i] = getFragmentManager().findFragmentByTag("tab" + i);
		}
		showTab(TAB_HOME);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is used once and then reset, so the menu is shown only on the first resume
		// after it is set.
		if (isshow) {
			isshow = false;
			showBottomMenu();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(switchReceiver);
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_page_tab_home:
			showTab(TAB_HOME);
			break;
		case R.id.main_page_tab_topic:
			showTab(TAB_TOPIC);
			break;
		case R.id.main_page_tab_msg:
			showTab(TAB_MSG);
			break;
		case R.id.main_page_tab_more:
			showTab(TAB_MORE);
			break;
		case R.id.main_page_types:
			startActivity(new Intent(this, ActivityType.class));
			overridePendingTransition(R.anim.from_down_to_up, 0);
			break;
		}
	}

	/**
	 * 显示一个模块，其余模块隐藏（保留各自状态）
	 */
	private void showTab(int index) {
		// Tapping the tab that is already showing does nothing.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// Hides every other fragment that exists; fragments not yet created are skipped.
			if (i != index && tabs[i] != null) {
				transaction.hide(tabs[i]);
			}
		}
		if (currentTab >= 0) {
			tabButtons[currentTab].setTextColor(getResources().getColor(R.color.bottom_menu_text_grey));
		}
		if (tabs[index] == null) {
			// Created only on first use and tagged "tab" plus its index.
			tabs[index] = createTab(index);
			transaction.add(R.id.main_page_content, tabs[index], "tab" + index);
		} else {
			transaction.show(tabs[index]);
		}
		// Allows the commit even after the state has been saved, for example when the broadcast
		// arrives while the screen is in the background.
		transaction.commitAllowingStateLoss();
		tabButtons[index].setTextColor(getResources().getColor(R.color.title_bg_color));
		currentTab = index;
	}

	/**
	 * Any index other than topic, message or more gives the home fragment.
	 */
	private static Fragment createTab(int index) {
		switch (index) {
		case TAB_TOPIC:
			return new TopicMainFragment();
		case TAB_MSG:
			return new MsgFragment();
		case TAB_MORE:
			return new MoreFragment();
		default:
			return new HomeFragment();
		}
	}

	private final BroadcastReceiver switchReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTab(TAB_MSG);
		}
	};

	/** 隐藏底部菜单 */
	public static void disBottomMenu() {
		if (instance != null) {
			instance.bottomMenu.setVisibility(View.GONE);
		}
	}

	/** 显示底部菜单 */
	public static void showBottomMenu() {
		if (instance != null) {
			instance.bottomMenu.setVisibility(View.VISIBLE);
		}
	}

	/** 首页数据到达后去掉加载图 */
	public static void dissmissHomeLoadImageView() {
		if (instance != null) {
			instance.homeLoadImageView.setVisibility(View.GONE);
		}
	}
}
