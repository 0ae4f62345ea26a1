/*
 * Shows the home feed of activities, loaded page by page from the server and grouped into rows for
 * NewHomeAdpter. Requests run on plain background threads, which store the parsed HomePage in the
 * shared homeBean field and then post an integer code in arg1 to the main-thread handler. The
 * handler updates the views: page 1 rebuilds the row list and replaces the adapter, and later
 * pages append rows and advance pageNo. Pull-to-refresh and the retry button reload page 1.
 * Load-more fetches the next page until an empty page sets isMore to 2. The handler starts a
 * one-time server version check, and onResume loads the logged-in user's avatar.
 */
package com.obtevan.thumbcity.event.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.GuideUtil;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.common.view.TestVersionDialog;
import com.obtevan.thumbcity.common.view.XListView;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.event.adapter.NewHomeAdpter;
import com.obtevan.thumbcity.event.dialog.EventDialog;
import com.obtevan.thumbcity.event.jsonbean.ActList;
import com.obtevan.thumbcity.event.jsonbean.HomePage;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 首页模块
 * 
 */
@SuppressLint("NewApi")
public class HomeFragment extends BaseFragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * 活动列表
	 */
	private List<ActList> mList;
	/**
	 * Scratch lists used by assembleData and assembleMoreData. Each is reassigned to a new list
	 * for every row, so rows already added to list are never changed afterwards.
	 */
	private List<ActList> fList;
	private List<ActList> zList;
	private List<ActList> xList;
	private List<ActList> xieList;
	private List<ActList> zhulist;
	/**
	 * Rows handed to the adapter. Each inner list is one row: a single main-push item, a single
	 * first item of a group, or a group's non-main-push items followed by a blank ActList. It is
	 * cleared on a page-1 load and appended to on later pages.
	 */
	private List<List<ActList>> list;
	private NewHomeAdpter adapter;
	private int page = 1;
	private XListView xlistview;
	private Context mContext;
	/**
	 * Created in findView, which runs on the main thread. It is used only to post the refresh and
	 * load-more work with a 10 ms delay, so that work runs on the UI thread.
	 */
	private Handler mHandler;
	private RelativeLayout eventZhong;
	private TextView publishText;
	/**
	 * 获取首页列表的标识
	 */
	private final int TAG_GETLISTING = 0;
	/**
	 * Message codes go in arg1. The handler also uses TAG_GETLISTING+11, +12, +13, +17 and 47, so
	 * a new code must avoid 0, 1, 11, 12, 13, 17 and 47.
	 */
	private final int TAG_NOT_NETWORK = 1;

	private String getListResult;
	private HomePage homeBean;
	/**
	 * Next page for getMoreData to request. getListData always fetches page 1, so this starts at
	 * 2. It is reset to 2 on every page-1 load and incremented only when a later page returns
	 * data.
	 */
	private int pageNo = 2;
	private TestVersionDialog versionDialog;
	private IAccountInfoManager userInforManager;
	/**
	 * Sent as the "num" extra to ReleaseEventActivity. Nothing in this class reassigns it, so it
	 * stays 0.
	 */
	private int lp = 0;
	private ImageView reevent;
	/**
	 * Adapter inputs. A to C come from the first item of each group on page 1, and D, E, F or J
	 * from later pages. Each keeps "01" until the matching page-size case sets it.
	 */
	private String eventTypeA = "01";
	private String eventTypeB = "01";
	private String eventTypeC = "01";
	private String eventTypeD = "01";
	private String eventTypeE = "01";
	private String eventTypeF = "01";
	private String eventTypeJ = "01";

	/**
	 * These counters are only ever set to 1 here, by reloadData and on each page-1 load.
	 */
	private int xie = 1;
	private int zi = 1;
	private int hu = 1;
	private int qi = 1;
	private int dian = 1;
	private int liao = 1;
	private int xiu = 1;

	private String versions;
	/**
	 * Set from the version response on a worker thread. When it is "Y", the update dialog cannot
	 * be cancelled, its cancel button only shows a toast, and onResume runs the version check
	 * again.
	 */
	private String forceUpdate = "0";
	private String androidUpdate;

	/**
	 * 是否有更多消息
	 */
	private int isMore = 1;

	/**
	 * Equals 1 until the first successful page-1 load. The handler then sets it to 2, so a later
	 * refresh does not start another version check.
	 */
	private int testVersion = 1;

	private String logourl;
	
	private ImageView ivfagLogo;
	
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newmainfragment, container, false);
		// Registers the hosting activity with the application object before the views are set up.
		ApplicationSys.getInstance().addActivity(getActivity());
		init(view);
		return view;
	}
	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view){
		findView(view);
		// Must run after findView, because initData shows netLinear and chongxin, which findView
		// looks up.
		initData();
	}
	
	private Button netBt;

	@SuppressWarnings("deprecation")
	private void initData(){
		mContext = getActivity();
		list = new ArrayList<List<ActList>>();
		// When offline, the no-network banner is shown, but the request still starts. A null
		// response then ends in TAG_NOT_NETWORK, which only closes the loading dialog.
		isnetwork = NetworkJudgment.checkNetworkAvailable(mContext);
        if (!isnetwork) {
            netLinear.setVisibility(View.VISIBLE);
            chongxin.setVisibility(View.VISIBLE);
		}
		showDialog(getActivity(), "正在加载");
		getListData();
	}

	private LinearLayout netLinear;
	private TextView chongxin;
	private boolean isnetwork;
	
	private void findView(View view){
		userInforManager = ApplicationSys.getInstance().userInforManager;
        netLinear = (LinearLayout) view.findViewById(R.id.net_linear);
        chongxin = (TextView) view.findViewById(R.id.chongxin);
		xlistview = (XListView) view.findViewById(R.id.mainfgxlistview);
		eventZhong = (RelativeLayout) view.findViewById(R.id.event_zhong_jian);
		publishText = (TextView) view.findViewById(R.id.publish_event_text);
		reevent = (ImageView) view.findViewById(R.id.reevent);
		ivfagLogo = (ImageView) view.findViewById(R.id.ivfag_logo);
		netBt = (Button) view.findViewById(R.id.net_bt);
		// Each view gets its own ViewClick instance. The instances hold no state, so they all
		// behave alike and dispatch on the view id.
		eventZhong.setOnClickListener(new ViewClick());
		publishText.setOnClickListener(new ViewClick());
		reevent.setOnClickListener(new ViewClick());
		ivfagLogo.setOnClickListener(new ViewClick());
		netBt.setOnClickListener(new ViewClick());
		
		/**
		 * 设置可以上拉刷新
		 */
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(this);
		/**
		 * 设置可以下拉刷新
		 */
		xlistview.setPullRefreshEnable(true);
		mHandler = new Handler();
	}

	class ViewClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.ivfag_logo:
				gotoNextPage();
				break;
			case R.id.event_zhong_jian:
				// The event dialog opens only while a network is available; otherwise a toast asks
				// the user to check the connection.
				boolean isconnect = NetworkJudgment.checkNetworkAvailable(mContext);
				if (isconnect) {
					EventDialog eventDialog = new EventDialog(getActivity());
					eventDialog.show();
				} else {
					showToast(getActivity(), "请检查网络连接");
				}
				
				break;
			case R.id.publish_event_text:
				// publish_event_text and reevent act the same way. A logged-in user who is online
				// opens ReleaseEventActivity with fixed extras. A logged-out user is sent to
				// LoginActivity. The second judgeLand call reads the same login state, so the
				// else-if works as a plain else.
				if(judgeLand()){
					boolean isConnect = NetworkJudgment.checkNetworkAvailable(mContext);
					if (isConnect) {
						Intent intent1 = new Intent();
						intent1.setClass(mContext, ReleaseEventActivity.class);
						Bundle bundl = new Bundle();
						bundl.putInt("num", lp);
						bundl.putString("str", "");
						bundl.putString("Number", "A");
						bundl.putString("Type", "A");
						bundl.putString("TAG", "MainActivityPage");
						intent1.putExtras(bundl);
						startActivity(intent1);
					} else {
						showToast(getActivity(), "请检查网络连接");
					}
				} else if (!judgeLand()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.reevent:
				if(judgeLand()){
					boolean isConnect = NetworkJudgment.checkNetworkAvailable(mContext);
					if (isConnect) {
						Intent intent1 = new Intent();
						intent1.setClass(mContext, ReleaseEventActivity.class);
						Bundle bundl = new Bundle();
						bundl.putInt("num", lp);
						bundl.putString("str", "");
						bundl.putString("Number", "A");
						bundl.putString("Type", "A");
						bundl.putString("TAG", "MainActivityPage");
						intent1.putExtras(bundl);
						startActivity(intent1);
					} else {
						showToast(getActivity(), "请检查网络连接");
					}
				} else if (!judgeLand()) {
					Intent intent = new Intent();
					intent.setClass(mContext, LoginActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.net_bt:
				reloadData();
				break;
			}
		}
	}
	
	/**
	 * Handles the retry button. With a network, it hides the banner, restores the paging state
	 * that a page-1 load expects, and fetches page 1 again.
	 */
	private void reloadData(){
		boolean isconnect = NetworkJudgment.checkNetworkAvailable(mContext);
		if (!isconnect) {
			showToast(mContext, "请连接网络");
		} else {
			netLinear.setVisibility(View.GONE);
			pageNo = 2;
			xie = 1;
			zi = 1;
			hu = 1;
			qi = 1;
			dian = 1;
			liao = 1;
			xiu = 1;
			showDialog(getActivity(), "正在加载");
			getListData();
		}
	}
	
	private void gotoNextPage(){
		if (userInforManager.isLogined()) {
			gotoUserInfo();
		} else {
			gotoLogin();
		}
	}
	
	private void gotoLogin(){
		MainActivityPage.isshow = true;
		Intent intent = new Intent();
		// The activity is named by package and class strings instead of a class literal. If that
		// class is renamed, startActivity fails at run time with ActivityNotFoundException, not at
		// compile time.
		ComponentName componentName = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.login.activity.LoginActivity");
		intent.setComponent(componentName);
		mContext.startActivity(intent);
	}
	
	private void gotoUserInfo(){
		MainActivityPage.isshow = true;
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity");
		intent.setComponent(componentName);
		mContext.startActivity(intent);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment. A logged-in user gets a fresh avatar request;
		// otherwise the placeholder logo is restored, which also clears a stale avatar after
		// logout.
		if (judgeLand()) {
			getlogurl();
		} else {
			ivfagLogo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_transparent));
		}
		// Repeats the version check on each resume while a forced update is pending, so the
		// non-cancelable dialog comes back.
		if (forceUpdate.equals("Y")) {
			testVersion();
		}
	}
	
	private void getlogurl(){
		if (judgeLand()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", userInforManager.getUserId());
			params.put("key", userInforManager.getKey());
			String url = "https://app.sample-host.example/mobile/ios/user/iosmyInfo.do";
			// wrapGetParameter appends userId and key to the URL as a query string encoded in
			// UTF-8.
			url = HttpApi.wrapGetParameter(url, params, "UTF-8");
			new HttpGetAsyncTask(resultHandlerUserInfo).execute(url);
		}
	}
	
	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo = new HttpGetAsyncTask.ResultHandler() {
		/**
		 * 用户头像信息返回
		 */
		@Override
		public void handleResult(String result) {
			// Reads userInfo.logoUrl from the response. If parsing fails or userInfo is missing,
			// the exception is swallowed and the current logo stays.
			JSONObject jsonObj;
			if (result != null) {
				try {
					jsonObj = new JSONObject(result);
					JSONObject jsonObject = jsonObj.getJSONObject("userInfo");			
					logourl = jsonObject.optString("logoUrl");
					// Login is checked again because the user may log out while the request is
					// running.
					if (judgeLand()) {	
						if (logourl != null) {
							String peopleLogUrl = "http://app.sample-host.example/mobile/ios/user/photoDown.do?phid=" + logourl;
							ImageLoader.getInstance().displayImage(peopleLogUrl, ivfagLogo,Filletoptions,imageLoadingListener);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	};
	
	private boolean judgeLand() {
		return ApplicationSys.userInforManager.isLogined();
	}

	/**
	 * The placeholder logo is shown for an empty URI or a failed load. Images are cached in memory
	 * and on disk and stretched to the view's exact size.
	 */
	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Replaces the plain bitmap that ImageLoader set with a CircleImageDrawable built from
			// it.
			CircleImageDrawable circleImageDrawable = new CircleImageDrawable(loadedImage);
			ivfagLogo.setImageDrawable(circleImageDrawable);
		}
	};
	
	@SuppressLint("ResourceAsColor")
	private void getListData(){
		// Runs on a worker thread. Logged-in users send userId and key. A null body posts
		// TAG_NOT_NETWORK; otherwise Gson fills homeBean and TAG_GETLISTING is posted. homeBean is
		// written here and read later on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (ApplicationSys.userInforManager.isLogined()) {
					getListResult = HttpGetUtils.HttpGet("https://app.sample-host.example/mobile/ios/bbgo/homePage.do" + "?pageNo=1" + "&userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey(), "");
				} else {
					getListResult = HttpGetUtils.HttpGet("http://app.sample-host.example/mobile/ios/bbgo/homePage.do" + "?pageNo=1", "");
				}
			
				if (getListResult == null) {
					sendMessage(TAG_NOT_NETWORK);
				} else {
					Gson gson = new Gson();
					homeBean = gson.fromJson(getListResult, HomePage.class);
					sendMessage(TAG_GETLISTING);
				}
			}
		}).start();
	}
	
	private void getMoreData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// homeBean is cleared first. Always sends userId and key. Posts 11 on a null body,
				// 12 when status is "1" and the page has groups, and 13 otherwise.
				homeBean = null;
				String result = HttpGetUtils.HttpGet("https://app.sample-host.example/mobile/ios/bbgo/homePage.do" + "?pageNo=" + pageNo + "&userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey(), "");
				if (result == null) {
					sendMessage(TAG_GETLISTING + 11);
				} else {
					Gson gson = new Gson();
					homeBean = gson.fromJson(result, HomePage.class);
					//状态1表示有数据
					if (homeBean.status.equals("1")) {
						//存在数据
						if (homeBean.homePage.size() != 0) {
							sendMessage(TAG_GETLISTING + 12);
						} else {
							sendMessage(TAG_GETLISTING + 13);
						}
					} else {
						sendMessage(TAG_GETLISTING + 13);
					}
				}
			}
		}).start();
	}
	/**
	 * Handler() binds to the Looper of the thread that builds the fragment, so handleMessage runs
	 * there. The switch reads arg1, not what, because sendMessage stores the code in arg1.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			/**
			 * 获取活动列表
			 */
			case TAG_GETLISTING:
				// A page-1 load restarts paging: the next load-more asks for page 2, and isMore is
				// reset to 1.
				pageNo = 2;
				xie = 1;
				zi = 1;
				hu = 1;
				qi = 1;
				dian = 1;
				liao = 1;
				xiu = 1;
				isMore = 1;
				if (testVersion == 1) {
					testVersion();
				}
				dissmissDialog();
		        // Adds the guide images, keyed by "HomeFragment", over the hosting activity.
		        GuideUtil.addGuideImage((Activity) mContext, guideImages,"HomeFragment");
				testVersion = 2;
				assembleData();
				break;
			/**
			 * 没有网络 
			 */
			case TAG_NOT_NETWORK:


				dissmissDialog();
				break;
			/**
			 * 获取更多活动列表
			 */
			case TAG_GETLISTING + 12:
				
				// The page number advances only when a page brought data. After a failure (11),
				// pageNo is unchanged, so the next load-more asks for the same page again. After
				// an empty page (13), isMore becomes 2 and no further pages are requested.
				pageNo += 1;
				assembleMoreData();
				dissmissDialog();
				break;
			case TAG_GETLISTING + 11:
				dissmissDialog();
				break;
			case TAG_GETLISTING + 13:
				dissmissDialog();
				showToast(mContext, "没有更多信息了");
				isMore = 2;
				break;
			// Posted by onLoadMore when isMore is already 2, so the user sees the toast without a
			// request.
			case TAG_GETLISTING + 17:
				showToast(mContext, "没有更多信息了");
				break;
			// Posted by testVersion. The server's version string is appended to the dialog title,
			// and buttonClic handles both buttons.
			case 47:
				versionDialog = new TestVersionDialog(
						mContext,
						"发现新本版" + versions,
						mContext.getResources().getString(R.string.test_version),
						"稍后再说", "立即去更新", buttonClic,"1");
				if (forceUpdate.equals("Y")) {
					versionDialog.setCancelable(false);
				}
				versionDialog.show();
				break;
			
			}
		};
	};
	/**
	 * Only arg1 carries the code. handler.sendMessage queues the message on the handler's Looper,
	 * so worker threads can call this.
	 */
	private void sendMessage(int tag){
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}
	/*版本更新弹框事件处理*/
	private TestVersionDialog.ButtoClicCommon buttonClic = new TestVersionDialog.ButtoClicCommon() {
		@Override  
		public void OnConfirmButtonClick() {
			// Closes the dialog and opens the update web page through an ACTION_VIEW intent.
			versionDialog.dismiss();
			Uri uri = Uri.parse("http://www.sample-host.example");
	        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
	        startActivity(intent);
		}
		@Override
		public void OnCancelButtonClick() {
			// During a forced update, cancelling only shows a toast and leaves the dialog open.
			if (forceUpdate.equals("Y")){
				Toast.makeText(mContext, "请更新版本", Toast.LENGTH_SHORT).show();
			} else  {
				versionDialog.dismiss();
			}
		}
	};  
		//遍历，筛选是否及时事件。区分活动
	private void assembleData() {
		// With 1, 2 or 3 groups, the first item of each group sets eventTypeA to C. With 4 or more
		// groups, none of them change.
		if (homeBean.homePage.size() == 3) {
			eventTypeA = homeBean.homePage.get(0).actList.get(0).activityId;//第一个模块活动类型
			eventTypeB = homeBean.homePage.get(1).actList.get(0).activityId;//第二个模块活动类型
			eventTypeC = homeBean.homePage.get(2).actList.get(0).activityId;//第三个模块活动类型
		}
		if (homeBean.homePage.size() == 2) {
			eventTypeA = homeBean.homePage.get(0).actList.get(0).activityId;
			eventTypeB = homeBean.homePage.get(1).actList.get(0).activityId;
		}
		if (homeBean.homePage.size() == 1) {
			eventTypeA = homeBean.homePage.get(0).actList.get(0).activityId;
		}
		
		// Page 1 replaces all rows. Trace for a group [P(Y), a, b]: at j=0 the row [P] is added;
		// at j=2 the row [a, b, blank] is added. For a group [a, b] with no main-push item, the
		// rows are [a] and then [a, b, blank].
		list.clear();
		for (int i = 0; i < homeBean.homePage.size(); i++) {
			zList = new ArrayList<ActList>();
			for (int j = 0; j < homeBean.homePage.get(i).actList.size(); j++) {
				
				if (homeBean.homePage.get(i).actList.get(j).mainPush.equals("Y")) {
					mList = new ArrayList<ActList>();
					mList.add(homeBean.homePage.get(i).actList.get(j));
					list.add(mList);
				}
				
				// At the group's last item, if the first item is not main-push, that first item is
				// also added as a row of its own.
				if (j == homeBean.homePage.get(i).actList.size() - 1 && !homeBean.homePage.get(i).actList.get(0).mainPush.equals("Y")) {
					fList = new ArrayList<ActList>();
					fList.add(homeBean.homePage.get(i).actList.get(0));
					list.add(fList);
				}
				
				if (!homeBean.homePage.get(i).actList.get(j).mainPush.equals("Y")) {
						ActList act = homeBean.homePage.get(i).actList.get(j);
						zList.add(act);
				}
				
				if (j == homeBean.homePage.get(i).actList.size() - 1) {
					// If every item in the group is main-push, zList would be empty. The last item
					// is then reused, so [P(Y), Q(Y)] gives the rows [P], [Q] and [Q, blank]. Each
					// group row ends with a blank ActList.
					if (zList.size() == 0) {
						ActList act = homeBean.homePage.get(i).actList.get(j);
						zList.add(act);
					}
					zList.add(new ActList());
					list.add(zList);
				}
				
			}	
		}
		// A new adapter is built each time page 1 loads, with the current eventType values.
		adapter = new NewHomeAdpter(mContext, list, eventTypeA, eventTypeB, eventTypeC
				,eventTypeD, eventTypeE, eventTypeF, eventTypeJ);
		xlistview.setAdapter(adapter);
	}
	
	//获取更多活动
	private void assembleMoreData() {
		// Same grouping as assembleData, but rows are appended without clearing. A one-group page
		// sets eventTypeJ, not eventTypeD.
		if (homeBean.homePage.size() == 3) {
			eventTypeD = homeBean.homePage.get(0).actList.get(0).activityId;//第一个模块活动类型
			eventTypeE = homeBean.homePage.get(1).actList.get(0).activityId;//第二个模块活动类型
			eventTypeF = homeBean.homePage.get(2).actList.get(0).activityId;//第三个模块活动类型
		} else if (homeBean.homePage.size() == 2) {
			eventTypeD = homeBean.homePage.get(0).actList.get(0).activityId;
			eventTypeE = homeBean.homePage.get(1).actList.get(0).activityId;
		} else if (homeBean.homePage.size() == 1) {
			eventTypeJ = homeBean.homePage.get(0).actList.get(0).activityId;
		}
		for (int k = 0; k < homeBean.homePage.size(); k++) {
			xieList = new ArrayList<ActList>();
			for (int i = 0; i < homeBean.homePage.get(k).actList.size(); i++) {
				
				if (homeBean.homePage.get(k).actList.get(i).mainPush.equals("Y")) {
					xList = new ArrayList<ActList>();
					xList.add(homeBean.homePage.get(k).actList.get(i));
					list.add(xList);
				}
				
				if (i == homeBean.homePage.get(k).actList.size() - 1 && !homeBean.homePage.get(k).actList.get(0).mainPush.equals("Y")) {
					zhulist = new ArrayList<ActList>();
					zhulist.add(homeBean.homePage.get(k).actList.get(0));
					list.add(zhulist);
				}
				
				if (!homeBean.homePage.get(k).actList.get(i).mainPush.equals("Y")) {
					ActList act = homeBean.homePage.get(k).actList.get(i);
					xieList.add(act);
				}
				
				if (i == homeBean.homePage.get(k).actList.size() - 1) {
					if (xieList.size() == 0) {
						ActList act = homeBean.homePage.get(k).actList.get(i);
						xieList.add(act);
					}
					xieList.add(new ActList());
					list.add(xieList);
				}
				
			}	
		}
		// The adapter receives the new row count through setisChecked, then the full row list with
		// all seven eventType values.
		adapter.setisChecked(list.size());
		adapter.setData(list, eventTypeA, eventTypeB, eventTypeC
				,eventTypeD, eventTypeE, eventTypeF, eventTypeJ);
	}
	
	private void onLoad() {
		// Shows the list's hidden view, ends both the pull-down and pull-up animations, and sets
		// the refresh time label.
		xlistview.showView();
		xlistview.stopRefresh();
		xlistview.stopLoadMore();
		xlistview.setRefreshTime("刚刚");
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
	
	@Override
	public void onRefresh() {
        // onLoad runs right after the fetch starts, so the pull-down header closes before data
        // arrive. The loading dialog covers the wait until the handler dismisses it.
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("ShowToast")
			@Override
            public void run() {
            	boolean isconnect = NetworkJudgment.checkNetworkAvailable(mContext);
				if (!isconnect) {
					showToast(mContext, "请连接网络");
				} else {
					netLinear.setVisibility(View.GONE);
					showDialog(getActivity(), "正在加载");
					getListData();//获取首页
					onLoad();
				}
            }
        }, 10);
    }

	public void goTop(){
		// Sets stackFromBottom to true and then to false, so it ends as false whatever its
		// starting value.
		if (!xlistview.isStackFromBottom()) {
			xlistview.setStackFromBottom(true);
		}
		xlistview.setStackFromBottom(false);
	}

	@Override
	public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @SuppressLint("ShowToast") 
			@Override
            public void run() {
            	boolean isconnect = NetworkJudgment.checkNetworkAvailable(mContext);
				if (!isconnect) {
					showToast(mContext, "请连接网络");
				} else {
					netLinear.setVisibility(View.GONE);
					onLoad();
					// Once a page has come back empty, the hidden footer view and code 17 take the
					// place of a request.
					if (isMore == 2) {
						sendMessage(TAG_GETLISTING + 17);
						xlistview.hideView();
					} else {
						showDialog(getActivity(), "正在加载");
						getMoreData();
					}
				}
            }
        }, 10);
	}
	
	//获取服务器版本号
	private void testVersion(){
		// Runs on a worker thread and returns silently on a null body. versions, forceUpdate and
		// androidUpdate are written here and read on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version = HttpGetUtils.HttpGet("http://app.sample-host.example/mobile/ios/common/getVersion.do", "");
				if (version == null) {
					return;
				}
				JSONObject json = null;
				try {
					json = new JSONObject(version);
					String status = json.getString("status");
					if (status.equals("1")) {
						versions = json.getString("version");
						forceUpdate = json.getString("forceUpdate");
						androidUpdate = json.getString("androidUpdate");
						// The dialog is requested only when androidUpdate is "Y" and the server
						// version differs from the version string written in this code.
						if (androidUpdate.equals("Y") && !versions.equals("2.0.4")) {
							sendMessage(47);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	
	/**
	 * 引导图片
	 */
	private static final int[] guideImages = { R.drawable.guide_event_1,
		R.drawable.guide_event_2, R.drawable.guide_event_3,
		R.drawable.guide_event_4, R.drawable.guide_event_5};

}
