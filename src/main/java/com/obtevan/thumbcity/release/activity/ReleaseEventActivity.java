/*
 * Lets the user compose and publish an event made of form fields and up to two poster images. On
 * creation it mounts a form fragment and binds the title-bar buttons. A background task then
 * fetches the user's photo list, downloads one photo as a default poster, and posts message 3 to a
 * main-thread handler that builds the gallery. Posters come from a picture-library activity, the
 * system album or the camera, and each result path appends a bitmap to listmap and rebuilds the
 * gallery. Publishing reads static fields that the fragment fills in, validates them, and posts
 * the fields and Base64 JPEG posters as JSON. When the server returns status "1", the event is
 * announced in a group chat and the screen closes.
 */
package com.obtevan.thumbcity.release.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.AssembleJsonDta;
import com.obtevan.thumbcity.common.util.GuideUtil;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.ImageTools;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask.ResultHandler;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel.ButtoClickListener;
import com.obtevan.thumbcity.common.view.CommonDialogItems;
import com.obtevan.thumbcity.common.view.CommonDialogItems.DialogItemsListener;
import com.obtevan.thumbcity.common.view.CommonDialogNoButton;
import com.obtevan.thumbcity.common.view.ReleaseGuideGallery;
import com.obtevan.thumbcity.event.activity.IndexActivity;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.event.adapter.ReleImageAdapter;
import com.obtevan.thumbcity.eventadministration.bean.DataModel;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;
import com.obtevan.thumbcity.release.fragment.SimpleReleaseEvnentFragment;
import com.obtevan.thumbcity.release.jsonbean.AssmbleJson;
import com.obtevan.thumbcity.release.jsonbean.Cost;
import com.obtevan.thumbcity.release.jsonbean.Registration;
import com.obtevan.thumbcity.release.picturelib.MyGallery;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds poster and form state for one publish attempt; some state is also shared through static
 * fields here and on SimpleReleaseEvnentFragment.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ReleaseEventActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "ReleaseEventActivity";

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private ImageView release_ImageView;
	private ImageButton btn_back_titlebar;
	private TextView tv_done_titlebar;
	private Resources resources;
	private Context context;

	private ImageView delete_event;
	private Button reEvent_bt;

	private boolean comparisonTime;

	/**
	 * Shared across instances: findView replaces it with an empty list, and the cost builders
	 * append to it only when called with tag "B".
	 */
	private static List<Cost> listcost;

	private String eventTime;
	private String eventNum;
	private String eventAddress;
	private String eventName;
	private String eventType;
	private String eventDetails;
	private String isEnroll;
	private String isFree;
	private String eventEndTime;

	private String strdata = null;

	private Resources mResources;
	private String[] logoItemsArray;

	private String pictureUrl;
	private int screenWidth;

	/**
	 * Registration items; setList, comparisonTime and judgeTime point it at
	 * RegistrationProject.list.
	 */
	public static List<Registration> list;

	private SimpleReleaseEvnentFragment simpleFragment;

	/**
	 * Guide overlay shown once the initial poster download has finished (handler message 3).
	 */
	private static final int[] guideImages = { R.drawable.guide_publish, };

	/**
	 * Always true here, so the paths that check it clear every page dot before the gallery is
	 * rebuilt.
	 */
	private static boolean isDelete = true;

	public static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	private Bitmap bitmapImageview;

	private static final int REQUEST_CODE_CAPTURE_CAMERA = 100;// 打开相机的请求码
	private File tempFile;// 临时File，用于获取相机拍照的照片

	private static final int REQUEST_FANCODE_CAPTURE_CAMERA = 101;
	/**
	 * Output URI for the camera capture; onSaveInstanceState keeps it so onActivityResult can
	 * still find the photo if the activity is recreated while the camera is open.
	 */
	private Uri imagefanUri;
	private String imageUrl;

	private static final int REQUEST_CODE_PICK_IMAGE = 99;// 相册图片
	private String subjectId;
	/**
	 * Photo-list request address, built in initGallery() from the current user id and key.
	 */
	private String urlId;
	/**
	 * Random photo id chosen by HttpGetAsyncTaskView; it is forwarded to MyGallery as the "test"
	 * extra.
	 */
	private int requestid;

	/**
	 * Initial selection passed to the image-source dialog; nothing in this class changes it from
	 * 0.
	 */
	private int logo_selected_index;

	private static final int REQUEST_CODE_PICTURE = 98;// 选择背景的请求码
	/**
	 * Poster bitmaps in display order; getJSONString uploads the first as picture 1 and the second
	 * as picture 2.
	 */
	private List<Bitmap> listmap;
	private ReleImageAdapter imageAdapter;
	public ReleaseGuideGallery images_ga;
	private int gallerypisition = 0;
	/**
	 * Mode passed to releaseEvent; the quit dialog resets it to 0.
	 */
	private static int SIMPLE = 0;
	private static final int COMPLEX = 1;
	private String path;

	public int startTime;
	public int endTime;

	public boolean timeFlag = true;
	/**
	 * Index of the page dot that changePointView last brightened.
	 */
	private int positon = 0;

	/**
	 * Last result of getTime; getTime returns it unchanged when parsing fails.
	 */
	private int judgingTime;
	private Bitmap logBitmaps;

	private Thread timeThread = null;
	private boolean isExit = false;

	private ImageView pointView = null;

	/**
	 * True until the first poster is added, at which point index 0 (the downloaded default) is
	 * removed once.
	 */
	private boolean firstBitmap = true;

	private LinearLayout pointLinear;
	

	/**
	 * Counts taps on the plus button made while at most one poster exists.
	 */
	private int JudgeClickNum = 0;

	private Boolean onclicks = true;

	private String topicContent = "";

	/**
	 * Photo array from the photo-list response; its length bounds the random photo id.
	 */
	private JSONArray dataId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output URI saved in onSaveInstanceState.
		if (savedInstanceState != null) {
			imagefanUri = savedInstanceState.getParcelable("imagefanUri");
		}

		// Must run before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release_event_activity);
		
		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			// Topic title from the launching intent; "E" is used when the extra or the whole
			// bundle is missing.
			SimpleReleaseEvnentFragment.source = bund.getString("topicTitle") == null ? "E" : bund
					.getString("topicTitle");
			subjectId = bund.getString("subjectId");
			topicContent = bund.getString("topicContent");

		} else {
			SimpleReleaseEvnentFragment.source = "E";
		}

		// context is set first because init() uses it: initGallery() shows the loading dialog with
		// it.
		context = this;
		resources = context.getResources();
		init();
		getImageviewGalleryShow();
	}

	private void init() {

		// The fragment is attached first, views are bound before listeners are set, and the
		// network load starts last, once listmap exists.
		initFragment();
		
		

		findView();

		initViewClickListener();

		ininList();

		initGallery();

	}

	private void initViewClickListener() {
		release_ImageView.setOnClickListener(this);
		btn_back_titlebar.setOnClickListener(this);
		tv_done_titlebar.setOnClickListener(this);
		delete_event.setOnClickListener(this);
		reEvent_bt.setOnClickListener(this);
	}

	private void initGallery() {
		listmap = new ArrayList<Bitmap>();

		urlId = "https://api.eventhub.example/mobile/ios/bbgo/getAllPhotos.do?" + "userId=" + ApplicationSys.userInforManager.getUserId()
				+ "&key="+ ApplicationSys.userInforManager.getKey();

		// The dialog is dismissed by handler message 3 or by the task's failure paths.
		showDialog(context, "正在加载...");
		new HttpGetAsyncTaskView()
				.execute(new String[] { "" });

	}

	private void ininList() {
		listmap = new ArrayList<Bitmap>();
		list = new ArrayList<Registration>();

	}

	private void findView() {
		mResources = getResources();
		listcost = new ArrayList<Cost>();
		logoItemsArray = mResources.getStringArray(R.array.userinfo_baseinfo_logoitems);
		release_ImageView = (ImageView) findViewById(R.id.iv_plus);
		btn_back_titlebar = (ImageButton) findViewById(R.id.btn_back_titlebar);
		tv_done_titlebar = (TextView) findViewById(R.id.tv_done_titlebar);
		delete_event = (ImageView) findViewById(R.id.delete_release_event);
		reEvent_bt = (Button) findViewById(R.id.reEvent_bt);
	}

	/**
	 * Darkens the dot at positon, brightens the dot at cur and records cur; it does nothing if
	 * either index has no child view.
	 */
	public void changePointView(int cur) {

		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.rele_linout);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view == null || curView == null) {
			return;

		}
		ImageView pointView = (ImageView) view;
		ImageView curPointView = (ImageView) curView;
		pointView.setBackgroundResource(R.drawable.dot_dark);
		curPointView.setBackgroundResource(R.drawable.dot_bright);
		positon = cur;

	}

	/**
	 * Rebuilds the gallery from listmap (the argument is only used for its size).
	 * Collections.reverse flips listmap in place on every call, so two rebuilds restore the
	 * original order. Dots are added only when there are exactly two posters, the first dark and
	 * the second bright, and existing dots are not removed here.
	 */
	public void initGallery(List<Bitmap> imageUrls) {

		images_ga = (ReleaseGuideGallery) this
				.findViewById(R.id.release_gallery);

		images_ga.setOnItemSelectedListener(itemSelectedListener);
		Collections.reverse(listmap);
		imageAdapter = new ReleImageAdapter(listmap, this);
		images_ga.setAdapter(imageAdapter);

		pointLinear = (LinearLayout) this.findViewById(R.id.rele_linout);
		// Alpha 0 makes the dot row's background fully transparent.
		pointLinear.setBackgroundColor(Color.argb(0, 135, 135, 152));
		if (imageUrls.size() == 2) {
			for (int i = 0; i < imageUrls.size(); i++) {
				pointView = new ImageView(this);
				if (i == 0) {
					pointView.setBackgroundResource(R.drawable.dot_dark);
				} else {
					pointView.setBackgroundResource(R.drawable.dot_bright);
				}
				pointLinear.addView(pointView);
			}
			pointView = null;
		}

		images_ga.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}

		});

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void initFragment() {
		// The topic text is handed to the fragment before the transaction is committed, so the
		// form can show it when it is created.
		simpleFragment = new SimpleReleaseEvnentFragment();
		simpleFragment.setTopicValue(topicContent);
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_lly, simpleFragment);
		fragmentTransaction.commit();

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void SwitchSimpleFragment() {
		// Replaces the form with a fresh fragment that carries no topic value.
		simpleFragment = new SimpleReleaseEvnentFragment();
		fragmentManager = getFragmentManager();
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragment_lly, simpleFragment);
		fragmentTransaction.commit();

	}
	
	private void getImageviewGalleryShow(){
	}

	public static void setList() {
		list = RegistrationProject.list;
	}

	private String getJSONString(String tag) {

		// Serializes the form fields and posters into the publish payload. Absent posters become
		// empty strings through getStrFromBitMap, and picture 2 is set only when exactly two
		// posters exist. The tag is forwarded to getEventRegistrationProject, which appends the
		// single cost entry only for "B".
		AssmbleJson assbiejaon = new AssmbleJson();

		Bitmap bitmap = null;
		if (listmap.size() != 0) {
			bitmap = listmap.get(0);
		}
		Bitmap bitmapa = null;

		if (listmap.size() == 2) {

			bitmapa = listmap.get(1);

		}

		assbiejaon.setActivityTitle(eventName);
		assbiejaon.setStartDate(eventTime);
		assbiejaon.setCity("上海");
		assbiejaon.setEventnum(eventNum);
		assbiejaon.setAddress(eventAddress);

		assbiejaon.setIsEnroll(isEnroll);
		assbiejaon.setIsFree(isFree);
		assbiejaon.setArea(IndexActivity.sd);

		assbiejaon.setSubjectId(subjectId);// 专题编号

		if (SimpleReleaseEvnentFragment.complexSimple) {
			assbiejaon
					.setActiveType(SimpleReleaseEvnentFragment.event_type_code);
			


		}

		// The active type comes from the fragment's type code whether or not complexSimple is set.
		assbiejaon.setActiveType(SimpleReleaseEvnentFragment.event_type_code);

		assbiejaon.setDescription(eventDetails);// 活动描述

		assbiejaon.setUserId(ApplicationSys.userInforManager.getUserId()); // 用户ID  
		
		assbiejaon.setKey(ApplicationSys.userInforManager.getKey());
		

		assbiejaon.setPicture1(getStrFromBitMap(bitmap));
		// Picture names are built from the current time in milliseconds, so the two names may be
		// identical.
		assbiejaon.setPictureName1(System.currentTimeMillis() + ".png");

		if (bitmapa != null) {
			assbiejaon.setPicture2(getStrFromBitMap(bitmapa));

		}
		
		assbiejaon.setPictureName2(System.currentTimeMillis() + ".png");

		strdata = AssembleJsonDta.assemBleJsondata(assbiejaon,
				getEventRegistrationProject(tag));

		return strdata;
	}

	/**
	 * 将bitmap转成字符串
	 * 
	 * @param bit
	 * @return
	 */

	private String getStrFromBitMap(Bitmap bit) {
		// Compresses to JPEG at quality 80 and Base64-encodes the bytes; Base64.DEFAULT inserts
		// line breaks into the result. A null bitmap yields "".
		String s;
		if (bit == null) {
			s = "";
		} else {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			bit.compress(Bitmap.CompressFormat.JPEG, 80, bo);
			s = Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT);
		}
		return s;
	}

	/**
	 * 封装活动项的内容
	 * 
	 * @param tag
	 * @return
	 */

	private List<Cost> getEventComplexProject(String tag) {
		// Builds one Cost per registration. ":00" is appended to each time for the seconds field,
		// and the purchase limit is "1" or "0" depending on isPurchase. Entries are added to the
		// shared listcost only for tag "B", and that shared list is returned.
		Cost cost = null;

		for (int i = 0; i < list.size(); i++) {
			cost = new Cost();
			cost.setItemName(list.get(i).getType());
			cost.setPrice(0);
			cost.setStartTime(list.get(i).getTime() + ":00");
			cost.setMaxEnroll(list.get(i).getNum());
			if (list.get(i).isPurchase()) {
				cost.setPurchaseLimit("1");
			} else if (!list.get(i).isPurchase()) {

				cost.setPurchaseLimit("0");
			}
			if (tag.equals("B")) {

				listcost.add(cost);
			}

		}

		return listcost;

	}

	/**
	 * 封装单一活动项的信息
	 * 
	 * @param tag
	 * @return
	 */

	private List<Cost> getEventRegistrationProject(String tag) {
		// A single unnamed cost entry using the event time and head count. Integer.parseInt throws
		// NumberFormatException unless eventNum is a decimal integer.
		Cost cost = new Cost();
		cost.setItemName("");
		cost.setPrice(0);
		cost.setPurchaseLimit("1");
		cost.setStartTime(eventTime);
		cost.setMaxEnroll(Integer.parseInt(eventNum));
		if (tag.equals("B")) {
			listcost.add(cost);

		}

		return listcost;
	}

	private void releaseEvent(int simpleOrComplex) {

		// The dialog is closed in resultHandlerSave, or immediately below when there is no poster.
		showDialog(this, "正在发布");
		if (simpleOrComplex == SIMPLE) {
			if (listmap.size() != 0) {
				
				new HttpPostAsyncTask("http://api.eventhub.example/mobile/ios/bbgo/publishActivity.do", getJSONString("B"),
						resultHandlerSave).execute();
				// Cleared after the request body has already been built and passed to the task.
				strdata = null;

			} else {
				dissmissDialog();
				showToast(this, "请至少选择一张图片");
			}
		}

	}

	private boolean comparisonTime() {
		// Clears the current list object, then points list at RegistrationProject.list before
		// comparing each item time.
		list.clear();
		list = RegistrationProject.list;

		for (int i = 0; i < list.size(); i++) {
			Cost cost = new Cost();

			cost.setStartTime(list.get(i).getTime());
			cost.getStartTime();
			startTime = getTime(cost.getStartTime(), eventTime);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间格式化时间的格式

			cost.getStartTime();

			try {
				Date eventItemDate = sdf.parse(cost.getStartTime());

				Date eventItemStartDate = sdf.parse(eventTime);
				Date eventItemEndDate = sdf.parse(eventEndTime);

				if (!eventItemDate.before(eventItemStartDate)) {

					showToast(this, "活动项时间不能比开始时间早");
					return false;

				}
				if (!eventItemDate.after(eventItemEndDate)) {

					showToast(this, "活动项时间不能比结束时间晚");
					return false;

				}

			} catch (ParseException e) {
			}

		}
		return true;
	}

	private int judgeTime() {
		list = RegistrationProject.list;

		for (int i = 0; i < list.size(); i++) {
			Cost cost = new Cost();

			cost.setStartTime(list.get(i).getTime());
			cost.getStartTime();
			String kmm = list.get(i).getTime() + ":00";

			startTime = getTime(kmm, eventTime);
		}
		return startTime;
	}

	private int judgeEndTime() {
		for (int i = 0; i < list.size(); i++) {
			Cost cost = new Cost();

			cost.setStartTime(list.get(i).getTime());
			cost.getStartTime();
			String kmm = list.get(i).getTime() + ":00";

			endTime = getTime(kmm, eventEndTime);
		}

		return endTime;
	}

	/**
	 * Parses both strings with the seconds format and stores Date.compareTo, which gives -1 when
	 * the first time is earlier, 0 when they are equal and 1 when it is later. For example,
	 * 09:00:00 against 10:00:00 on the same day gives -1. On a parse error it shows a toast and
	 * returns the previous judgingTime.
	 */
	private int getTime(String startTime, String endTime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = sdf.parse(startTime);
			Date dat = sdf.parse(endTime);

			judgingTime = date.compareTo(dat);

		} catch (ParseException e) {
			showToast(this, "比较时间错误");
		}

		return judgingTime;

	}

	private ResultHandler resultHandlerSave = new ResultHandler() {

		@Override
		public void handleResult(String result) {

			Logger.d("发布活动的结果==  ", result);
			// A null result means the request produced no response, so the failure dialog is
			// shown.
			if (result == null) {

				dissmissDialog();

				noticeDialog = new CommonDialogNoButton(
						ReleaseEventActivity.this,
						mResources.getString(R.string.release_fail), true,
						R.drawable.dialog_error);
				noticeDialog.show();

			}
			if (result != null) {

				JSONObject json;
				try {
					json = new JSONObject(result);

					// On status "1" the fragment's static fields are reset to their defaults for
					// the next publish, the chat notice is sent and the activity finishes.
					// Statuses "7" and "8" only show a toast, and any other status shows the
					// failure dialog.
					if (json.getString("status").equals("1")) {

						Toast.makeText(ReleaseEventActivity.this, "发布成功",
								Toast.LENGTH_SHORT).show();
						logBitmaps =null;
						SimpleReleaseEvnentFragment.isEnroll = "Y";
						SimpleReleaseEvnentFragment.complexSimple = true;
						SimpleReleaseEvnentFragment.event_type_code = "1";

						dissmissDialog();

						// 在这里将发布的内容发到系统消息中
						addNotice2MsgCenter(json);

						Intent intent = new Intent();
						intent.setClass(ReleaseEventActivity.this,
								MainActivityPage.class);
						finish();

					}

					else if (json.getString("status").equals("7")) {

						Toast.makeText(ReleaseEventActivity.this,
								R.string.account_number_disable,
								Toast.LENGTH_SHORT).show();
					}

					else if (json.getString("status").equals("8")) {

						Toast.makeText(ReleaseEventActivity.this,
								R.string.password_modify, Toast.LENGTH_SHORT)
								.show();
					}

					else {

						dissmissDialog();

						noticeDialog = new CommonDialogNoButton(
								ReleaseEventActivity.this,
								mResources.getString(R.string.release_fail),
								true, R.drawable.dialog_error);
						noticeDialog.show();

					}

				} catch (Exception e) {

					e.printStackTrace();

				}

			}
		}
	};

	/**
	 * 发布成功后在消息中心添加信息：发布活动到消息中心
	 * 
	 * @param json
	 */
	private void addNotice2MsgCenter(JSONObject json) {
		try {
			// Expects an "activityId" object carrying groupId, contentId and activityId. A missing
			// key raises JSONException, which is caught, and then nothing is sent.
			JSONObject tempObj = json.getJSONObject("activityId");
			String jid = tempObj.getString("groupId");
			String contId = tempObj.getString("contentId");
			String actId = tempObj.getString("activityId");
			// The notice is sent only when the message server exists and is authenticated. The
			// user first joins the group room, then a notice message of type "G" is sent to it.
			if (ApplicationSys.msgServer != null
					&& ApplicationSys.msgServer.isAuthenticated()) {
				String roomId = SmackImpl.makeGroupChatJIDfromID(jid);
				String nickName = ApplicationSys.userInforManager
						.getNickName();
				Date time = new Date(System.currentTimeMillis());
				ApplicationSys.msgServer.joinGroupChat(roomId, nickName, time);
				String textTime = TimeUtil.getTime(time.getTime());
				String textMsg = "你在" + textTime + "加入了群聊";
				Msg chatMsg = new Msg(textMsg, contId, actId, eventName,
						textTime, ApplicationSys.userInforManager
								.getNickName(),
						ApplicationSys.userInforManager.getLogoUrlIndex(),
						ApplicationSys.userInforManager.getUserId());
				chatMsg.setMsgId(actId);
				chatMsg.setPublishBy(ApplicationSys.userInforManager
						.getUserId());
				chatMsg.setMsgType("G");
				chatMsg.setIsNotice("Y");
				ApplicationSys.msgServer.sendGroupChatMessage(roomId,
						chatMsg);
			}
		} catch (JSONException e) {
		}
	}

	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			// Maps the gallery position onto a poster index by taking it modulo the poster count;
			// for example, position 3 with two posters becomes 1, and that dot is brightened while
			// all others are darkened.
			int pointCount = pointLinear.getChildCount();
			int currentSelected = arg2 % listmap.size();
			for (int i = 0; i < pointCount; i++) {
				if (i == currentSelected) {
					pointLinear.getChildAt(i).setBackgroundResource(
							R.drawable.dot_bright);
				} else {
					pointLinear.getChildAt(i).setBackgroundResource(
							R.drawable.dot_dark);
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	Timer autoGallery = new Timer();

	/**
	 * Created during construction on the main thread, so its messages run there. Worker threads
	 * use it to touch the gallery views.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				// Message 1 selects the position stored under "pos" in the message data.
				images_ga.setSelection(msg.getData().getInt("pos"));
				break;
			case 2:
				// Message 2 follows a library download. On the first added poster it drops the
				// default at index 0, then rebuilds.
				final int pos = ReleImageAdapter.pos;

				if (listmap.size() != 0) {
					if (firstBitmap) {
						listmap.remove(0);
						firstBitmap = false;
					}
					initGallery(listmap);
				}

				break;

			// 网络请求后的背景
			case 3:
				// Message 3 follows the initial download: it builds the gallery, closes the
				// loading dialog and shows the guide.
				initGallery(listmap);
				dissmissDialog();
				GuideUtil.addGuideImage(ReleaseEventActivity.this,
						guideImages, "ReleaseEventActivity");
				break;
			}
		}
	};

	private void getPicutrelib() {

		Intent in = new Intent(ReleaseEventActivity.this, MyGallery.class);
		// The randomly chosen photo id travels to MyGallery as a string extra.
		in.putExtra("test", requestid + "");
		startActivityForResult(in, REQUEST_CODE_PICTURE);
	}

	/**
	 * 从相机中取图片
	 */
	private void getImageFromCamera() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The file is named by the current time in milliseconds; the
			// REQUEST_CODE_CAPTURE_CAMERA result reads the photo back through tempFile.
			tempFile = new File(Environment.getExternalStorageDirectory() + "/"
					+ Calendar.getInstance().getTimeInMillis() + ".jpg");
			// 从文件中创建uri
			Uri imageUri = Uri.fromFile(tempFile);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

			startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
		} else {
			new CommonDialogConfirm(this, null, mResources
					.getString(R.string.userinfo_baseinfo_storage_error), null)
					.show();
			return;
		}
	}

	private static Intent getTakePickIntent(String action) {
		Intent intent = new Intent();
		// Asks the target activity to return the image data in the result intent.
		intent.putExtra("return-data", true);
		intent.setAction(action);
		return intent;
	}

	/**
	 * 从相册中取图片
	 */
	private void getImageFromAlbum() {

		// The picked image comes back under REQUEST_CODE_PICK_IMAGE and is decoded in
		// getBitmapFromURI.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// Reads the file path from the DATA column of the first row.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("imagefanUri", imagefanUri);
	}

	/**
	 * 打开相机拍照，照片保存到外部存储
	 */

	private void getImageFanFromCamera() {
		// A timestamp-based file name in the storage root; any existing file with that name is
		// deleted and an empty one is created before the camera writes into it.
		imageUrl = System.currentTimeMillis() + "";
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File outputImage = new File(Environment.getExternalStorageDirectory(),
					imageUrl.trim() + "douchengd.jpg");
			if (outputImage.exists()) {
				outputImage.delete();
			}
			try {
				outputImage.createNewFile();
			} catch (IOException e) {
			}
			imagefanUri = Uri.fromFile(outputImage);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imagefanUri);
			startActivityForResult(intent, REQUEST_FANCODE_CAPTURE_CAMERA);
		} else {
			new CommonDialogConfirm(context, null, resources
					.getString(R.string.userinfo_baseinfo_storage_error), null)
					.show();
			return;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Runs whenever the activity stops, including while the camera or album activity is in
		// front, and empties the static form fields in DataModel.
		DataModel.name="";
		DataModel.adress="";
		DataModel.detail="";
		DataModel.startTime="";
		DataModel.endTime="";
		DataModel.type="";
		DataModel.num="";
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result leaves the posters and gallery unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		} else {
			switch (requestCode) {
			// Request code 27 returns a "cropImagePath" extra, which is decoded and appended as a
			// poster.
			case 27:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String str = bundle.getString("cropImagePath");
						new File(str);
						logBitmaps = BitmapFactory.decodeFile(str);
						listmap.add(logBitmaps);

						if (isDelete) {
							pointLinear.removeAllViews();
						}
						if (firstBitmap) {
							listmap.remove(0);
							firstBitmap = false;
						}
						initGallery(listmap);

					}
				}
				break;
			case REQUEST_CODE_PICTURE:
				if (data != null) {

					String p =  data.getStringExtra("position");

					// Builds the download address from the chosen photo id, the screen width and a
					// fixed height of 500, then downloads it off the main thread.
					pictureUrl = "http://api.eventhub.example/mobile/ios/photos/photoDown.do?"
							+"phid="+p
							+"&width="+getWith()+"&height="+500;
					Log.e("test", pictureUrl);
					getBitmaps();
				}

				break;
			case REQUEST_CODE_PICK_IMAGE: // 相册选中图片后
				try {
					getBitmapFromURI(data.getData());

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_CAPTURE_CAMERA: // 相机中取图

				Bitmap mBitmaps;

				String path = tempFile.getAbsolutePath();

				Logger.d("------" + path);

				try {
					String ph = ImageTools.compressionBitmap(path);	
					logBitmaps = BitmapFactory.decodeFile(ph);
					mBitmaps = ImageTools.createScaledBitmap(logBitmaps, 640,
							540, true);
					listmap.add(mBitmaps);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (firstBitmap) {
					listmap.remove(0);
					firstBitmap = false;
				}

				initGallery(listmap);
				break;
			case REQUEST_FANCODE_CAPTURE_CAMERA:

				pathas = imagefanUri.toString().substring(7);
				try {
					String ph = ImageTools.compressionBitmap(pathas);
					logBitmaps = BitmapFactory.decodeFile(ph);
					// Camera photos are compressed, decoded, then scaled to 640x540 before being
					// appended.
					mBitmaps = ImageTools.createScaledBitmap(logBitmaps, 640, 540, true);
					listmap.add(mBitmaps);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (firstBitmap) {
					listmap.remove(0);
					firstBitmap = false;
				}
				initGallery(listmap);
				break;

			default:
				break;
			}
		}
	}

	public String pathas;

	/**
	 * 根据URI获得bitmap
	 * 
	 * @param uri
	 */
	private void getBitmapFromURI(Uri uri) {
		// NOTE: 获得URI对应到真实路径名
		String scheme = uri.getScheme();
		String path;
		if (scheme.equals("file")) {
			// File URIs already carry the path, while content URIs are resolved through the media
			// DATA column.
			path = new File(uri.getPath()).getPath();
		} else {
			ContentResolver contentResolver = getContentResolver();
			Cursor cursor = contentResolver.query(uri, null, null, null, null);
			cursor.moveToFirst();
			int index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			path = cursor.getString(index);
			cursor.close();
		}

		Options bitmapOptions = new Options();
		// 先只解码图片尺寸
		bitmapOptions.inJustDecodeBounds = true;

		if (logBitmaps != null) {
			logBitmaps = null;
		}
		try {
			// The first pass decodes bounds only (it returns no pixels) to fill outWidth and
			// outHeight. getInSampleSize turns those into a sample size for the second, real
			// decode.
			logBitmaps = BitmapFactory.decodeStream(
					new FileInputStream(path), null, bitmapOptions);
			bitmapOptions.inSampleSize = getInSampleSize(bitmapOptions);
			bitmapOptions.inJustDecodeBounds = false;
			logBitmaps = BitmapFactory.decodeStream(
					new FileInputStream(path), null, bitmapOptions);
			Bitmap mBitmaps = ImageTools.createScaledBitmap(logBitmaps, 640, 540, true);
			listmap.add(mBitmaps);
			if (isDelete) {
				pointLinear.removeAllViews();
			}
			if (firstBitmap) {
				listmap.remove(0);
				firstBitmap = false;
			}
			initGallery(listmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前手机设备屏幕宽度
	 * 
	 * @return
	 */
	private int getWith() {
		DisplayMetrics metrics = new DisplayMetrics();
		screenWidth = context.getApplicationContext()
				.getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}

	/**
	 * 计算缩放比例
	 * 
	 * @param options
	 * @return
	 */
	private int getInSampleSize(Options options) {
		// Picks the larger integer ratio against a 320x480 base. For example, 1280x1920 gives 4
		// and 4, so 4; 3000x1000 gives 9 (3000/320 rounded down) and 2, so 9. An image within
		// 320x480 gives 1.
		int width = options.outWidth;
		int height = options.outHeight;

		int baseWidth = 320;
		int baseHeight = 480;
		int wScale = 1;
		int hScale = 1;
		if (width > baseWidth) {
			wScale = width / baseWidth;
		}
		if (height > baseHeight) {
			hScale = height / baseHeight;
		}

		int insampleSize = 1;
		if (wScale > hScale) {
			insampleSize = wScale;
		} else {
			insampleSize = hScale;
		}
		return insampleSize;
	}

	/**
	 * Searches for the smallest shift i at which both dimensions are at most 1000, then decodes
	 * with sample size 2^i. For example, 4000x3000 stops at i=2 (1000x750), giving sample size 4.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(path)));
		Options options = new Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		while (true) {
			if ((options.outWidth >> i <= 1000)
					&& (options.outHeight >> i <= 1000)) {
				break;
			}
			i++;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = (int) Math.pow(2, i);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}

	/**
	 * 根据URL获取bitmap，加入海报列表
	 */
	private void getBitmaps() {
		showDialog(context, "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Runs on a worker thread; the bitmap is appended even if decoding returned null.
				// Message 2 makes the handler rebuild the gallery on the main thread.
				byte[] by = HttpGetUtils.getpicture(pictureUrl);

				Log.e("test", by.length+"="+pictureUrl);
				Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0, by.length);
				
				if(bitmap==null){
					Log.e("test", "bitmap is null");
				}
				
				listmap.add(bitmap);

				dissmissDialog();

				int size = listmap.size();
				autoGalleryHandler.sendEmptyMessage(2);
			}
		}).start();
	}

	/**
	 * 将bitmap存进sdcard
	 * 
	 * @param bitmap
	 * @return
	 */
	private String PreservationImageView(Bitmap bitmap) {
		FileOutputStream b = null;
		// Writes a JPEG at quality 100 under a random UUID name and returns that path whether or
		// not the write succeeded.
		File file = new File("/sdcard/myImage/");

		file.mkdirs();// 创建文件夹，名称为myImage

		String str = UUID.randomUUID().toString() + ".jpg";

		String fileName = "/sdcard/myImage/" + str;

		try {

			b = new FileOutputStream(fileName);

			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件

		} catch (Exception e) {

		}
		return fileName;
	}

	public int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel; for example, 15dp at density
		// 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}

	private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			JSONObject json;

			// Fetches the photo list on the background thread; a null response returns early
			// without touching the gallery.
			String result = HttpGetUtils.HttpGet(urlId, "");
			if (result == null) {
				dissmissDialog();
				return "";
			}
			Log.e("test", result);
			try {
				json = new JSONObject(result);

				if (json.getString("status").equals("1")) {

					dataId = json.getJSONArray("photos");
					int widths = getWith();
					// Picks a random photo id from 2 up to length+1; for example, with five
					// photos, Math.random()*5 truncates to 0..4, giving ids 2..6.
					int i = 2 + (int) (Math.random()
							* (dataId.length() + 1 - 2 + 1));

					requestid = i;

					pictureUrl = "http://api.eventhub.example/mobile/ios/photos/photoDown.do?"
							+"phid="+i
							+"&width="+widths+"&height="+500;
					Log.e("test", pictureUrl);
					
					byte[] by = HttpGetUtils.getpicture(pictureUrl);

					Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0,
							by.length);

					listmap.add(bitmap);
					// Message 3 hands the gallery build and dialog dismissal to the main thread.
					autoGalleryHandler.sendEmptyMessage(3);

				} else {
					runOnUiThread(new Runnable() { // a toast and the dialog belong to the main thread
						public void run() {
							dissmissDialog();
							showToast(getApplicationContext(), "failed");
						}
					});
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			return "";
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕获back键，弹出退出确认框

		boolean flag = false;
		// Only the first back press event opens the exit confirmation and is consumed; repeats and
		// other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			CommonDialogConfirmCancel cDialog = new CommonDialogConfirmCancel(
					this, null, mResources
							.getString(R.string.eventadministration_exit_modify),
					quitDialogListenerOffEvent);
			cDialog.show();

			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private ButtoClickListener quitDialogListenerOffEvent = new ButtoClickListener() {

		@Override
		public void OnConfirmButtonClick() {

			// Confirming the exit restores SIMPLE and the fragment's flags to their defaults
			// before finishing, so the next publish starts clean.
			SIMPLE = 0;
			SimpleReleaseEvnentFragment.isEnroll = "Y";
			SimpleReleaseEvnentFragment.complexSimple = true;
			finish();

		}

		@Override
		public void OnCancelButtonClick() {

		}
	};

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_back_titlebar:

			CommonDialogConfirmCancel cDialog = new CommonDialogConfirmCancel(
					ReleaseEventActivity.this,
					null,
					mResources
							.getString(R.string.eventadministration_exit_modify),
					quitDialogListenerOffEvent);
			cDialog.show();
		

			break;

		case R.id.iv_plus:
			
			int s = listmap.size();
			// The image-source dialog opens only while there are fewer than two posters.
			if (s <= 1) {
				JudgeClickNum++;
				if (JudgeClickNum == 1) {
					
				}
				new CommonDialogItems(this, logoItemsArray, logo_selected_index,
						logoDialogListener).show();
			}

			break;
		case R.id.delete_release_event:
			// The adapter's static current position selects which poster to remove. Position 1
			// removes index 0 and clears the dots; any other position removes that index.
			int imageViewpos = ReleImageAdapter.pos;

			if (listmap.size() != 0) {

				if (imageViewpos == 1) {
					listmap.remove(imageViewpos - 1);
					pointLinear.removeAllViews();
					initGallery(listmap);

				} else {
					listmap.remove(imageViewpos);

					initGallery(listmap);
				}

			}

			break;
		case R.id.reEvent_bt:

			if (SimpleReleaseEvnentFragment.complexSimple) {

				// collectDta fills the fragment's static fields, which are read right after.
				SimpleReleaseEvnentFragment.collectDta();

				eventName = SimpleReleaseEvnentFragment.eventNmae;
				// Appending ":00" turns the "yyyy-MM-dd HH:mm" form into the seconds format that
				// getTime parses.
				eventTime = SimpleReleaseEvnentFragment.eventTiem + ":00";

				eventNum = SimpleReleaseEvnentFragment.eventNum;
				eventAddress = SimpleReleaseEvnentFragment.eventAddress;
				eventType = "2";
				eventDetails = SimpleReleaseEvnentFragment.eventRelease;
				isEnroll = SimpleReleaseEvnentFragment.isEnroll;
				isFree = SimpleReleaseEvnentFragment.isFree;

				if (eventName.equals("")) {
					showToast(this, "活动名称不能为空");
					return;
				}

				if (eventName.contains("_")) {
					showToast(this, "活动名称不能有下划线_");
					return;

				}

				if (eventName.equals("null")) {
					showToast(this, "活动名称不能为null");
					return;
				}

				// getTime returns -1 when the event time is earlier than now, and that case is
				// rejected.
				if (getTime(eventTime, getNewTime()) == -1) {
					showToast(this, "活动时间不能小于当前时间");
					return;
				}

				if (eventTime.equals(":00")) {
					showToast(this, "活动时间不能为空");
					return;
				}

				if (eventNum.equals("")) {
					showToast(this, "活动人数不能为空");
					return;
				}

				// Zero head counts written with one, two or three digits are each rejected.
				if (eventNum.equals("0")) {
					showToast(this, "活动人数不能为0");
					return;
				}

				if (eventNum.equals("00")) {
					showToast(this, "活动人数不能为0");
					return;
				}

				if (eventNum.equals("000")) {
					showToast(this, "活动人数不能为0");
					return;
				}

				if (eventAddress.equals("")) {
					showToast(this, "活动地址不能为空");
					return;
				}

				if (SimpleReleaseEvnentFragment.event_type_code.equals("")) {
					showToast(this, "活动类型不能为空");
					return;
				}

				if (eventDetails.equals("")) {
					showToast(this, "活动详情不能为空");
					return;
				}

				if (eventDetails.equals("null")) {
					showToast(this, "活动详情不能为null");
					return;
				}

				if (eventAddress.equals("")) {
					showToast(this, "活动地址不能为空");
					return;
				}

				if (eventAddress.equals("null")) {
					showToast(this, "活动地址不能为null");
					return;
				}

				if (listmap.size() == 0) {
					showToast(this, "活动海报不能为空");
					return;
				}

				// The request is sent only when a network is available; otherwise a toast is
				// shown.
				if (checkNetwork(context)) {
					releaseEvent(SIMPLE);

				} else {
					showToast(context, "请检查网络连接");
				}

			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Formats the current time in the same seconds pattern used by getTime.
	 */
	private String getNewTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);

		return str;

	}

	private CommonDialogNoButton noticeDialog;
	private DialogItemsListener logoDialogListener = new DialogItemsListener() {

		@Override
		public void OnItemSelect(View v, int index) {
			// Index 0 opens the picture library, 1 the system album and 2 the camera; other
			// indices do nothing.
			if (index == 0) {
				getPicutrelib();
			} else if (index == 1) {
				getImageFromAlbum();// 获取相册中的图片
			} else if (index == 2) {
				getImageFanFromCamera();
			}
		}

		@Override
		public void OnConfirmButtonClick(View v, int itemIndex) {

		}

	};
}
