/*
 * Sets up process-wide state when the app starts: the account manager, a started and bound message
 * service, and the image loader. If the user is already flagged as logged in, it checks the saved
 * credentials over HTTP. A reply of status 1 posts MSG_LOGIN_OPENFIRE to mHandler, which logs into
 * the message server. When the service then reports connection state 0, the user's group chat IDs
 * are fetched on a worker thread and joined. Network changes re-post the login, and a list of
 * registered activities can be finished together.
 */
package com.obtevan.thumbcity.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obtevan.thumbcity.common.userinfor.AccountInfoManager;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.NetworkJudgment;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.message.service.IConnectionStatusCallback;
import com.obtevan.thumbcity.message.service.MessageService;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP的一些全局变量设定
 *
 */
public class ApplicationSys extends Application implements IConnectionStatusCallback {

	private static final String TAG = "ApplicationSys";

	/** Application唯一实例 */
	private static ApplicationSys instance;
	
	/** 消息服务实例 */
	public static MessageService msgServer;
	/** 用户基本信息的存储管理器 */
	public static IAccountInfoManager userInforManager;
	/** 用户所在讨论组的JID集合 */
	
	private Set<String> userEventSet;
	
	/**
	 * Posted by loginResultHandler on status 1 and by connectionReceiver after a network change;
	 * handled by mHandler.
	 */
	private static final int MSG_LOGIN_OPENFIRE = 100;
	
	/**
	 * Posted from connectionStatusChanged when the state is 0.
	 */
	private static final int MSG_JOIN_ALL_GROUPCHAT = 101;

	/**
	 * Filled by addActivity and walked by finish().
	 */
	private List<Activity> mList = new LinkedList<Activity>();

	/**
	 * 获得唯一实例
	 */
	public static synchronized ApplicationSys getInstance() {
		// onCreate assigns instance, so after startup this returns the running application object.
		if (instance == null) {
			instance = new ApplicationSys();
		}
		return instance;
	}

	/**
	 * Static, so a single bitmap is shared by every caller in the process.
	 */
	private static Bitmap mBitmap;
	
	public Bitmap getBitmap() {
		return mBitmap;
	}
	
	public void setBitmap(Bitmap mBitmap){
		this.mBitmap = mBitmap;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getInstance returns this object from here on.
		instance = this;
		//user information manage
		userInforManager = new AccountInfoManager(this);
		// Starting the service as well as binding keeps it running even after unbindMsgService
		// unbinds. userInforManager must already exist here, because login() and
		// connectionReceiver read it.
		startService(new Intent(this, MessageService.class));
		//bind to message service
		bindMsgService();
		//initiate image loader
		initImageLoader(getApplicationContext());
		//login server after loading
		login();
		regesterBroadcast();
	}	
	
	/**
	 * For example, {"status":1} posts the server login and {"status":8} sends the user to
	 * LoginActivity. {"status":0}, or a reply with no status (optInt gives 0), clears the login
	 * flag. A null or unparsable result leaves status_code at -1 and changes nothing.
	 */
	private HttpGetAsyncTask.ResultHandler loginResultHandler = new HttpGetAsyncTask.ResultHandler(){

		@Override
		public void handleResult(String result) {	
			int status_code = -1;	        
			if (result != null) {
				Log.d(TAG,"RESULT STRING:"+result);
				try {
					JSONObject jo = new JSONObject(result);
					status_code = jo.optInt("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (status_code == 8) {
				//do re-login
				userInforManager.setLoginStatus(false);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// Application context, not from an Activity.
				startActivity(new Intent(ApplicationSys.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else if (status_code == 1){
				mHandler.sendEmptyMessage(MSG_LOGIN_OPENFIRE);
			}else if(status_code != -1){
				userInforManager.setLoginStatus(false);
			}
		}
	};
	
	/**
	 * 注册广播接收器
	 */
	private void regesterBroadcast(){
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	    registerReceiver(connectionReceiver, intentFilter);
	}

	/**
	 * 网络变化广播接收器
	 */
	private BroadcastReceiver connectionReceiver = new BroadcastReceiver() {

	    @Override
	    public void onReceive(Context context, Intent intent) {
	        // Runs on every connectivity change, including loss of network, so it re-posts the
	        // login only when a network is available and the saved login flag is set.
	        if(NetworkJudgment.checkNetworkAvailable(getApplicationContext()) && userInforManager.isLogined()){
	        	mHandler.sendEmptyMessage(MSG_LOGIN_OPENFIRE);
	        }
	    }
	};
	
	/**
	 * 初始化图片缓存
	 * @param context
	 * @return void
	 */
	private void initImageLoader(Context context) {
		// The cache directory is created under the app's own storage path for the
		// universal-image-loader disc cache.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "obtevan/thu");
	
		// Uses a 2 MB frequency-limited memory cache, MD5 file names on disc, and 3 download
		// threads. LIFO order loads the most recently requested images first. Connect and read
		// timeouts are 5 s and 30 s.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)	
				.threadPoolSize(3)	
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()	
				.discCacheFileNameGenerator(new Md5FileNameGenerator())	
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)) 
				.memoryCacheSize(2 * 1024 * 1024)	
				.discCacheSize(50 * 1024 * 1024)	
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs() // Remove for release app	
				.build();
		
		// Initialize ImageLoader with configuration.	
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 查询用户登录状态，用户已登录时后台开启服务自动登录openfire
	 */
	private void login() {
		// Sends the stored mobile and password as query parameters. The task's reply arrives in
		// loginResultHandler.
		if(userInforManager.isLogined()){
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", userInforManager.getMobile());
			params.put("password",userInforManager.getPassWord());
			String url = HttpApi.wrapGetParameter(
					"https://app.service.example/mobile/ios/user/check.do", params, "UTF-8");
			HttpGetAsyncTask httpRequest = new HttpGetAsyncTask(loginResultHandler);
			httpRequest.execute(url);
		}
	}
	
	/**
	 * 服务绑定 启动服务
	 * @return void
	 */
	private void bindMsgService() {
		Log.i(TAG, "APP bind");
		Intent mServiceIntent = new Intent(this, MessageService.class);
		mServiceIntent.setAction("app_login");
		// Binding is asynchronous, so msgServer stays null until
		// mServiceConnection.onServiceConnected runs; later code checks it before use.
		bindService(mServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
	}

	/**
	 * 服务解除绑定
	 * @return void
	 */
	private void unbindMsgService() {
		// unbindService throws IllegalArgumentException when nothing is bound, and that case is
		// only logged. Logout is requested before unbinding, while msgServer is still reachable.
		try {
			if (msgServer != null) {
				msgServer.logout();
			}
			unbindService(mServiceConnection);
		} catch (IllegalArgumentException e) {
			Log.d(TAG, "Service wasn't bound!");
		}
	}

	/**
	 * 服务器连接状态回调接口实现
	 */
	@Override
	public void connectionStatusChanged(int connectedState, String reason) {
		// Any state other than 0 or -1 is ignored.
		if (connectedState == 0) {			
			mHandler.sendEmptyMessage(MSG_JOIN_ALL_GROUPCHAT);
		} else if (connectedState == -1){
			Log.d(TAG, "disconnect");
		}
	}  
	
	/**
	 * The handler is created when the application object is constructed. It queues the login and
	 * group-join requests that come from the HTTP and service callbacks and handles them one at a
	 * time.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_LOGIN_OPENFIRE:
				// The flag is set even if msgServer is not bound yet, in which case the server
				// login is skipped. The next MSG_LOGIN_OPENFIRE retries it.
				userInforManager.setLoginStatus(true);
				if (msgServer != null) {
					msgServer.Login(userInforManager.getUserId(), userInforManager.getPassWord());
				}
				break;
			case MSG_JOIN_ALL_GROUPCHAT:
				joinAllGroupChat();
				break;
			}
		}
	};

	/**
	 * 消息服务的绑定接口
	 */
	ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder binder) {
			// The binder is cast to MessageService.XXBinder. Registering this object is what
			// routes connection events into connectionStatusChanged.
			msgServer = ((MessageService.XXBinder) binder).getService();
			//register consult connection listener
			msgServer.registerConnectionStatusCallback(ApplicationSys.this);
		}

		public void onServiceDisconnected(ComponentName className) {
			// The callback is unregistered before the reference is dropped, since msgServer is
			// needed for the call.
			msgServer.unRegisterConnectionStatusCallback(ApplicationSys.this);
			msgServer = null;
		}
	};
	
	/**
	 * Destroyed activities are pruned on each add, so the list holds only live entries plus the
	 * new one. Adding the same activity twice keeps two entries.
	 */
	public void addActivity(Activity activity) {
		// 已销毁的界面不再留在列表里
		for (Iterator<Activity> iterator = mList.iterator(); iterator.hasNext();) {
			if (iterator.next().isDestroyed()) {
				iterator.remove();
			}
		}
		mList.add(activity);
	}

	/**
	 * Finishes every tracked activity but leaves them in mList; addActivity drops them later once
	 * they report destroyed.
	 */
	public void finish() {
		Iterator<Activity> iterator = mList.iterator();
		while (iterator.hasNext()) {
			Activity activity = iterator.next();
			if (activity != null) {
				activity.finish();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// 低内存回收操作
		System.gc();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// 取消服务接口绑定
		unbindMsgService();
		if(connectionReceiver != null){
			unregisterReceiver(connectionReceiver);
		}
	}
	
	/**
	 * 登录OPENFIRE成功后，为用户加入该用户所有的讨论组
	 */
	private void joinAllGroupChat() {
		// A worker thread is needed because getGroupChatRoomId performs a blocking HTTP GET.
		new Thread(new Runnable(){

			@Override
			public void run() {
				// A fresh set on every join, so rooms from an earlier connection are not carried
				// over.
				userEventSet = new HashSet<String>();
				getGroupChatRoomId();
				if(msgServer != null){
					Logger.d(TAG, "jid size:"+ userEventSet.size()+"  JID:"+userEventSet.toString());
					msgServer.JoinAllGroupChat(userEventSet);
				}
			}
		}).start();
	}
	
	/*
	 * 获取该用户所有留言讨论区ID
	 */
	private void getGroupChatRoomId(){
		//get joined group chat id
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		// Only the first page (pageNo 0) of the group list is requested.
		params.put("pageNo", "0");
		String url = HttpApi.wrapGetParameter(
				"http://app.service.example/mobile/group/searchGroupList.do", params, "UTF-8");
		String result = HttpGetUtils.HttpGet(url, "");
		try {
			if (result != null) {
				JSONObject map = new JSONObject(result);
				int status = map.optInt("status");
				// Only status 1 is read. Each id becomes a JID via makeGroupChatJIDfromID, and the
				// set drops repeated ids. A missing groupList or id throws JSONException, which
				// ends the loop but keeps the JIDs already added.
				if (status == 1) {
					JSONArray actArray = map.getJSONArray("groupList");
					for (int i = 0; i < actArray.length(); i++) {
						JSONObject item = actArray.getJSONObject(i);
						String roomId = null;
						if (null != item) {
							roomId = item.getString("id");
						}
						if (null != roomId) {
							userEventSet.add(SmackImpl.makeGroupChatJIDfromID(roomId));
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
}
