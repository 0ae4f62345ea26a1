/*
 * Shows a screen of event types loaded from the server, with entries for collections, tomorrow and
 * weekend, plus a user avatar. onCreate checks the network and, if it is up, startLoadData binds
 * the views, loads the avatar for a logged-in user and starts a worker thread that fetches and
 * parses the type list. The worker stores the result in releActivityTypes and posts a GETEVENTTYPE
 * message, and handler then fills the list view on the main thread. When offline, only a retry
 * button is wired, and it reruns the same load. Login state from ApplicationSys.userInforManager
 * decides whether taps open user pages or the login screen.
 */
package com.obtevan.thumbcity.event.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.userinfo.activity.UseStoreActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.event.adapter.EventTypeAdapter;
import com.obtevan.thumbcity.release.jsonbean.ActiveTypes;
import com.obtevan.thumbcity.release.jsonbean.ReleActivityTypes;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ActivityType extends BaseActivity implements View.OnClickListener {

	private RelativeLayout collectionlayout, tomorrowlayout, weekendlayout;
	private ImageView actiontype, logo;
	private IAccountInfoManager userInforManager;
	/**
	 * Tag carried in Message.arg1. The worker thread sends it and handler matches it to learn that
	 * the parsed types are ready.
	 */
	private final int GETEVENTTYPE = 1;
	/**
	 * Avatar options: the transparent logo is shown for an empty URI or a failed load, and images
	 * are cached in memory and on disc.
	 */
	private DisplayImageOptions Filletoptions;
	private ReleActivityTypes releActivityTypes;
	private NoScrollListView listview;
	public List<ActiveTypes> list;
	private EventTypeAdapter eventTypeAdapter;
	private String URL;
	/**
	 * Written by the worker thread in getListViewNeedData.
	 */
	private String serverReturnData;
	private LinearLayout noNetworklayout;
	private Button noNetworkButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activi_tytype);
		Filletoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent).showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		noNetworklayout = (LinearLayout)findViewById(R.id.event_type_linear);
		noNetworkButton = (Button)findViewById(R.id.event_type_bt);
		// The views are bound and given listeners only when this check passes. Offline, only the
		// retry button gets a listener until a retry succeeds.
		if(checkNetwork(this)){
			startLoadData();
		}else{
			noNetworklayout.setVisibility(View.VISIBLE);
			noNetworkButton.setOnClickListener(this);
		}
	
	}
	/**
	 * init must run first, because loadLog and the handler callback use the logo and listview
	 * fields that findView sets.
	 */
	private void startLoadData(){
		init();
		if(JudgmentLanding()){
			loadLog();
		}
		getListViewNeedData();	
	}
	/**
	 * Appends the user's logo index as the query parameter. imageLoadingListener then replaces the
	 * loaded bitmap with a circular drawable.
	 */
	private void loadLog() {
		final String peopleLogUrl = "http://app.service.example/mobile/ios/user/photoDown.do?phid="
				+ ApplicationSys.userInforManager.getLogoUrlIndex();
		ImageLoader.getInstance().displayImage(peopleLogUrl, logo, Filletoptions, imageLoadingListener);

	}
	private boolean JudgmentLanding(){
		return ApplicationSys.userInforManager.isLogined();
	}

	private void getListViewNeedData(){
		URL = "https://app.service.example/mobile/ios/bbgo/activeTypes.do?key="
				+ ApplicationSys.userInforManager.getKey();

		// The HTTP call and Gson parsing run off the main thread. The result is handed back
		// through handler, so the list view is only touched on the UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				serverReturnData = HttpGetUtils.HttpGet(URL, "");
				releActivityTypes = new Gson().fromJson(serverReturnData, ReleActivityTypes.class);
				sendMessage(GETEVENTTYPE, "");
			}
		}).start();
	}
	/**
	 * Only the tag is put in arg1, which is all handleMessage reads.
	 */
	private void sendMessage(int tag, String str) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	


	private void init() {
		findView();
		initOnClickListener();
	}

	private void findView() {
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		collectionlayout = (RelativeLayout) findViewById(R.id.collectionlayout);
		tomorrowlayout = (RelativeLayout) findViewById(R.id.tomorrowlayout);
		weekendlayout = (RelativeLayout) findViewById(R.id.weekendlayout);
		actiontype = (ImageView) findViewById(R.id.actiontype);
		logo = (ImageView) findViewById(R.id.type_logo);
		listview = (NoScrollListView) findViewById(R.id.noslistview_actpoj);
	}

	private void initOnClickListener() {
		collectionlayout.setOnClickListener(this);
		tomorrowlayout.setOnClickListener(this);
		weekendlayout.setOnClickListener(this);
		actiontype.setOnClickListener(this);
		logo.setOnClickListener(this);
	}

	private boolean judgeLand() {
		return ApplicationSys.userInforManager.isLogined();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: when the network is now available, the offline layout is hidden and the full load
		// runs. Otherwise a toast asks the user to check the connection.
		case R.id.event_type_bt:
			if(checkNetwork(this)){
				noNetworklayout.setVisibility(View.GONE);
				startLoadData();
			}else{
				showToast(this, "请检查网络连接");
			}
			break;
		case R.id.type_logo:
			gotoNextPage();
			break;
		case R.id.actiontype:
			finish();
			overridePendingTransition(R.anim.from_down_to_up, R.anim.from_up_to_down);
			break;
		// Collections need a login; a logged-out user is sent to the login screen instead.
		case R.id.collectionlayout:
			if (judgeLand()) {
				Intent intent = new Intent(this, UseStoreActivity.class);
				startActivity(intent);
			} else {
				gotoLogin();
			}
			break;
		case R.id.tomorrowlayout:
			 Intent intenttomorrow = new Intent();
			 intenttomorrow.setClass(ActivityType.this, TomorrowActivity.class);
			 startActivity(intenttomorrow);
			break;
		case R.id.weekendlayout:
			 Intent intentweek = new Intent();
			 intentweek.setClass(ActivityType.this, WeekendActivity.class);
			 startActivity(intentweek);
			break;
		}
	}

	/**
	 * The target is named by package and class strings rather than by a class reference.
	 */
	private void gotoLogin() {
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.login.activity.LoginActivity");
		intent.setComponent(component);
		startActivity(intent);
	}

	private void gotoUserInfo() {
		Intent intent = new Intent();
		ComponentName component = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity");
		intent.setComponent(component);
		startActivity(intent);
	}

	private void gotoNextPage() {
		if (userInforManager.isLogined()) {
			gotoUserInfo();
		} else {
			gotoLogin();
		}
	}
	
	/**
	 * Created during field initialization, which runs on the main thread, so the no-argument
	 * Handler uses the main looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case GETEVENTTYPE:
				// releActivityTypes is null when nothing was parsed. The list is then left without
				// an adapter and no error is shown.
				if (releActivityTypes == null) {
					break;
				}
				list = releActivityTypes.activeTypes;
				eventTypeAdapter = new EventTypeAdapter(list, ActivityType.this);
				listview.setAdapter(eventTypeAdapter);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Runs only when a load succeeds. On failure or an empty URI, the placeholder from
	 * Filletoptions stays in place.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {

			CircleImageDrawable mCircleImageDrawable = new CircleImageDrawable(loadedBitmap);
			logo.setImageDrawable(mCircleImageDrawable);

		}
	};

}
