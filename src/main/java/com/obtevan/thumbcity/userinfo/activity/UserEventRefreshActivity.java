/*
 * Shows the signed-in user's profile header, with a friends fragment and a timeline fragment
 * switched below it inside one pull-to-refresh scroll view. During creation it builds both
 * fragments and the avatar image options, finds the views, and adds both fragments to the same
 * container with only the friends fragment visible. Each time the screen resumes it requests the
 * profile again, and the JSON handler fills in the nickname, school, signature, tag row, gender
 * icon and round avatar. Pull gestures go to whichever fragment is visible, and onLoadComplete
 * ends the refresh animation once a fragment reports that it has finished loading.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.userinfo.dialog.TwoDimenCodeDialog;
import com.obtevan.thumbcity.userinfo.fragment.MyFriendsFragment;
import com.obtevan.thumbcity.userinfo.fragment.TimeAxisFragment;
import com.obtevan.thumbcity.userinfo.interfaces.ILoadDataComplete;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户时间轴界面
 *
 */
public class UserEventRefreshActivity extends BaseActivity implements ILoadDataComplete{

	private Context mContext;
	private Resources mResources;
	private LayoutInflater inflater;

	/**
	 * Taken from ApplicationSys. It supplies the login flag, user id and key for the profile
	 * request and the QR link.
	 */
	private IAccountInfoManager userInforManager;

	//pull refresh
	private PullToRefreshScrollView scrollViewContainer;

	/**
	 * fragmentTransaction is replaced with a fresh transaction every time the tab changes, because
	 * a committed transaction cannot be committed again.
	 */
	private FragmentManager fragmentManager ;
	//Fragment
	private FragmentTransaction fragmentTransaction;

	private MyFriendsFragment mMyFriendsFragment;		//我的好友Fragment
	private TimeAxisFragment mTimeAxisFragment;		//时间轴Fragment

	private ImageButton btnClose;
	private ImageButton btnSetting;
	private TextView tvTitle;
	private ImageView imgLogo;

	private TextView tvMyFreinds;
	private TextView tvTimeAxis;

	private LinearLayout linScroolView;

	private TextView nicke_name;	//用户昵称
	private ImageView sex_img;  //性别

	private TextView school_title;//所在学校
	private LinearLayout tagContainer;
	private ImageView two_code;			//二维码
	private TextView qian_name;		//签名
	private TextView et_name;
	/**
	 * Rebuilt from the user id each time the QR code is tapped.
	 */
	private String p_url = "";
	private String userName = "";

	private DisplayImageOptions options;
	/**
	 * Holds the raw "logoUrl" value from the last profile response. It is null until the first
	 * response arrives, so tapping the avatar before then passes a one-element array holding null.
	 */
	private String logUrl;
	/**
	 * Comes from the profile response and is forwarded to the settings screen. It is null if
	 * settings opens before the first response.
	 */
	private String refuseCause;

	private static final String TAG = "UserEventActivity";
	/**
	 * Used in pixels in three places: as the tag view padding, in the width budget in setTags, and
	 * (after dip2px) as the gap between tags.
	 */
	private static final int TAG_PADDING = 8;
	private static final int TAG_PADDING_V = 2;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The fragments are made anew below with their listeners, so none is restored.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_event_pulltorefresh);
		ApplicationSys.getInstance().addActivity(this);
		init();
	}

	private void init() {
		initData();
		findView();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		// Looked up here rather than in findView because the MyFriendsFragment constructor on the
		// next lines needs it.
		scrollViewContainer = (PullToRefreshScrollView) findViewById(R.id.userinfo_event_scrollview);
		mContext = this;
		mResources = getResources();
		userInforManager = ApplicationSys.getInstance().userInforManager;
		inflater = LayoutInflater.from(mContext);
		fragmentManager = getFragmentManager();

		// Each fragment receives this activity. The friends fragment also receives the scroll view
		// it sits in.
		mMyFriendsFragment = new MyFriendsFragment(this,scrollViewContainer);
		mTimeAxisFragment = new TimeAxisFragment(this);
		
		//用户头像显示使用universal-image-loader控件，在显示图像之前对其进行一些设置
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true)		//默认为false
		.cacheOnDisc(true)	//默认为false
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //图片缩放类型
		.build(); //创建配置过得DisplayImageOption对象
		

	}

	/**
	 * 初始化各种View
	 */
	private void findView(){
		//获取标题控件
		View titleBar = findViewById(R.id.userinfo_event_titlebar);
		btnClose = (ImageButton)titleBar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)titleBar.findViewById(R.id.tv_title_titlebar);
		btnSetting = (ImageButton)titleBar.findViewById(R.id.btn_go_titlebar);

		//获取内容控件
		imgLogo = (ImageView)findViewById(R.id.userinfo_event_logo);

		tvMyFreinds = (TextView)findViewById(R.id.userinfo_event_myfreinds);
		tvTimeAxis = (TextView)findViewById(R.id.userinfo_event_timeaxis);
		linScroolView = (LinearLayout)findViewById(R.id.lin_scrool_view);
		linScroolView.setFocusable(true);
		linScroolView.setFocusableInTouchMode(true);
		linScroolView.requestFocus();
		
		nicke_name = (TextView) findViewById(R.id.nicke_title);
		school_title = (TextView) findViewById(R.id.school_title);
		tagContainer = (LinearLayout)findViewById(R.id.userinfo_tagcontainer);
		sex_img = ((ImageView) findViewById(R.id.sex_logo));
		two_code = (ImageView) findViewById(R.id.two_code);
		et_name = (TextView) findViewById(R.id.qian_name);

	}

	private void initView(){
		tvTitle.setText(R.string.userinfo_event_myinfo);

		btnClose.setImageDrawable(mResources.getDrawable(R.drawable.selector_closebutton));
		btnSetting.setImageDrawable(mResources.getDrawable(R.drawable.selector_settingbutton));

		imgLogo.setOnClickListener(clickListener);
		btnClose.setOnClickListener(clickListener);
		btnSetting.setOnClickListener(clickListener);
		tvMyFreinds.setOnClickListener(clickListener);
		tvTimeAxis.setOnClickListener(clickListener);
		two_code.setOnClickListener(clickListener);
		et_name.setOnClickListener(clickListener);

		// BOTH turns on pull-down and pull-up. The two proxies below set their labels separately:
		// (true, false) is the top end and (false, true) is the bottom end.
		scrollViewContainer.setMode(Mode.BOTH);

		scrollViewContainer.setOnRefreshListener(refreshListener);
		ILoadingLayout startLabels = scrollViewContainer.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新...");// 刷新时
		
		startLabels = scrollViewContainer.getLoadingLayoutProxy(false, true);
		startLabels.setPullLabel("上拉加载更多...");// 刚上拉时，显示的提示
		startLabels.setRefreshingLabel("正在载入...");// 刷新时

		// Adding, hiding and showing happen in a single commit, so after the first layout only the
		// friends fragment is visible.
		fragmentTransaction = fragmentManager.beginTransaction();
		//添加所有fragment
		fragmentTransaction.add(R.id.userinfo_event_content, mMyFriendsFragment);
		fragmentTransaction.add(R.id.userinfo_event_content, mTimeAxisFragment);
		//初始全部隐藏
		fragmentTransaction.hide(mMyFriendsFragment).hide(mTimeAxisFragment);
		//默认显示我的好友Fragment
		fragmentTransaction.show(mMyFriendsFragment);

		fragmentTransaction.commit();
	}



	@Override
	protected void onResume() {
		// The profile is fetched on every resume, not only in onCreate, so the header shows the
		// latest data after returning from the settings screen.
		super.onResume();
		//获取个人用户信息
		getUserInfo();
	}
	
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views are told apart by id. The signature view (qian_name) is registered but has no
			// case, so its clicks fall to default and do nothing.
			switch (v.getId()) {
			case R.id.btn_back_titlebar:
				finish();
				break;
			case R.id.btn_go_titlebar:
				gotoUserInfoPage();
				break;
			case R.id.userinfo_event_logo:
				// The preview gets a one-element array, so index 0 is the only valid position.
				String[] s =  {logUrl};
				System.out.println("我的lOG===="+logUrl);
				imageBrower(0, s);
				break;
			case R.id.two_code:
				p_url = "http://api.appserver.example/mobile/share/friend.do?userId=" + userInforManager.getUserId();
				TwoDimenCodeDialog dialog = new TwoDimenCodeDialog(mContext, p_url);
				dialog.show();
				break;
			case R.id.userinfo_event_myfreinds:
				showMyFreindsFragment();
				break;
			case R.id.userinfo_event_timeaxis:
				showTimeAxisFragment();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 下拉刷新和上拉加载更多监听
	 */
	private OnRefreshListener2<ScrollView> refreshListener = new OnRefreshListener2<ScrollView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			// Only the visible fragment is acted on. On the friends tab a pull-down refreshes
			// nothing, so the animation is ended at once; without this call the header would keep
			// spinning.
			if(!mTimeAxisFragment.isHidden()){
				//下拉刷新时间轴
				mTimeAxisFragment.refreshEventData();
			}else{
				scrollViewContainer.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			// A pull-up on the friends tab goes to the friends fragment along with the getMoreData
			// callback.
			if(!mTimeAxisFragment.isHidden()){
				//上拉加载更多时间轴数据
				mTimeAxisFragment.loadMoreEventData();
			}
			else{
				//上拉加载更多好友列表
				mMyFriendsFragment.getMoreData(getMoreData);
			}

		}
	};

	MyFriendsFragment.GetMoreData getMoreData = new MyFriendsFragment.GetMoreData() {
		@Override
		public void refreshFriends() {
		}
	};

	/**
	 * 获取用户信息请求
	 */
	private void getUserInfo(){
		// If the user is not logged in, no request is sent, and the header keeps the values from
		// its layout or from an earlier response.
		if(userInforManager.isLogined()){
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userInforManager.getUserId());
			map.put("key", userInforManager.getKey());
			String url = HttpApi.wrapGetParameter("https://api.appserver.example/mobile/ios/user/iosmyInfo.do", map, "UTF-8");
			new HttpGetAsyncTask(resultHandlerUserInfo).execute(url);
		}else{
			Logger.d(TAG, "not login");
		}
	}

	/**
	 * 个人用户信息结果处理
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerUserInfo = new HttpGetAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			int status = -1;
			String msg = mContext.getResources().getString(R.string.detailactivity_menudialog_err);
			if(result != null){
				JSONObject jsonResult = null;
				Logger.d(TAG, result);
				try {
					jsonResult = new JSONObject(result);
					// A missing "status" counts as -1, which means failure.
					status = jsonResult.optInt("status", -1);
					// Any failure clears the login flag, so later resumes skip the request until
					// the user logs in again.
					if(status != 1){
						msg = jsonResult.optString("message");
						userInforManager.setLoginStatus(false);
					}else{
						if(status == 8)
						{
							showToast(mContext, "密码已被修改");
							Intent intent = new Intent();
							intent.setClass(mContext, LoginActivity.class);
							startActivity(intent);
						}
						else
						{
							// A success reply must contain "userInfo". If it does not,
							// getJSONObject throws, the stack trace is printed, and the header
							// stays unchanged.
							JSONObject userInfor = jsonResult.getJSONObject("userInfo");
							
							refuseCause = userInfor.optString("refuseCause");
							setUserInfo(userInfor);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A server status of 8 arrives through the failure branch above, after the login flag
			// was cleared, and opens LoginActivity. Other failures open nothing.
			if(status != 1){
				if(status == 8)
				{
					startActivity(new Intent(UserEventRefreshActivity.this, LoginActivity.class));
				}
			}
		}
	};

	/**
	 * 设置用户信息
	 */
	private void setUserInfo(JSONObject userInfor){
		Logger.d("-----------"+userInfor.toString());
		// The raw value is kept for the preview, while the loaded image uses it as the phid value
		// of the photo download request.
		logUrl = userInfor.optString("logoUrl");
		String logourl = "http://api.appserver.example/mobile/ios/user/photoDown.do?phid=" +userInfor.optString("logoUrl");
		// With these options an empty or failed load shows the transparent logo. A successful load
		// is replaced by a round drawable in imageLoadingListener.
		ImageLoader.getInstance().displayImage(logourl, imgLogo, options, imageLoadingListener);
		//用户昵称
		nicke_name.setText(userInfor.optString("nickName"));
		//用户学校
		if(TextUtils.isEmpty(userInfor.optString("paramSchool"))){
			school_title.setText(R.string.userinfo_no_school);
		}else{
			school_title.setText(userInfor.optString("paramSchool"));
		}
		//用户签名
		if(TextUtils.isEmpty(userInfor.optString("signature"))){
			et_name.setText(R.string.userinfo_no_signature);
		}else{
			et_name.setText(userInfor.optString("signature"));
		}
		//用户tag
		setTags(userInfor.optString("paramValue"));
		//用户性别
		if(userInfor.optString("sex").equals("M"))   //MAN
		{
			sex_img.setBackgroundResource(R.drawable.man_selected_ok);
		}
		else
		{
			sex_img.setBackgroundResource(R.drawable.woman_selected_ok);
		}

		userName = userInfor.optString("userName");

	}

	/**
	 * 设置用户标签
	 */
	private void setTags(String tags){
		// When the tag string is empty, removeAllViews is never reached, so the tags from an
		// earlier response stay on screen.
		if(!TextUtils.isEmpty(tags)){
			Logger.d(TAG, "tags:"+tags);
			// Tags are separated by "/", so "music/art" gives two tags.
			String[] arrayTags = tags.split("/");
			// The tag row is limited to 180dp, converted to pixels here and reduced as each tag is
			// placed.
			int maxWidth = FileUtils.dip2px(this, 180);
			int padding = FileUtils.dip2px(this, TAG_PADDING);
			// This view is only used for its paint, to measure the text before each real tag view
			// is made.
			TextView view = getTagView();

			tagContainer.removeAllViews();
			for (int i = 0; i < arrayTags.length; i++) {
				int pixelLength = (int) view.getPaint().measureText(arrayTags[i]);
				// Take a density of 2: maxWidth is 360 and padding is 16. A first tag 100px wide
				// gives 360-100-16-16=228, which fits, and leaves 244. A second tag of 150px gives
				// 244-150-16-16=62, which fits, and leaves 62. A third tag of 40px gives
				// 62-40-16-16=-10, so the last placed tag's text is changed to "..." and the loop
				// stops.
				if ((maxWidth - pixelLength - padding - TAG_PADDING*2) <= 0) {
					// If even the first tag does not fit, nothing has been added, so the row stays
					// empty with no "...".
					if (tagContainer.getChildCount() > 0) {
						TextView tv = (TextView) tagContainer.getChildAt(tagContainer.getChildCount()-1);
						tv.setText("...");
					}
					break;
				}
				TextView tempView = getTagView();		//每次要获取一个新的TextView实例，否则不能重复添加
				tempView.setText(arrayTags[i]);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The first tag has no left margin and is charged no gap. Every later tag is
				// charged the dip-converted gap as well as its own padding.
				if (i == 0) {
					p.setMargins(0, 0, 0, 0);
					maxWidth = maxWidth - pixelLength - TAG_PADDING*2;
				} else {
					p.setMargins(padding, 0, 0, 0);
					maxWidth = maxWidth - pixelLength - padding - TAG_PADDING*2;
				}
				tagContainer.addView(tempView,p);
			}
		}
	}
	
	/**
	 * Each call builds a new view, because a view can have only one parent and so cannot be added
	 * twice.
	 */
	private TextView getTagView() {
		TextView tv = new TextView(mContext);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		tv.setTextColor(mContext.getResources().getColor(R.color.white));
		// setPadding takes pixels, which matches the pixel arithmetic on TAG_PADDING in setTags.
		tv.setPadding(TAG_PADDING, TAG_PADDING_V, TAG_PADDING, TAG_PADDING_V);
		tv.setBackgroundResource(R.drawable.tag_blue_bg);
		return tv;
	}

	/**
	 * 图像异步加载
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The loaded bitmap is drawn as a circle in place of the plain image.
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			imgLogo.setImageDrawable(drawable);
		}
	};

	/**
	 * 图片预览 
	 */
	private void imageBrower(int position, String[] urls) {
		// The URL array and the starting index are passed to ImagePagerActivity as extras.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}
	
	/**
	 * 转到用户信息界面
	 */
	private void gotoUserInfoPage(){
		Intent intent = new Intent();
		intent.putExtra("refuseCause", refuseCause);
		// The settings screen is started through an explicit component name in this package.
		ComponentName name = new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.userinfo.activity.UserMainActivity");
		intent.setComponent(name);
		mContext.startActivity(intent);
	}
	
	/**
	 * 显示我的好友界面
	 */
	private void showMyFreindsFragment(){
		tvMyFreinds.setTextColor(mResources.getColor(R.color.white));
		tvTimeAxis.setTextColor(mResources.getColor(R.color.half_alpha));

		// Only the visibility of the two fragments changes. Neither one is removed, so each keeps
		// its loaded data between tab switches.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mTimeAxisFragment);
		fragmentTransaction.show(mMyFriendsFragment);
		fragmentTransaction.commit();
	}

	/**
	 * 显示时间轴界面
	 */
	private void showTimeAxisFragment(){
		tvMyFreinds.setTextColor(mResources.getColor(R.color.half_alpha));
		tvTimeAxis.setTextColor(mResources.getColor(R.color.white));

		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mMyFriendsFragment);
		fragmentTransaction.show(mTimeAxisFragment);
		fragmentTransaction.commit();
		// The scroll position is reset to the top when switching to the timeline.
		scrollViewContainer.scrollTo(0, 0);
	}


	@Override
	public void onLoadComplete() {
		// Called through ILoadDataComplete when a fragment finishes loading, and ends the
		// pull-to-refresh animation started by refreshListener.
		scrollViewContainer.onRefreshComplete();
	}
}
