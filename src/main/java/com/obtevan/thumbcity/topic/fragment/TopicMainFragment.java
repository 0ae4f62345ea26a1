/*
 * Shows the topic module's main screen: a grid of the user's own topics above two horizontal
 * strips of the hottest and newest topics. Each list is fetched by an HTTP GET on its own
 * background thread and parsed with Gson into a bean field. The thread then posts a message whose
 * arg1 holds a tag, and the main-thread handler builds or refreshes the matching views. The grid
 * list is built to end with two empty entries that act as the create and search tiles. A
 * "TopicReply" broadcast, which myTopic itself sends for topics with unread replies, adds subject
 * ids to the static listSubject so the adapter can show reply bubbles; tapping a topic removes its
 * id and marks it read on the server.
 */
package com.obtevan.thumbcity.topic.fragment;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.topic.activity.CreatorTopicActivity;
import com.obtevan.thumbcity.topic.activity.MoreTopicActivity;
import com.obtevan.thumbcity.topic.activity.SearchTopicActivity;
import com.obtevan.thumbcity.topic.adapter.MyTopicGridViewAdapter;
import com.obtevan.thumbcity.topic.bean.HottestTopicBean;
import com.obtevan.thumbcity.topic.bean.MyTopicBean;
import com.obtevan.thumbcity.topic.bean.NewTopicBean;
import com.obtevan.thumbcity.topic.bean.RecentSubject;
import com.obtevan.thumbcity.topic.view.MyGridView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Description     话题模块主界面
 */
public class TopicMainFragment extends BaseFragment {
	/**
	 * 标题栏双击的间隔
	 */
	private static final int DOUBLE_CLICK_TIME = 100;

	/**
	 * 最热专题
	 */
	private final int TAG_HOTTEST_TOPIC = 1;
	/**
	 * 最新专题
	 */
	private final int TAG_NEW_TOPIC = 2;
	/**
	 * 我参与的专题
	 */
	private final int TAG_MY_TOPIC = 3;
	/**
	 * 刷新我参与的专题
	 */
	private final int REFRESHMYTOPIC = 5;
	/**
	 * 未登录标记
	 */
	private final int NOLAND = 4;

	/**
	 * Set from getActivity() in onCreateView; used to register and unregister the receiver, send
	 * broadcasts and start MoreTopicActivity.
	 */
	private Context mContext;
	/**
	 * 用户自定义专题
	 */
	private MyTopicBean myTopicBean;
	/**
	 * 用户标为已阅读的时候返回的结果
	 */
	private String postMarkReadresult;
	/**
	 * 显示所有的专题内容的适配器
	 */
	private MyTopicGridViewAdapter topicAdapter;
	/**
	 * 最热专题
	 */
	private HottestTopicBean hottestTopicBean;

	/**
	 * Written by a background thread from the recent-subject response and read later by newTopic
	 * on the main thread.
	 */
	private NewTopicBean newTopicBean;

	/**
	 * Backing list of the grid adapter: the user's topics followed by two empty RecentSubject
	 * placeholders, so a list of 3 topics has size 5 and positions 3 and 4 are the create and
	 * search tiles.
	 */
	private List<RecentSubject> listRecen;

	/**
	 * Points at hottestTopicBean.hotSubject; HottestTopicListener reads it by position at click
	 * time.
	 */
	private List<RecentSubject> listHottestRecen;

	/**
	 * Points at newTopicBean.recentSubject; NewTopicListener reads it by position at click time.
	 */
	private List<RecentSubject> listNewRecen;

	/**
	 * Last entry matched by the reply receiver, handed to the adapter's updateItemData.
	 */
	private RecentSubject subject;

	private Resources resoures;

	/**
	 * Built in initOptions: a placeholder image for empty URIs and failures, disk cache only,
	 * stretched to the view size.
	 */
	private DisplayImageOptions options;
	private RelativeLayout titleRel;
	private MyGridView gridView;
	private LayoutInflater mInflater;

	private LinearLayout mGallery;
	private LinearLayout hGallery;
	private LinearLayout netLinear;

	private View footView;
	private ImageButton btnBack;
	private TextView tvTitle;
	private Button netbt;
	// 滚动控件
	private ScrollView scrView;
	/**
	 * True while waiting for a first title click; false for DOUBLE_CLICK_TIME ms after it, during
	 * which a second click counts as a double click.
	 */
	private boolean waitDouble = true;
	/**
	 * 更新气泡的标志
	 */
	private static List<String> listSubject;
	/**
	 * 话题回复广播是否已注册
	 */
	private boolean receiverRegistered = false;

	/**
	 * Full setup only happens when the network is available. Otherwise a hint and a retry button
	 * are shown, and no receiver is registered.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		resoures = getActivity().getResources();
		ApplicationSys.getInstance().addActivity(getActivity());
		// 绑定布局文件
		View view = inflater.inflate(R.layout.topicmainfragment, container, false);
		netLinear = (LinearLayout) view.findViewById(R.id.netlinear);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);

		titleRel = (RelativeLayout) view.findViewById(R.id.title_rel);
		titleRel.setOnClickListener(new TitleRleListener());

		tvTitle.setText(resoures.getString(R.string.topic_mianfragment_title));
		btnBack.setVisibility(View.GONE);
		if (NetworkJudgment.checkNetworkAvailable(getActivity())) {
			// The flag records the registration so onDestroyView unregisters only a receiver that
			// was really registered.
			mContext.registerReceiver(topicReplyBroadCastReceiver, new IntentFilter("TopicReply"));
			receiverRegistered = true;
			// Mode 2 skips getMyTopic because onResume, which runs after this, starts that fetch
			// when listRecen is non-null.
			initAllView(view, 2);
		} else {
			netLinear.setVisibility(View.VISIBLE);// 当没有网络时，显示网络提示

			// The retry listener keeps the root view so it can finish setup once the network
			// returns.
			netbt = (Button) view.findViewById(R.id.netbt);
			netbt.setOnClickListener(new CheckNetwork(view));

		}
		return view;

	}

	/**
	 * Scans the running processes for one named like this package and returns false only when its
	 * importance is IMPORTANCE_FOREGROUND. For example, IMPORTANCE_VISIBLE returns true, and so
	 * does a package that is not found.
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return false;
				} else {
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * 再次检测网络连接
	 */
	private class CheckNetwork implements View.OnClickListener {

		/**
		 * Root view of the fragment, needed by initAllView to find the child views later.
		 */
		View view;

		public CheckNetwork(View view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick(View viewClick) {
			switch (viewClick.getId()) {
			case R.id.netbt:
				if (NetworkJudgment.checkNetworkAvailable(getActivity())) {
					netLinear.setVisibility(View.GONE);
					// Mode 1 also fetches the user's topics, because onResume skipped that work
					// while the network was down.
					initAllView(view, 1);
				} else {
					showToast(getActivity(), "请检查网络连接");
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initAllView(View view, int n) {
		// init must run before the fetches, because their handler callbacks use the views and
		// lists it creates.
		init(view);
		if (n == 1) {
			getMyTopic();// 获取用户自定义的专题
		}
		getHottestTopic();// 获取最热专题
		getNewTopic();
		// 最新专题
	}

	/**
	 * 初始化变量
	 * 
	 * @param view
	 */
	private void init(View view) {
		initOptions();
		findView(view);
	}

	/**
	 * 初始化图片显示的类
	 */
	private void initOptions() {
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.occupying_imageview).showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(false).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 绑定控件
	 */
	private void findView(View view) {
		// Fresh lists on every setup. listSubject is static, so replacing it also drops any bubble
		// ids gathered before.
		listRecen = new ArrayList<RecentSubject>();
		listSubject = new ArrayList<String>();
		gridView = (MyGridView) view.findViewById(R.id.grid);
		scrView = (ScrollView) view.findViewById(R.id.scr_view);
		gridView.setOnItemClickListener(new ItemClickListener());
		mGallery = (LinearLayout) view.findViewById(R.id.hottest_topic_linearlayout);
		hGallery = (LinearLayout) view.findViewById(R.id.new_topic_linearlayout);
		footView = view.findViewById(R.id.foot_view);
		mInflater = LayoutInflater.from(getActivity());
	}

	/**
	 * Requires listRecen to be empty on entry so that listRecen.get(i) is the topic just added.
	 * With zero topics it shows footView. Each topic whose haveReply is "Y" triggers a TopicReply
	 * broadcast, which this fragment's receiver turns into a bubble.
	 */
	private void myTopic() {
		int n = myTopicBean.myPartSubject.size();
		if(n == 0){
			footView.setVisibility(View.VISIBLE);;
		}
		for (int i = 0; i < n; i++) {
			listRecen.add(myTopicBean.myPartSubject.get(i));
			if (listRecen.get(i).haveReply.equals("Y")) {
				Intent intent = new Intent();
				intent.putExtra("havepost", "Y");
				intent.putExtra("subjectId", listRecen.get(i).subjectId);
				intent.setAction("TopicReply");

				mContext.sendBroadcast(intent);
			}
		}
		// These two blank entries become the create tile (size-2) and the search tile (size-1) in
		// ItemClickListener.
		listRecen.add(new RecentSubject());
		listRecen.add(new RecentSubject());
		// The adapter shares listSubject, so later additions and removals show up as bubbles
		// without passing the list again.
		topicAdapter = new MyTopicGridViewAdapter(getActivity(), listRecen,listSubject);
		topicAdapter.setListView(gridView);
		gridView.setAdapter(topicAdapter);
	}

	/**
	 * Rebuilds the list in place and reuses the existing adapter, so myTopic or nolandMyTopic must
	 * have created topicAdapter first.
	 */
	private void refreshTopic() {
		listRecen.clear();
		int n = myTopicBean.myPartSubject.size();
		for (int i = 0; i < n; i++) {
			listRecen.add(myTopicBean.myPartSubject.get(i));
		}
		listRecen.add(new RecentSubject());
		listRecen.add(new RecentSubject());
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * When the user is not logged in, only the two placeholder tiles are appended and a new
	 * adapter is set.
	 */
	private void nolandMyTopic() {
		listRecen.add(new RecentSubject());
		listRecen.add(new RecentSubject());
		topicAdapter = new MyTopicGridViewAdapter(getActivity(), listRecen,listSubject);
		topicAdapter.setListView(gridView);
		gridView.setAdapter(topicAdapter);

	}

	/**
	 * Loops n+1 times: indices 0 to n-1 become topic tiles with a remote poster, and index n
	 * becomes a "more" tile. For example, n=4 inflates 5 views and the fifth opens
	 * MoreTopicActivity with tag "hottTopic".
	 */
	private void hottestTopic() {
		int n = hottestTopicBean.hotSubject.size();
		listHottestRecen = hottestTopicBean.hotSubject;
		// 剩余最热专题
		for (int i = 0; i <= n; i++) {
			View view = mInflater.inflate(R.layout.topic_hroizontal, mGallery, false);
			ImageView img = (ImageView) view.findViewById(R.id.new_topic_item_image);
			TextView txt = (TextView) view.findViewById(R.id.new_topic_item_text);
			View viewB = (View) view.findViewById(R.id.view_backg);
			// The topic tile case; the else branch handles only the final "more" tile.
			if (i <= n - 1) {
				ImageLoader.getInstance().displayImage("http://app.topics.example/mobile/ios/photos/photoDown.do?phid=" + listHottestRecen.get(i).photoPoster + "&width=188&height=148&cut=Y",
						img, options);
				txt.setText(listHottestRecen.get(i).subjectName);
				img.setOnClickListener(new HottestTopicListener(i));
			} else {// 更多
				viewB.setVisibility(View.GONE);
				img.setImageBitmap(readBitMap(mContext, R.drawable.event_type_topic_bkg));
				txt.setText("");
				img.setOnClickListener(new MoreTopicListener("hottTopic"));
			}
			// 添加到父View

			mGallery.addView(view);
		}

	}
	/**
	 * Decodes a resource as RGB_565, 2 bytes per pixel instead of 4 for ARGB_8888, with the
	 * purgeable and input-shareable options set.
	 */
	public Bitmap readBitMap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		return BitmapFactory.decodeStream(is, null, opt);
	}
	/**
	 * Clears hGallery first, so a second fetch (for example from onResume after onCreateView)
	 * replaces the strip instead of appending to it. The loop has the same n+1 layout as
	 * hottestTopic, with tag "newTopic".
	 */
	private void newTopic() {
		hGallery.removeAllViews();
		int n = newTopicBean.recentSubject.size();
		listNewRecen = newTopicBean.recentSubject;
		for (int i = 0; i <= n; i++) {
			View view = mInflater.inflate(R.layout.topic_hroizontal, hGallery, false);
			ImageView img = (ImageView) view.findViewById(R.id.new_topic_item_image);
			TextView txt = (TextView) view.findViewById(R.id.new_topic_item_text);
			View viewB = (View) view.findViewById(R.id.view_backg);
			if (i <= n - 1) {
				ImageLoader.getInstance().displayImage("http://app.topics.example/mobile/ios/photos/photoDown.do?phid=" + listNewRecen.get(i).photoPoster + "&width=188&height=148&cut=Y", img,
						options);
				txt.setText(listNewRecen.get(i).subjectName);
				img.setOnClickListener(new NewTopicListener(i));
			} else {
				viewB.setVisibility(View.GONE);
				img.setImageBitmap(readBitMap(mContext, R.drawable.event_type_topic_bkg));
				txt.setText("");
				img.setOnClickListener(new MoreTopicListener("newTopic"));
			}

			hGallery.addView(view);
		}
	}

	/**
	 * 设置为标为已读
	 * 
	 * @param listRecen
	 * @param arg2
	 */
	private void postMarkRead(final List<RecentSubject> listRecen, final int arg2) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uRL = "http://app.topics.example/mobile/subject/delSubjectNotice.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&subjectId=" + listRecen.get(arg2).subjectId
						+ "&key=" + ApplicationSys.userInforManager.getKey();
				postMarkReadresult = HttpGetUtils.HttpGet(uRL, "");
			}
		}).start();
	}

	/**
	 * 专题内容的切换(跳到话题详情)
	 * 
	 * @param index
	 */
	private void gotoTopicDetailActivity(int index) {
		// Reads listRecen by index, so the caller must pass a position below size-2, which
		// excludes the placeholder tiles.
		Intent intent = new Intent();
		// The detail screen is addressed by explicit package and class name strings rather than by
		// a class reference.
		ComponentName name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.topic.activity.TopicDetailActivity");
		intent.setComponent(name);
		intent.putExtra("subjectId", listRecen.get(index).subjectId);
		intent.putExtra("subjectName", listRecen.get(index).subjectName);
		intent.putExtra("contentId", listRecen.get(index).contentId);
		intent.putExtra("publishBy", listRecen.get(index).publishBy);
		startActivity(intent);
	}

	/**
	 * Creating a topic needs a login; otherwise the user is sent to LoginActivity.
	 */
	private void gotoCreatorTopicActivity() {
		if (ApplicationSys.userInforManager.isLogined()) {
			Intent intent = new Intent();
			intent.setClass(this.getActivity(), CreatorTopicActivity.class);
			startActivity(intent);
		} else {
			gotoLoginActivity();
		}

	}

	private void gotoSearchTopicActivity() {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), SearchTopicActivity.class);
		startActivity(intent);
	}

	private void gotoLoginActivity() {
		Intent intent = new Intent();
		intent.setClass(this.getActivity(), LoginActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Keeps only the position; the topic data is looked up in listHottestRecen when clicked, so it
	 * reflects the bean present at that time.
	 */
	public class HottestTopicListener implements View.OnClickListener {

		private int position;
		private String contentId;

		public HottestTopicListener(int position) {
			super();
			this.position = position;

		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			ComponentName name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.topic.activity.TopicDetailActivity");
			intent.setComponent(name);
			intent.putExtra("subjectId", listHottestRecen.get(position).subjectId);

			intent.putExtra("subjectName", listHottestRecen.get(position).subjectName);
			intent.putExtra("contentId", listHottestRecen.get(position).contentId);
			intent.putExtra("publishBy", listHottestRecen.get(position).publishBy);

			startActivity(intent);
		}
	}

	/**
	 * Same as HottestTopicListener but reads listNewRecen.
	 */
	public class NewTopicListener implements View.OnClickListener {

		private int position;
		private String contentId;

		public NewTopicListener(int position) {
			super();
			this.position = position;

		}

		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent();
			ComponentName name = new ComponentName("com.obtevan.thumbcity", "com.obtevan.thumbcity.topic.activity.TopicDetailActivity");
			intent.setComponent(name);
			intent.putExtra("subjectId", listNewRecen.get(position).subjectId);
			intent.putExtra("subjectName", listNewRecen.get(position).subjectName);
			intent.putExtra("contentId", listNewRecen.get(position).contentId);
			intent.putExtra("publishBy", listNewRecen.get(position).publishBy);
			startActivity(intent);
		}

	}

	/**
	 * Routes grid clicks by position counted from the end of listRecen. Nothing happens offline
	 * beyond a toast.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {

			if (NetworkJudgment.checkNetworkAvailable(getActivity())) {
				if (arg2 == listRecen.size() - 2) {
					// 新建专题
					gotoCreatorTopicActivity();
				} else if (arg2 == listRecen.size() - 1) {
					// 搜索专题
					gotoSearchTopicActivity();
				} else {
					// In order: open the detail screen, mark the topic read on the server, drop
					// its id from the bubble list, then hide the bubble view in the clicked cell.
					gotoTopicDetailActivity(arg2);
					// 进入一个详情就设置为标为已读
					postMarkRead(listRecen, arg2);
					// 刷新气泡 进入一个就刷新
					RecentSubject subjectS = listRecen.get(arg2);
					// The i-- after remove re-checks the same index, so repeated ids are all
					// removed. For example, [a, a, b] clicked on a becomes [a, b] at i=0, then
					// [b].
					for (int i = 0; i < listSubject.size(); i++) {
						if (listSubject.get(i)!=null&&listSubject.get(i).equals(listRecen.get(arg2).subjectId)) {
							listSubject.remove(i);
							i--;
						}
					}
					RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.topic_prompt_reply);
					relativeLayout.setVisibility(View.GONE);
				}

			} else {
				showToast(getActivity(), "请检查网络连接");
			}

		}
	}

	/**
	 * The tag extra, "hottTopic" or "newTopic", tells MoreTopicActivity which list to show.
	 */
	public class MoreTopicListener implements View.OnClickListener {
		String tag;

		public MoreTopicListener(String tags) {
			tag = tags;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("tag", tag);

			intent.setClass(mContext, MoreTopicActivity.class);
			mContext.startActivity(intent);
		}

	}

	/**
	 * 判断是否登陆
	 */
	private boolean judgeWhetherLand() {

		return ApplicationSys.userInforManager.isLogined();

	}

	/**
	 * 获取自定义专题
	 */
	private void getMyTopic() {

		// When logged out, the request is sent with an empty userId and key. Status "3" posts
		// NOLAND, status "1" posts TAG_MY_TOPIC, and any other status posts nothing.
		new Thread(new Runnable() {
			String result = null;
			String url = null;
			String status = null;

			@Override
			public void run() {
				if (!judgeWhetherLand()) {
					url = "http://app.topics.example/mobile/subject/myPartSubject.do?" + "userId=" + "&key=";
					//  未登录
				} else {
					url = "http://app.topics.example/mobile/subject/myPartSubject.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey();
					//  已登录

				}

				result = HttpGetUtils.HttpGet(url, "");
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						status = object.getString("status");
					} catch (JSONException e) {

					}
					// The same response string is parsed twice: once for the status field and once
					// into the bean.
					myTopicBean = new Gson().fromJson(result, MyTopicBean.class);

					if (myTopicBean != null) {
						if (status.equals("3")) {
							sendMessage(NOLAND, "");
						} else if (status.equals("1")) {
							sendMessage(TAG_MY_TOPIC, "");
						}

					}

				}
			}

		}).start();

	}

	/**
	 * 获取最热专题
	 */
	private void getHottestTopic() {

		// Posts TAG_HOTTEST_TOPIC only when the response is non-empty and its status is "1";
		// otherwise the strip stays empty.
		new Thread(new Runnable() {
			String result = null;
			String status = null;

			@Override
			public void run() {

				result = HttpGetUtils.HttpGet("http://app.topics.example/mobile/subject/hotSubject.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&key="

				+ ApplicationSys.userInforManager.getKey(), "");
				// Null and empty responses are both skipped, so no message is posted.
				if (result != null && !TextUtils.isEmpty(result)) {
					try {
						JSONObject object = new JSONObject(result);
						status = object.getString("status");
					} catch (JSONException e) {

					}
					hottestTopicBean = new Gson().fromJson(result, HottestTopicBean.class);

					if (hottestTopicBean != null) {
						if (status.equals("1")) {
							sendMessage(TAG_HOTTEST_TOPIC, "");
						}

					}

				}

			}
		}).start();
	}

	/**
	 * Same flow as getHottestTopic for recent subjects, posting TAG_NEW_TOPIC on status "1".
	 */
	private void getNewTopic() {
		new Thread(new Runnable() {
			String result = null;
			String status = null;

			@Override
			public void run() {
				result = HttpGetUtils.HttpGet("http://app.topics.example/mobile/subject/recentSubject.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey()

						, "");
				if (result != null && !TextUtils.isEmpty(result)) {
					Logger.d("test", result + "p");
					try {
						JSONObject object = new JSONObject(result);
						status = object.getString("status");
					} catch (JSONException e) {

					}
					newTopicBean = new Gson().fromJson(result, NewTopicBean.class);

					if (newTopicBean != null) {

						if (status.equals("1")) {
							sendMessage(TAG_NEW_TOPIC, "");
						}

					}

				}
			}
		}).start();

	}

	/**
	 * Double-click detector on the title bar. For example, clicks at 0 ms and 60 ms scroll to the
	 * top; clicks at 0 ms and 150 ms are both treated as first clicks, because the thread has
	 * already reset the flag.
	 */
	public class TitleRleListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			if (waitDouble) {
				// 第一次
				waitDouble = false;
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(DOUBLE_CLICK_TIME);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
						// 超过双击间隔，重新等待第一次点击
						waitDouble = true;
					}
				};
				thread.start();

			} else {
				waitDouble = true;
				scrView.fullScroll(ScrollView.FOCUS_UP);
			}

		}
	}

	/**
	 * Ignores broadcasts while the app is not in the foreground. Otherwise it records the subject
	 * id for the bubble and passes the last matching grid entry to the adapter. If no entry
	 * matches, the previous value of subject is passed.
	 */
	BroadcastReceiver topicReplyBroadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (!isBackground(mContext)) {
				// 现在不在后台
				final String action = intent.getAction();
				if (action.equals("TopicReply")) {
					// 进入话题界面 气炮的变化
					String subjectid = intent.getStringExtra("subjectId");
					listSubject.add(subjectid);
					// The bound size-2 skips the two placeholder entries at the end.
					for (int i = 0; i < listRecen.size() - 2; i++) {
						if (listRecen.get(i).subjectId.equals(subjectid)) {
							subject = listRecen.get(i);
						}
					}
					topicAdapter.updateItemData(subject);
				}
			}
		}

	};
	/**
	 * Only the tag travels, in arg1; the handler's switch reads nothing else.
	 */
	private void sendMessage(int tag, String str) {
		Message msg = new Message();
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the looper of the thread that builds the fragment, so the view-building cases
	 * run there rather than on the fetch threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_HOTTEST_TOPIC:
				hottestTopic();
				break;
			case TAG_NEW_TOPIC:
				newTopic();
				break;
			case TAG_MY_TOPIC:
				// Dismisses the base class dialog before building the grid.
				dissmissDialog();
				myTopic();
				break;
			case NOLAND:
				// 没有登陆
				nolandMyTopic();
				break;

			case REFRESHMYTOPIC:
				refreshTopic();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * On each resume while online, empties the grid, then refetches the user's topics and the
	 * newest topics.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// A non-null listRecen means findView has already run, so the views the callbacks use
		// exist.
		if (NetworkJudgment.checkNetworkAvailable(getActivity()) && listRecen != null) {
			listRecen.clear();
			if (topicAdapter != null) {
				topicAdapter.notifyDataSetChanged();
			}

			new Thread(new Runnable() {
				String result = null;
				String status = null;

				@Override
				public void run() {

					// getMyTopic starts its own thread, so the two requests run at the same time
					// and their handler messages can arrive in either order.
					getMyTopic();// 获取用户自定义的专题

					result = HttpGetUtils.HttpGet("http://app.topics.example/mobile/subject/recentSubject.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey()

							, "");
					if (result != null && !TextUtils.isEmpty(result)) {
						try {
							JSONObject object = new JSONObject(result);
							status = object.getString("status");
						} catch (JSONException e) {

						}
						newTopicBean = new Gson().fromJson(result, NewTopicBean.class);

						if (newTopicBean != null) {

							if (status.equals("1")) {
								sendMessage(TAG_NEW_TOPIC, "");
							}

						}

					}
				}
			}).start();

		}
	}

	/**
	 * Unregisters only if registered and resets the flag, so a recreated view can register again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (receiverRegistered) {
			mContext.unregisterReceiver(topicReplyBroadCastReceiver);
			receiverRegistered = false;
		}
	}

	/**
	 * Same request as getMyTopic, but status "1" posts REFRESHMYTOPIC, which refreshes the grid
	 * through the existing adapter instead of building a new one.
	 */
	private void refreshMyTopic() {
		new Thread(new Runnable() {
			String result = null;
			String url = null;
			String status = null;

			@Override
			public void run() {
				if (!judgeWhetherLand()) {
					url = "http://app.topics.example/mobile/subject/myPartSubject.do?" + "userId=" + "&key=";
					//  未登录
				} else {
					url = "http://app.topics.example/mobile/subject/myPartSubject.do?" + "userId=" + ApplicationSys.userInforManager.getUserId() + "&key=" + ApplicationSys.userInforManager.getKey();
					//  已登录

				}

				result = HttpGetUtils.HttpGet(url, "");
				if (result != null) {
					try {
						JSONObject object = new JSONObject(result);
						status = object.getString("status");
					} catch (JSONException e) {

					}
					myTopicBean = null;
					myTopicBean = new Gson().fromJson(result, MyTopicBean.class);

					if (myTopicBean != null) {
						if (status.equals("3")) {
							sendMessage(NOLAND, "");

						} else if (status.equals("1")) {
							sendMessage(REFRESHMYTOPIC, "");
						}

					}

				}

			}
		}).start();
	}

}
