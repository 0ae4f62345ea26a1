/*
 * Home feed screen that loads the paged event list, shows it in a pull-to-refresh XListView, and
 * routes taps to login, profile and publishing screens. Worker threads fetch the home page JSON,
 * Gson turns it into a HomePage, and a message to the main-thread handler makes setAdpaterData
 * flatten its categories into the shared list that HomeAdapter renders. Pull-to-refresh reloads
 * page 1 and clears the list. Load-more advances a static page counter and appends rows. The
 * next_page flag is false while a request is running and true once the handler has applied a
 * result. Separately, the user's avatar URL is fetched on each start and drawn as a circle in the
 * title bar.
 */
package com.obtevan.thumbcity.event.fragment;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.XListView;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.event.adapter.HomeAdapter;
import com.obtevan.thumbcity.event.dialog.EventDialog;
import com.obtevan.thumbcity.event.jsonbean.ActList;
import com.obtevan.thumbcity.event.jsonbean.HomePage;
import com.obtevan.thumbcity.event.jsonbean.HomePagesBean;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;
import com.obtevan.thumbcity.release.fragment.SimpleReleaseEvnentFragment;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
		View.OnClickListener {
	private View layout;
	private XListView Xlistview;
	private int start = 0;
	private ImageView ivfag_type;
	private RelativeLayout eventZhong;
	private Context mContext; // 活动上下文
	private ImageView logo;
	private boolean isnetwork;
	/**
	 * These tags are placed in Message.arg1, and the handler switches on arg1; the literal codes 5
	 * and 43 share the same space.
	 */
	private final int TAG_GETLISTING = 0;
	private final int TAG_GETMOREDATE = 1;
	/**
	 * Rows for HomeAdapter mix ActList items and HomePagesBean category headers; listTAG holds one
	 * HomePagesBean per category. Both are passed to the adapter by reference, so setAdpaterData's
	 * changes appear after notifyDataSetChanged.
	 */
	private List<Object> list = new ArrayList<Object>();
	private List<Object> listTAG = new ArrayList<Object>();
	private List<Object> listmore = new ArrayList<Object>();
	private List<Object> listmoreTAG = new ArrayList<Object>();
	private List<Object> listre = new ArrayList<Object>();
	private List<Object> listreTAG = new ArrayList<Object>();
	/**
	 * setAdpaterData clears the lists before filling only when passed this value (10); any other
	 * value, such as JUDGLOADEMORE, appends.
	 */
	private int JUDGEREFRESH = 10;
	private int JUDGLOADEMORE = 11;
	private int lp = 0;
	private HomeAdapter homeAdapter;
	private LinearLayout net_linear;
	private Button net_bt;
	private Boolean inits = true;
	private LinearLayout titleBar;
	private List<Map<String, String>> list_pop = new ArrayList<Map<String, String>>();
	private PopupWindow pop;
	private static int refreshCnt = 0;
	/**
	 * Static page number shared by every instance: getListing resets it to 1, and getMoreData
	 * raises it on its worker thread before building the URL.
	 */
	private static int i = 1;
	private Handler mHandler;
	/**
	 * Last visible list position recorded when a touch scroll starts, compared again when
	 * scrolling stops.
	 */
	private int lvIndext;
	private ImageView reevent;
	private TextView publishTv;
	/**
	 * List size after the previous category, which lets setAdpaterData tell whether the current
	 * category added any mainPush rows.
	 */
	private static int listSize = 0;
	private IAccountInfoManager userInforManager;
	private CommonDialogConfirm comDialogConfirm;
	/**
	 * Written by resultHandlerUserInfo and read by the TAG_GETLISTING case to build the avatar
	 * URL.
	 */
	private static String logourl;
	HomePage homeBean;
	HomePage homeBeann;
	private List<HomePagesBean> listHome;
	private ListView menulist;
	private int state;

	/**
	 * Set in setAdpaterData from the first activity of a category whose paramValue matches a fixed
	 * label at a fixed position.
	 */
	public static String activityIdA, activityIdB, activityIdC, activityIdD, activityIdE, activityIdF, activityIdJ;

	/**
	 * Cleared when a request starts and set by the handler once results are applied; onRefresh
	 * only reloads while it is true.
	 */
	private boolean next_page;

	public MainFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载view layou.xml
		View view = inflater.inflate(R.layout.mainfragment, container, false);
		// Static, so it is reset here because it outlives earlier instances of this fragment.
		listSize = 0;
		ApplicationSys.getInstance().addActivity(getActivity());
		init(view);// 初始化
		Xlistview.setOnScrollListener(new AbsListView.OnScrollListener() { // 监听器>>>滑动中、滑动结束

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
					}

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) { // 滑动监听器，仿IOS获取到最大值，底部显示
						// Example: a touch scroll starts with last visible position 7; stopping at
						// 12 hides the bottom menu, while stopping at 5 or 7 shows it.
						int scrolled = 0;
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 滑动结束
							scrolled = view.getLastVisiblePosition();
							if (scrolled > lvIndext) {
								MainActivityPage.disBottomMenu(); // 下滑
							} else {
								MainActivityPage.showBottomMenu(); // 上滑
							}
							break;
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 滑动开始
							scrolled = view.getLastVisiblePosition();
							lvIndext = scrolled;
							break;
						default:
							break;
						}

					}
				});

		// The dialog is dismissed by the handler on success or directly by the worker thread on
		// failure.
		showDialog(getActivity(), "正在加载"); // 加载dialog
		getListing(); // 网络请求数据
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("test", FileUtils.getHeight(mContext) + "==" + FileUtils.getWith(mContext));
		Log.e("test", FileUtils.px2dip(mContext, FileUtils.getHeight(mContext)) + "===" + FileUtils.px2dip(mContext, FileUtils.getWith(mContext)));

	}

	private void init(View view) {
		mContext = getActivity();
		// Network is checked only once here; the banner it reveals has a retry button (net_bt)
		// that calls getListing.
		isnetwork = NetworkJudgment.checkNetworkAvailable(mContext); // 判断是否有网络
		userInforManager = ApplicationSys.getInstance().userInforManager; // 获取个人登录
																			// 信息
		logo = (ImageView) view.findViewById(R.id.ivfag_logo); // 头像
		Xlistview = (XListView) view.findViewById(R.id.mainfgxlistview); // 数据列表
		ivfag_type = (ImageView) view.findViewById(R.id.ivfag_type);
		net_linear = (LinearLayout) view.findViewById(R.id.net_linear); // 网络提示
		titleBar = (LinearLayout) view.findViewById(R.id.title_bar);
		net_bt = (Button) view.findViewById(R.id.net_bt);
		reevent = (ImageView) view.findViewById(R.id.reevent);
		publishTv = (TextView) view.findViewById(R.id.publish_event_text);
		eventZhong = (RelativeLayout) view.findViewById(R.id.event_zhong_jian);
		// Both pull directions call back into this fragment's onRefresh and onLoadMore.
		Xlistview.setPullLoadEnable(true); // 是否加载更多
		Xlistview.setXListViewListener(this);
		Xlistview.setPullRefreshEnable(true); // 同拉加载更多一样
		/* 事件添加 */
		logo.setOnClickListener(this);
		reevent.setOnClickListener(this);
		publishTv.setOnClickListener(this);
		net_bt.setOnClickListener(this);
		eventZhong.setOnClickListener(this);
		// Used only for the short postDelayed calls in onRefresh and onLoadMore; list results go
		// through the separate handler field.
		mHandler = new Handler();
		if (!isnetwork) {
			net_linear.setVisibility(View.VISIBLE);
		}
	}

	/* 网络请求第一页的数据 */
	private void getListing() {
		// Resetting the page to 1 makes the next load-more request page 2.
		i = 1;
		next_page = false;
		new Thread(new Runnable() {
			String getListResult = null;

			@Override
			public void run() {
				// Logged-in users send userId and key; anonymous users request page 1 without
				// them.
				if (getKey()) {
					Logger.d("首页面的URL== ", "http://app.eventhub.example/mobile/ios/bbgo/homePage.do?pageNo=1&userId=" + ApplicationSys.userInforManager.getUserId());
					getListResult = HttpGetUtils.HttpGet("https://app.eventhub.example/mobile/ios/bbgo/homePage.do?pageNo=1&userId=" + ApplicationSys.userInforManager.getUserId() + "&key="
							+ ApplicationSys.userInforManager.getKey(), "");
				} else {
					getListResult = HttpGetUtils.HttpGet("http://app.eventhub.example/mobile/ios/bbgo/homePage.do?pageNo=1", "");
				}

				// A null body or a null parse result only dismisses the dialog, so the current
				// list stays on screen.
				if (getListResult != null) {
					// homeBean is written on this worker thread and read later on the main thread
					// when the handler processes the message.
					homeBean = new Gson().fromJson(getListResult, HomePage.class);
					if (homeBean == null) {
						dissmissDialog();
					} else {
						sendMessage(TAG_GETLISTING, "");
					}
				} else {
					dissmissDialog();
				}
			}
		}).start();
	}

	/* 获取是否已经登陆 的key */
	private boolean getKey() {
		return ApplicationSys.userInforManager.isLogined();
	}

	/* 发送消息 */
	private void sendMessage(int tag, String str) {
		// Only the tag travels, in arg1; the handler reads homeBean directly for full loads.
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/* 获取到我的头像的URL */
	private void getlogurl() {
		// Runs only when logged in; resultHandlerUserInfo receives the response on completion.
		if (getKey()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userInforManager.getUserId());
			params.put("key", userInforManager.getKey());
			String url = HttpApi.wrapGetParameter("https://app.eventhub.example/mobile/ios/user/iosmyInfo.do", params, "UTF-8");
			new HttpGetAsyncTask(resultHandlerUserInfo).execute(url);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The avatar is requested each time the fragment starts, so it updates after a login
		// elsewhere.
		getlogurl();
	}

	private void getMoreData() {
		next_page = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: after getListing sets i to 1, the first load-more requests page 2 and
				// the next one page 3.
				i += 1;
				String data = HttpGetUtils.HttpGet("https://app.eventhub.example/mobile/ios/bbgo/homePage.do?pageNo=" + i + "&userId=" + ApplicationSys.userInforManager.getUserId() + "&key="
						+ ApplicationSys.userInforManager.getKey(), "");
				if (data == null) {
					dissmissDialog();
					showToast(mContext, "请检查你的网络");
				} else {
					// 这一页随消息交给主线程：再次加载更多时会把 homeBean 清空
					HomePage page = new Gson().fromJson(data, HomePage.class);
					try {
						// The body is parsed again with org.json to check whether the homePage
						// array is empty; if so, code 5 hides the footer and shows a toast before
						// the page itself is posted. A missing key only prints the JSONException.
						JSONArray array = new JSONObject(data).getJSONArray("homePage");
						if (array.length() == 0 || array == null) {
							sendMessage(5, "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					dissmissDialog();
					// what is 0, arg1 carries TAG_GETMOREDATE, and obj carries the parsed page
					// that the handler copies into homeBean.
					handler.sendMessage(handler.obtainMessage(0, TAG_GETMOREDATE, 0, page));
				}
			}
		}).start();
	}

	/**
	 * Requires homeBean and homeBean.homePage to be non-null; it reads whatever homeBean holds at
	 * call time.
	 */
	public void setAdpaterData(int JUDGEREFRESH) {
		if (JUDGEREFRESH == this.JUDGEREFRESH) {
			list.clear();
			listTAG.clear();
			listSize = 0;
		}
		List<HomePagesBean> homePage = homeBean.homePage;
		// Activity ids are recorded only for responses with exactly 3 or 1 categories, and each
		// matched category must have at least one activity; other sizes leave the static ids
		// unchanged.
		if (homePage.size() == 3) {
			if (homeBean.homePage.get(0).paramValue.equals("自习上课")) {
				activityIdA = homeBean.homePage.get(0).actList.get(0).activityId;
			}
			if (homeBean.homePage.get(1).paramValue.equals("胡吃海喝")) {
				activityIdB = homeBean.homePage.get(1).actList.get(0).activityId;
			}

			if (homeBean.homePage.get(2).paramValue.equals("电影K歌")) {
				activityIdC = homeBean.homePage.get(2).actList.get(0).activityId;
			}
			if (homeBean.homePage.get(0).paramValue.equals("携手出游")) {
				activityIdD = homeBean.homePage.get(0).actList.get(0).activityId;
			}
			if (homeBean.homePage.get(1).paramValue.equals("聊天交友")) {
				activityIdE = homeBean.homePage.get(1).actList.get(0).activityId;
			}

			if (homeBean.homePage.get(2).paramValue.equals("休闲体育")) {
				activityIdF = homeBean.homePage.get(2).actList.get(0).activityId;
			}
			if (homeBean.homePage.get(0).paramValue.equals("其他")) {
				activityIdJ = homeBean.homePage.get(0).actList.get(0).activityId;
			}
		} else if (homePage.size() == 1) {
			if (homeBean.homePage.get(0).paramValue.equals("其他")) {
				activityIdJ = homeBean.homePage.get(0).actList.get(0).activityId;
			}
		}

		if (homePage != null) {
			HomePagesBean pagesBeans = null;
			// This loop's i shadows the static page counter, which stays untouched.
			for (int i = 0; i < homePage.size(); i++) {
				pagesBeans = homePage.get(i);
				List<ActList> actList2 = pagesBeans.actList;
				// Example: with an empty list, a category with three activities and no mainPush
				// adds activity 0 at the last index, then the category bean, giving size 2. A next
				// category whose second activity is mainPush adds that activity, then its bean;
				// its size of 3 differs from listSize 2, so no default is added.
				for (int k = 0; k < actList2.size(); k++) {
					ActList actList = actList2.get(k);
					if ("Y".equals(actList.mainPush)) { // mainPush=Y
						list.add(actList);// 把mainPush为Y的事件话题放在列表头上
					}
					if (k == actList2.size() - 1) {
						if (list.size() == listSize) { // mainPush=Y 数量为0
							list.add(actList2.get(0)); // 默认显示第一个
						}
					}

				}
				// A category with no activities adds no rows, but it is still recorded in listTAG.
				if (actList2.size() != 0) {
					list.add(pagesBeans); // 把所有tag添加到下面
				}
				listSize = list.size();
				listTAG.add(pagesBeans);
			}
		}

	}

	/**
	 * Returns the XListView header and footer to their idle state and stamps the refresh time.
	 */
	private void onLoad() {
		Xlistview.showView();
		Xlistview.stopRefresh();
		Xlistview.stopLoadMore();
		Xlistview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// refreshCnt is static, so the count continues across instances.
				start = ++refreshCnt;
				// If a request is still in flight, only the header animation is stopped and no new
				// request is made.
				if (next_page) {
					homeBean = null;
					listSize = 0;
					getListing();
					showDialog(getActivity(), "正在加载");
				}
				onLoad();
			}
		}, 10);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The new page arrives through msg.obj, and the handler assigns it back to
				// homeBean.
				homeBean = null;
				showDialog(getActivity(), "正在加载");
				getMoreData();
				// The footer is stopped right away rather than when the response arrives.
				Xlistview.stopLoadMore();
			}
		}, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivfag_logo:
			gotoNextPage();
			break;
		// The EventDialog is shown only when the network is reachable at the moment of the tap.
		case R.id.event_zhong_jian:
			if (NetworkJudgment.checkNetworkAvailable(mContext)) // 发布活动/话题
			{
				EventDialog eventDialog = new EventDialog(getActivity()); // 选择器
				eventDialog.show();// 显示弹窗
			} else {
				showToast(getActivity(), "请检查网络连接");
			}
			break;
		case R.id.publish_event_text:
			if (judgeLand()) {
				if (NetworkJudgment.checkNetworkAvailable(mContext))// 发布活动/话题
				{
					Intent intent = new Intent();
					intent.setClass(mContext, ReleaseEventActivity.class);
					Bundle bundle = new Bundle();// 用此传值
					// lp is never reassigned in this class, so num is always 0 here.
					bundle.putInt("num", lp);
					bundle.putString("str", ""); // 上个页面传递的一个值
					bundle.putString("Number", "A"); // 跳转的类型
					bundle.putString("Type", "A"); // 跳转的类型
					bundle.putString("TAG", "MainActivityPage"); // 跳转的类型
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					showToast(getActivity(), "请检查网络连接");
				}
			} else
			if (!judgeLand()) { // 跳转到登陆界面
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.reevent:
			if (judgeLand()) {
				if (NetworkJudgment.checkNetworkAvailable(mContext)) {
					// Static field set before launch, so ReleaseEventActivity's fragment can read
					// which entry point was used.
					SimpleReleaseEvnentFragment.source = "E";
					Intent intent = new Intent();
					intent.setClass(mContext, ReleaseEventActivity.class);
					startActivity(intent);
				} else {
					showToast(getActivity(), "请检查网络连接");
				}
			} else
			if (!judgeLand()) { // 跳转到登陆界面
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Retry from the no-network banner; on success the handler hides the banner.
		case R.id.net_bt:
			showDialog(getActivity(), "正在加载");
			getListing();
			break;
		default:
			break;
		}
	}

	/**
	 * Same check as getKey.
	 */
	private boolean judgeLand() {
		if (ApplicationSys.userInforManager.isLogined())
			return true;
		return false;
	}

	private void gotoLogin() {
		MainActivityPage.isshow = true; // 重新登录时，需要发布按钮
		Intent loginIntent = new Intent();
		// Targets the login screen by explicit package and class name instead of by class
		// reference.
		ComponentName componetName = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.login.activity.LoginActivity");
		loginIntent.setComponent(componetName);

		mContext.startActivity(loginIntent);
	}

	private void gotoUserInfo() {
		MainActivityPage.isshow = true; // 重新登录时，需要发布按钮
		Intent loginIntent = new Intent();
		ComponentName componetMine = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity");
		loginIntent.setComponent(componetMine);
		mContext.startActivity(loginIntent);
	}

	private void gotoNextPage() {
		if (userInforManager.isLogined()) {
			gotoUserInfo();
		} else {
			gotoLogin();
		}
	}

	/* 获取到头像的URL */
	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo = new HttpGetAsyncTask.ResultHandler() {
		// Any parse error is swallowed, leaving the current avatar in place.
		@Override
		public void handleResult(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result).getJSONObject("userInfo");
					logourl = jsonObject.optString("logoUrl");
					if (getKey()) {
						if (logourl != null) { // 网络加载头像
							String url = "http://app.eventhub.example/mobile/ios/user/photoDown.do?phid=" + logourl;
							ImageLoader.getInstance().displayImage(url, logo, Filletoptions, imageLoadingListener);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};
	/**
	 * Created without a Looper, so it binds to the thread that builds the fragment, the main
	 * thread, where list and view updates must run.
	 */
	Handler handler = new Handler() { // 处理 获取列表数据网络请求后 的返回状态
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// Rebuilds the whole list with JUDGEREFRESH and binds a fresh HomeAdapter to the list
			// view.
			case TAG_GETLISTING: // 请求数据成功后的状态,需要更新 adapter
				next_page = true;
				if (getKey()) { // 登陆后加载头像
					// Uses logourl from the most recent user info response.
					String url = "http://app.eventhub.example/mobile/ios/user/photoDown.do?phid=" + logourl;
					ImageLoader.getInstance().displayImage(url, logo, Filletoptions, imageLoadingListener);
				}
				setAdpaterData(JUDGEREFRESH);
				homeAdapter = new HomeAdapter(getActivity(), list, listTAG);
				if (homeBean != null) {
					MainActivityPage.dissmissHomeLoadImageView();
				}
				Xlistview.setAdapter(homeAdapter);
				if (inits) {
					sendEmptyMessage(43);
					inits = false;
				}
				net_linear.setVisibility(View.GONE);
				dissmissDialog();
				break;
			case 43:
				homeAdapter.notifyDataSetChanged();
				break;
			// Appends the page held in msg.obj; an adapter is created only if no full load has
			// built one yet.
			case TAG_GETMOREDATE: // 获取更多列表成功后的状态，需要更新 adapter
				next_page = true;
				homeBean = (HomePage) msg.obj;
				setAdpaterData(JUDGLOADEMORE);
				if (homeAdapter == null) {
					homeAdapter = new HomeAdapter(getActivity(), list, listTAG);
					Xlistview.setAdapter(homeAdapter);
				}
				homeAdapter.notifyDataSetChanged();
				break;
			// Sent by getMoreData when the requested page has an empty homePage array.
			case 5:
				Xlistview.hideView();
				showToast(mContext, mContext.getResources().getString(R.string.no_more_information));
				break;
			default:
				break;
			}
		}
	};
	// 图片下载配置
	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	/**
	 * Only successful loads are wrapped in a CircleImageDrawable; empty or failed URIs show the
	 * transparent logo set in Filletoptions.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			CircleImageDrawable cir = new CircleImageDrawable(loadedImage);
			logo.setImageDrawable(cir);
		}
	};
}
