/*
 * Shows another user's profile page, with a header and a paged list of that user's events. The
 * target user id comes either from the query of a VIEW intent's URI or from the extras. onCreate
 * runs init, which fills data fields, binds views, and then starts two HTTP GET requests: the
 * profile and page 1 of events. The ResultHandler callbacks write the shared fields otherUserInfo,
 * eventDatas and dataPageIndex. Pull-down reloads page 1 and pull-up fetches the next page.
 * Add-friend and the drop-down menu appear only when the shown user is not the logged-in one.
 */
package com.obtevan.thumbcity.othersinfo.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.modle.OtherUserInformation;
import com.obtevan.thumbcity.othersinfo.view.OtherUserMenu;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.userinfo.adapter.EventAdapter;
import com.obtevan.thumbcity.userinfo.bean.UserEvents;
import com.obtevan.thumbcity.userinfo.modle.UserEventItem;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心主界面
 */
public class OthersMainActivity extends BaseActivity {
	/**
	 * Taken from a static field of ApplicationSys and used for login state, the logged-in user id
	 * and the request key.
	 */
	private IAccountInfoManager userInforManager;
	private Context mContext;
	private Resources resources;
	/**
	 * Replaced in initData, sent as the target id in requests, and compared with the logged-in id
	 * to choose the own-profile layout.
	 */
	private String otherUserId = "";
	private static final String TAG = "OthersMainPage";
	private LayoutInflater inflater;

	// title bar
	private ImageButton btnBack, btnMsg;
	private TextView tvTitle;
	private View titleBar;

	private TextView tvNickName, tvSchool, tvNote, btnAddFriends;
	private LinearLayout layoutTagContainer;
	private ImageView imgLogo, imgSexs; // imgSexs男女图标

	// USER DATA
	private DisplayImageOptions options; // 图像加载配置
	/**
	 * Stays null until a profile response arrives whose userId matches otherUserId, which is why
	 * the click listeners test it before use.
	 */
	private OtherUserInformation otherUserInfo;
	// USER EVENT DATA
	private EventAdapter eventAdapter;
	/**
	 * The same list instance is handed to eventAdapter, so the positions passed to its getView
	 * index into this list; 24 is only the initial capacity.
	 */
	private ArrayList<UserEventItem> eventDatas = new ArrayList<UserEventItem>(
			24);
	private PullToRefreshScrollView scrollView;
	/**
	 * A plain LinearLayout that gets one child view per event from appendData, not an
	 * adapter-backed list.
	 */
	private LinearLayout listview;
	private Gson gson = new Gson();
	// 转入时动态显示
	private String contentId = "";
	private String actId = "";
	private String actTitle = "";
	// 是否来自与网页
	private boolean isFromeWeb;
	// ============ 数据常量 =================
	private int dataPageIndex = 1;
	/**
	 * Converted from dp for the gap between tags in setTags, but applied as raw pixels for tag
	 * padding in getTagView.
	 */
	private static final int TAG_PADDING = 8;
	private static final int TAG_PADDING_V = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects a window feature requested after content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.othersinfo_mainpage);
		
		// The order inside init matters: initView uses the views from findView and the adapter and
		// options from initData.
		init();
	}

	private void init() {
		initData();
		findView();
		initView();
	}

	private void initData() {
		// 注册数据传入
		String action = getIntent().getAction();
		// A VIEW intent means the page was opened from a link. Only userId is read from the URI,
		// and isFromeWeb makes back() reopen the main page.
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = getIntent().getData();
			if (null != uri) {
				otherUserId = uri.getQueryParameter("userId");
				isFromeWeb = true;
			}
		} else {
			Bundle bundle = getIntent().getExtras();
			if (null != bundle) {
				otherUserId = bundle.getString("userId");
				contentId = bundle.getString("contentId");
				actId = bundle.getString("actId");
				actTitle = bundle.getString("actTitle");
			}
		}

		mContext = this;
		// The returned instance is discarded; the manager is read from the static field on the
		// next line.
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		inflater = LayoutInflater.from(mContext);

		eventAdapter = new EventAdapter(mContext, eventDatas);
		// Empty or failing logo URIs fall back to the transparent logo, and loaded images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				// resource or drawable
				.showImageOnFail(R.drawable.logo_transparent)
				// resource or drawable
				.cacheInMemory(true)// 内存缓存的图像
				.cacheOnDisc(true)// 磁盘中的图片缓存
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void findView() {
		// titlebar
		titleBar = (View) findViewById(R.id.otherinfo_event_titlebar);
		btnBack = (ImageButton) titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) titleBar.findViewById(R.id.tv_title_titlebar);
		btnMsg = (ImageButton) titleBar.findViewById(R.id.btn_go_titlebar);

		imgLogo = (ImageView) findViewById(R.id.otherinfo_event_logo);
		// The logo opens the full-size viewer, but only after profile data has loaded.
		imgLogo.setOnClickListener(viewClic);
		tvNickName = (TextView) findViewById(R.id.otherinfo_event_nickname);
		tvSchool = (TextView) findViewById(R.id.otherinfo_event_school);
		imgSexs = (ImageView) findViewById(R.id.otherinfo_event_sex_logo);
		tvNote = (TextView) findViewById(R.id.otherinfo_event_note);
		layoutTagContainer = (LinearLayout) findViewById(R.id.othersinfo_tag_container);
		btnAddFriends = (TextView) findViewById(R.id.otherinfo_event_add_friends);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.otherinfo_event_scrollview);
		listview = (LinearLayout) findViewById(R.id.userinfo_event_listview);
	}

	// 查看大图
	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		// The receiving activity must read the array under this literal key and the start position
		// under image_index, because intent extras are matched by exact key.
		intent.putExtra(
				"http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?",
				urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	private void back() {
		// The activity finishes first; if it was opened from a link, the main page is then started
		// so the user does not simply leave the app.
		finish();
		if (isFromeWeb) {
			// 回到首页
			gotoMainPage();
		}

	}

	/**
	 * 回到一级页面
	 */
	private void gotoMainPage() {
		Intent intent = new Intent();
		// The main page is addressed by explicit package and class names, and
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities
		// above it.
		ComponentName comp = new ComponentName("com.obtevan.thumbcity",
				"com.obtevan.thumbcity.event.activity.MainActivityPage");
		intent.setComponent(comp);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}

	private void initView() {
		resources = mContext.getResources();
		btnBack.setOnClickListener(backListener);
		tvTitle.setText(R.string.othersinfo_mainpage_title);

		// Scroolview
		// Set a listener to be invoked when the list should be refreshed.
		scrollView.setMode(Mode.BOTH);
		scrollView.setOnRefreshListener(refreshListener);
		// (true, false) selects the header labels shown on pull-down; the later (false, true) call
		// selects the footer labels shown on pull-up.
		ILoadingLayout startLabels = scrollView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时

		startLabels = scrollView.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时

		// get user data
		getOtherUserInfo();
		// get user event data
		getOnePageData(dataPageIndex);
	}

	/**
	 * 加载数据
	 * 
	 * @param pageIndex 页码
	 */
	private void getOnePageData(int pageIndex) {
		// When nobody is logged in, no request is sent and only a log line is written.
		if (ApplicationSys.userInforManager.isLogined()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", otherUserId); // 他人的event
			params.put("key", ApplicationSys.userInforManager.getKey());
			params.put("pageNo", pageIndex + "");

			String url = HttpApi.wrapGetParameter(
					"http://app.server.example/mobile/event/getEvent.do", params, "UTF-8");
			Logger.d(TAG, "event list page:" + pageIndex);
			// 网络请求数据
			new HttpGetAsyncTask(resultHandlerUserEvents).execute(url);
		} else {
			Logger.d(TAG, "had not login");
		}
	}

	// ================请求网络数据部分
	// USER EVENT DATA
	HttpGetAsyncTask.ResultHandler resultHandlerUserEvents = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			String message = mContext.getResources().getString(
					R.string.detailactivity_menudialog_err);
			if (result != null) {
				Logger.d(TAG, "USER EVENT:" + result);
				UserEvents userEvents = null;
				// A JsonParseException leaves userEvents null, so the list is left unchanged and
				// only the refresh indicator is closed.
				try {
					userEvents = gson.fromJson(result, UserEvents.class);
				} catch (JsonParseException e) {
					Logger.d(TAG, "USER EVENT parse failed");
				}
				if (userEvents != null) {
					// Status "1" means success and "8" means the login expired, which opens
					// LoginActivity; other statuses change nothing.
					if (userEvents.status.equals("1")) { // 请求成功
						// A page-1 result clears both the rows and the data, so pull-down replaces
						// the list instead of appending to it.
						if (dataPageIndex == 1) {
							listview.removeAllViews();
							eventDatas.clear();
						}
						if (userEvents.event.size() != 0) {
							dataPageIndex++;
						}
						appendData(userEvents.event);
					} else if (userEvents.status.equals("8")) {
						// 登录失效跳到登录界面
						Intent intent = new Intent(mContext, LoginActivity.class);
						startActivity(intent);
					}
				}
			}
			// This is also reached for null results and failed parses, so the pull indicator stops
			// once any response returns.
			scrollView.onRefreshComplete();
		}
	};

	/**
	 * newPosition is the first index the new items take in eventDatas. With 5 items present and 3
	 * arriving, row 4 is updated against the first new item, and rows 5, 6 and 7 are built and
	 * appended.
	 */
	private void appendData(ArrayList<UserEventItem> newData) {
		int newPosition = eventDatas.size(); // 列表数据未加入前位置

		eventDatas.addAll(newData);

		// Called only when rows already exist and the page is non-empty; it passes the previous
		// last row's position together with the item that follows it.
		if (newData.size() > 0 && newPosition > 0) {

			eventAdapter.updateLastItem(listview, newPosition - 1,
					newData.get(0));
					
		}

		for (@SuppressWarnings("unused")
		UserEventItem item : newData) {

			// The items are added to eventDatas before this loop, so getView can read them by
			// position. The loop variable is unused because the loop only counts. A null
			// convertView means a fresh view is built each time.
			View view = eventAdapter.getView(newPosition, null, null);
			listview.addView(view);
			newPosition++;
		}
	}

	// USER DATA
	private void getOtherUserInfo() {
		// hisUserId is the profile being viewed and userId is the logged-in user.
		if (userInforManager.isLogined()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("hisUserId", otherUserId);// 正在请求的用户
			params.put("userId", userInforManager.getUserId());// 已登录的用户
			params.put("key", userInforManager.getKey());
			String url = HttpApi.wrapGetParameter(
					"https://app.server.example/mobile/ios/user/iosmyInfo.do", params, "UTF-8");
			Logger.d(TAG, "user info:" + otherUserId);
			// 网络请求数据
			new HttpGetAsyncTask(resultHandlerUserInfo).execute(url);
		} else {
			Logger.d(TAG, "not login");

		}
	}

	/**
	 * Requires otherUserInfo to be non-null; it is called only after a response with status 1 and
	 * a matching id.
	 */
	private void refreshView() {
		// 设置个人中心或菜单
		if (otherUserId.equals(ApplicationSys.userInforManager.getUserId())) {
			// if its my self layout
			btnMsg.setVisibility(View.INVISIBLE);
		} else {
			// if other's layout
			btnMsg.setImageResource(R.drawable.topic_detail_title_go);
			btnMsg.setOnClickListener(menuListener);
		}

		// 设置标题
		tvTitle.setText(otherUserInfo.userInfo.nickName);

		// 昵称
		tvNickName.setText(otherUserInfo.userInfo.nickName);
		// 性别：M代表男，F代表女
		imgSexs.setImageResource(otherUserInfo.userInfo.sex.equals("M") ? R.drawable.man_selected_ok
				: R.drawable.woman_selected_ok);

		// 设置添加好友
		if (otherUserId.equals(ApplicationSys.userInforManager.getUserId())) {
			// if its my self layout
			btnAddFriends.setVisibility(View.INVISIBLE);
		} else {
			// if other's layout
			if (otherUserInfo.userInfo.friendStatus.equals("1")) {
				// 已加为好友，显示按钮
				btnAddFriends.setText("已加好友");
				btnAddFriends.setBackgroundResource(R.drawable.details_noticket);
				btnAddFriends.setOnClickListener(null);
			} else if (otherUserInfo.userInfo.friendStatus.equals("2")) {
				// 申请中,显示按钮
				btnAddFriends.setText("申请中");
				btnAddFriends.setBackgroundResource(R.drawable.details_noticket);
				btnAddFriends.setClickable(false);
			} else {
				// 未加为好友，显示添加按钮
				btnAddFriends.setText("+好友");
				btnAddFriends.setOnClickListener(addFreindListener);
				btnAddFriends
						.setBackgroundResource(R.drawable.send_comment_btn_bg);
			}
		}
		// 学校
		if (!TextUtils.isEmpty(otherUserInfo.userInfo.paramSchool)) {
			tvSchool.setText(otherUserInfo.userInfo.paramSchool);
		} else {
			tvSchool.setText(resources
					.getString(R.string.othersinfo_mainpage_schoolname));
		}
		// 签名
		if (!TextUtils.isEmpty(otherUserInfo.userInfo.signature)) {
			tvNote.setText(otherUserInfo.userInfo.signature);
		} else {
			tvNote.setText(R.string.othersinfo_no_signature);
		}
		// 标签
		setTags(otherUserInfo.userInfo.paramValue);
		// Logo
		String logourl = "http://app.server.example/mobile/ios/user/photoDown.do?phid="
				+ otherUserInfo.userInfo.logoUrl;
		ImageLoader.getInstance().displayImage(logourl, imgLogo, options,
				imageLoadingListener);
	}

	/**
	 * Tags are split on "/" and placed left to right until one no longer fits. The space available
	 * is the container width minus the measured width of the add-friends text. Each tag costs its
	 * text width plus a 16 px tolerance, plus the gap for tags after the first.
	 */
	private void setTags(String tags) {
		if (!TextUtils.isEmpty(tags)) {
			Logger.d(TAG, "tags:" +tags);
			String[] arrayTags = tags.split("/");

			// 用户tag = title bar - 按钮
			int btnWidth = (int) btnAddFriends.getPaint().measureText(
					btnAddFriends.getText().toString());
			// 控件的总长度
			int totalWidth = layoutTagContainer.getWidth() - btnWidth;
			// 间隔距离
			int gapWidth = FileUtils.dip2px(this, TAG_PADDING);
			// This view is used only to measure text at the same size as the real tags; it is
			// never added to the layout.
			TextView view = getTagView();
			// 清除原有的tag
			layoutTagContainer.removeAllViews();

			for (int i = 0; i < arrayTags.length; i++) {
				// 标签文字的长度
				int width = (int) view.getPaint().measureText(arrayTags[i]);

				// 判断剩余距离
				if ((totalWidth - width - gapWidth - 16) > 0) {
					// 添加标签
					TextView tempView = getTagView();
					tempView.setText(arrayTags[i]);
					// params
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					if (i == 0) {
						p.setMargins(0, 0, 0, 0);// 必须有
						totalWidth = totalWidth - width - 16;
					} else {
						p.setMargins(gapWidth, 0, 0, 0);// 必须有
						totalWidth = totalWidth - width - gapWidth - 16;// 16左右容差
					}
					layoutTagContainer.addView(tempView, p);

				} else {
					// 改为省略号
					if (layoutTagContainer.getChildCount() > 0) {
						((TextView) layoutTagContainer.getChildAt(layoutTagContainer
								.getChildCount() - 1)).setText("...");
					}
					break;
				}
			}
		}
	}

	private OnClickListener viewClic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 点击看大图
			if (otherUserInfo == null) {
				return;
			}
			String[] strings = new String[1];
			strings[0] = otherUserInfo.userInfo.logoUrl;
			imageBrower(0, strings);
		}
	};

	// 加载
	private OnRefreshListener2<ScrollView> refreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// Resetting to 1 makes resultHandlerUserEvents clear the old rows when the response
			// arrives.
			dataPageIndex = 1;
			getOnePageData(dataPageIndex);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// dataPageIndex already points past the last non-empty page, so no increment is needed
			// here.
			getOnePageData(dataPageIndex);

		}

	};

	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// 开始user info
			String statusMessage = mContext.getResources().getString(
					R.string.detailactivity_menudialog_err);
			// Local codes: -1 covers a null result, a null parse or a server status other than 1;
			// 1 means success; -2 means the profile belongs to a different user.
			int status = -1;

			if (result != null) {
				Logger.d(TAG, result);
				Gson gsonInfo = new Gson();
				OtherUserInformation info = gsonInfo.fromJson(result,
						OtherUserInformation.class);
				if (info != null) {

					if (info.status != 1) {
						statusMessage = info.message;
					} else {
						String tempUserId = info.userInfo.userId;
						// The profile is stored only if it belongs to the requested user;
						// otherwise the data-error notice is shown and the current state is kept.
						if (tempUserId.equals(otherUserId)) {
							status = 1;
							otherUserInfo = info;
						} else {
							status = -2;
						}
					}
				}
			}

			if (status == 1) {
				refreshView();
			} else if (status == -2) {
				String notice = OthersMainActivity.this.mContext.getResources()
						.getString(R.string.othersinfo_mainpage_dataerror);
				new CommonDialogConfirm(OthersMainActivity.this.mContext, null,
						notice, null).show();
			} else {
				new CommonDialogConfirm(OthersMainActivity.this.mContext, null,
						statusMessage, null).show();
			}

		}

	};

	// 加载图片的适配器
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Replaces the plain bitmap that the loader set with a circular drawable.
			CircleImageDrawable roundedDrawable = new CircleImageDrawable(
					loadedImage);
			((ImageView) view).setImageDrawable(roundedDrawable);
		}
	};

	// 添加好友
	private OnClickListener addFreindListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request goes out only when logged in; the button's new state is set in
			// resultHandlerAdd, not here.
			if (OthersMainActivity.this.userInforManager.isLogined()) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("hisUserId", otherUserId);
				params.put("userId", userInforManager.getUserId());
				params.put("key", userInforManager.getKey());
				String url = HttpApi.wrapGetParameter(
						"http://app.server.example/mobile/ios/user/applyFriend.do", params, "UTF-8");
				Logger.d(TAG, "apply friend:" + otherUserId);
				// 网络请求数据
				new HttpGetAsyncTask(resultHandlerAdd).execute(url);
			} else {
				Logger.d(TAG, "not login");
			}
		}
	};

	private HttpGetAsyncTask.ResultHandler resultHandlerAdd = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			log("添加好友的结果", result);
			if (result != null) {
				Logger.d(TAG, result);
				try {
					JSONObject resultObject = new JSONObject(result);
					String msg = resultObject.optString("message");
					// Status "1" puts the button into the same pending state that refreshView uses
					// for friendStatus "2". Status "2" and any other status only show the server
					// message as a toast.
					if (resultObject.optString("status").equals("1")) {
						// 申请中
						btnAddFriends.setText("申请中");
						btnAddFriends
								.setBackgroundResource(R.drawable.details_noticket);
						btnAddFriends.setClickable(false);
						// 提示申请结果
						showToast(mContext, new StringBuilder().append(msg)
								.toString());
					} else if (resultObject.optString("status").equals("2")) {
						// 已经存在此好友
						showToast(mContext, msg + "");
					} else {
						showToast(mContext, msg + "");
					}
				} catch (JSONException e) {
					// Invalid JSON is only printed, and the button keeps its current state.
					e.printStackTrace();
				}
			}
		}
	};

	private OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			back();
		}
	};

	// 菜单点击事件
	private OnClickListener menuListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (otherUserInfo != null) {
				Bundle data = new Bundle();
				// The menu receives the loaded profile's id, logo and name, not otherUserId.
				data.putString("userId", otherUserInfo.userInfo.userId);
				data.putString("logo", otherUserInfo.userInfo.logoUrl);
				data.putString("name", otherUserInfo.userInfo.nickName);
				OtherUserMenu menu = new OtherUserMenu(mContext, data);
				// x positions the menu 120 dp left of the title bar's right edge, and the negative
				// y lifts it by the fadding_edge dimension.
				int x = titleBar.getWidth()
						- FileUtils.dip2px(mContext, 120);
				int y = (int) mContext.getResources().getDimension(
						R.dimen.fadding_edge);
				menu.showAsDropDown(titleBar, x, -y);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key goes through back() and returns true, so the default handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			OthersMainActivity.this.back();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 标签样式
	 * 
	 * @return 标签视图
	 */
	private TextView getTagView() {
		TextView tv = new TextView(mContext);
		// Size 13 sp matches the measuring view in setTags, so the measured widths agree with the
		// widths drawn.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(mContext.getResources().getColor(R.color.white));
		tv.setPadding(TAG_PADDING, TAG_PADDING_V, TAG_PADDING, TAG_PADDING_V);
		tv.setBackgroundResource(R.drawable.tag_blue_bg);
		return tv;
	}
}
