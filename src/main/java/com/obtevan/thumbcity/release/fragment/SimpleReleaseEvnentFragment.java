/*
 * Builds and runs the simple form for publishing an event. onCreateView inflates the layout,
 * prepares image caching options, binds the widgets, prefills them from DataModel and then starts
 * a background fetch of the type icons. The fetched icon data is posted to a Handler that draws
 * nine icon buttons. Tapping one of the first seven shows its selected picture and records its
 * code in event_type_code. Widgets, collected values and flags are static, so the static methods
 * collectDta, judgeDataIsOk, selectEventType and switchSimple work without an instance once a view
 * has been built, and collectDta has to run before judgeDataIsOk.
 */
package com.obtevan.thumbcity.release.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseFragment;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.DateTimePickDialogUtil;
import com.obtevan.thumbcity.eventadministration.bean.DataModel;
import com.obtevan.thumbcity.release.jsonbean.EventType;
import com.obtevan.thumbcity.release.view.EventTypeSelectorDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布活动界面（简单）
 */
public class SimpleReleaseEvnentFragment extends BaseFragment implements View.OnClickListener {

	private final static String TAG = "SimpleReleaseEvnentFragment";

	// 话题数据
	private LinearLayout topic_linear;
	/**
	 * The topic widgets are shown only when source is not "E": topic_edittext shows the source
	 * text and topic_content the text passed to setTopicValue.
	 */
	private TextView topic_edittext;
	private TextView topic_content;
	/**
	 * Divider that initViewClickListener hides in the plain layout, when source is "E".
	 */
	private View lines;

	/**
	 * Remaining-character count as text, rewritten on every edit of the details field.
	 */
	private String surplus_Result;
	/**
	 * Raw JSON body of the last type-icon request, written from the background thread in
	 * getEventType.
	 */
	private String eventTypeResult;

	/**
	 * Values copied from the form by collectDta and checked by judgeDataIsOk; they stay null until
	 * collectDta first runs.
	 */
	public static String eventNmae;
	public static String eventTiem;
	public static String eventNum;
	public static String eventAddress;
	/**
	 * Toggle flags holding "Y" or "N"; findView resets both to "Y" each time the view is built,
	 * and onClick flips them.
	 */
	public static String isEnroll;
	public static String isFree;
	public static String eventType;
	public static String eventRelease;

	private Context mContext;

	private LinearLayout event_starttime;
	/**
	 * Static so collectDta can read the field without an instance; it is null until onCreateView
	 * runs and afterwards points at the latest view's widget.
	 */
	private static EditText event_starttime_edittext;

	private LinearLayout event_number_of_people_lly;
	private static EditText event_number_of_people_edittext;

	private LinearLayout senior_Option;

	private LinearLayout event_address_lly;
	private static EditText event_Address_editText;
	private static EditText ed_name_act;

	private LinearLayout event_type_lly;
	private static TextView event_type_edittext;
	private static EditText event_details_edittext;

	private ImageView choice_add_event;   //选择添加活动的图片
	private ImageView choice_switch;    //收费免费开关的图片

	private LinearLayout lly_name_act;

	private TextView surplus_result;    //剩余多少
	private RelativeLayout swith_iv;  //选择收费免费
	private RelativeLayout swith_lly;  //选择是否添加活动
	private static RelativeLayout rotate_relatvie;
	private TextView act_tv;     //活动文本框

	// 图片加载配置
	private static DisplayImageOptions optionA;
	// 类型图标按钮
	private static ImageButton im1, im2, im3, im4, im5, im6, im7, im8, im9;

	/**
	 * Code of the chosen type, "1" until an icon tap in ChangeButtonBac or a call to
	 * selectEventType overwrites it.
	 */
	public static String event_type_code = "1";
	/**
	 * Icon data from the last successful fetch, holding at least seven entries in each list; a
	 * holds the normal icons and b the ones shown when tapped. While it is null, icon taps do
	 * nothing.
	 */
	private static EventType evenType;
	/**
	 * Topic body set through setTopicValue; it must be set before onCreateView to appear, because
	 * initViewClickListener copies it once.
	 */
	private String contents;

	/**
	 * Static mode flags changed by switchSimple; complexSimple starts true and complex_simple
	 * starts at 0.
	 */
	public static boolean complexSimple = true;

	public static int complex_simple = 0;
	/**
	 * "E" selects the plain layout with the name row; any other value is shown as the topic title.
	 */
	public static String source = "E";
	
	/**
	 * Message code the fetch thread posts once the icon data passes its size checks.
	 */
	private static final int GET_TOPIC_SUCCESS = 15;

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that creates the
	 * fragment; the fetch thread posts here because Android views may only be changed from the UI
	 * thread.
	 */
	Handler eventTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			// Draws the default state: buttons 1 to 7 get a[0] to a[6], and buttons 8 and 9 get
			// photoId1 and photoId2. The size checks in getEventType guarantee that indexes 0 to 6
			// exist.
			case GET_TOPIC_SUCCESS:
				String first = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid=" +evenType.a.get(0).photoId;
				ImageLoader.getInstance().displayImage(first, im1,optionA);
				String second = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(1).photoId;
				ImageLoader.getInstance().displayImage(second, im2,optionA);
				String third = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(2).photoId;
				ImageLoader.getInstance().displayImage(third, im3,optionA);
				String fourth = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+evenType.a.get(3).photoId;
				ImageLoader.getInstance().displayImage(fourth, im4,optionA);
				String fifth = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(4).photoId;
				ImageLoader.getInstance().displayImage(fifth, im5,optionA);
				String sixth= "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(5).photoId;
				ImageLoader.getInstance().displayImage(sixth, im6,optionA);
				String seventh = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.a.get(6).photoId;
				ImageLoader.getInstance().displayImage(seventh, im7,optionA);
				String eigth = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.photoId1;
				ImageLoader.getInstance().displayImage(eigth, im8,optionA);
				String ninth = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="+ evenType.photoId2;
				ImageLoader.getInstance().displayImage(ninth, im9,optionA);
				
				break;
			}
			
		}
	};

	/**
	 * Order matters: initImage sets optionA before any image load, and init binds the buttons
	 * before the fetch starts, so its result always finds them bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simplefragment, container, false);
		mContext = this.getActivity();
		initImage();
		init(view);
		getEventType();
		return view;
	}

	/**
	 * Shared display options that cache icons in memory and on disk, so the repeated swaps in
	 * ChangeButtonBac can reuse downloaded images.
	 */
	private void initImage() {
		optionA = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	/**
	 * Runs the HTTP request off the main thread, with the user key from ApplicationSys appended.
	 * The result is kept only when both lists exist with at least seven entries. A null parse or a
	 * short list leaves evenType and the icons unchanged.
	 */
	private void getEventType() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String TopicUrl = "https://app.eventsite.example/mobile/bbgo/getTurnTableImage.do?key="
						+ ApplicationSys.userInforManager.getKey();
				eventTypeResult = HttpGetUtils.HttpGet(TopicUrl, "");
				EventType type = new Gson().fromJson(eventTypeResult, EventType.class);
				if (type != null && type.a != null && type.b != null
						&& type.a.size() >= 7 && type.b.size() >= 7) {
					// Assigned before posting, so the handler reads the new data.
					evenType = type;
					eventTypeHandler.sendEmptyMessage(GET_TOPIC_SUCCESS);
					eventTypeHandler.sendEmptyMessage(16);
				}
			}
		}).start();
	}

	/**
	 * 根据类型选择对话框的结果设置活动类型
	 */
	public static void selectEventType() {
		// Reads the selection that the type dialog left in its static fields. A null name falls
		// back to the fixed text "自习上课", and the code is copied whatever the name check finds.
		String event_type = EventTypeSelectorDialog.selectparamValue;
		if (event_type == null) {
			// The null checks let this run before any view exists; the text is then skipped, but
			// event_type_code is still updated.
			if (event_type_edittext != null) {
				event_type_edittext.setText("自习上课");
			}
		} else {
			if (event_type_edittext != null) {
				event_type_edittext.setText(event_type);
			}
		}
		event_type_code = EventTypeSelectorDialog.selectparamparamCode;
	}

	public void setTopicValue(String content) {
		this.contents = content;
	}

	// 初始化剩余字数显示
	public void onStart() {
		super.onStart();
		// The count is shown only for non-empty prefilled text. For example, 120 characters give
		// 500 - 120 = 380, "剩余380字". An empty field leaves the label as the layout sets it. The
		// value is not clamped, so 510 characters show -10.
		int length = event_details_edittext.getText().toString().length();
		int surplus = 500 - length;

		if (length != 0) {
			surplus_result.setText("剩余" + surplus + "字");
		}
	};

	// 初始化布局事件
	private void init(View view) {
		// topicFindView and findView must both run before initViewClickListener, which sets
		// listeners and visibility on the views they bind.
		topicFindView(view);
		findView(view);
		initViewClickListener();
	}

	// 初始化点击事件
	private void initViewClickListener() {
		event_starttime.setOnClickListener(this);
		event_number_of_people_lly.setOnClickListener(this);
		senior_Option.setOnClickListener(this);
		event_address_lly.setOnClickListener(this);
		event_type_lly.setOnClickListener(this);
		event_starttime_edittext.setOnClickListener(this);

		// Picks the layout variant: a topic source shows the topic row filled from source and
		// contents, while "E" shows the name row and hides the divider.
		if (!source.equals("E")) {
			topic_linear.setVisibility(View.VISIBLE);
			topic_edittext.setText(source);
			topic_content.setText(contents);
		} else {
			lly_name_act.setVisibility(View.VISIBLE);
			lines.setVisibility(View.GONE);
		}
	}

	// 找到 话题布局里面的控件
	private void topicFindView(View view) {
		topic_linear = (LinearLayout) view.findViewById(R.id.topic_linear);
		topic_edittext = (TextView) view.findViewById(R.id.topic_nick);
		topic_content = (TextView) view.findViewById(R.id.topic_content);
		lines = (View) view.findViewById(R.id.line1);
	}

	// 初始化找到布局里面的控件
	private void findView(View view) {
		// Each new view starts with enrolment and free both set to "Y", whatever the toggles were
		// on a previous view.
		isEnroll = "Y";
		isFree = "Y";

		lly_name_act = (LinearLayout) view.findViewById(R.id.lly_name_act);
		event_starttime = (LinearLayout) view.findViewById(R.id.event_starttime);
		event_starttime_edittext = (EditText) view.findViewById(R.id.event_starttime_edittext);
		
		// Fields are prefilled from DataModel's static values, so a rebuilt form shows whatever is
		// currently stored there.
		event_starttime_edittext.setText(DataModel.startTime);
		
		event_number_of_people_lly = (LinearLayout) view.findViewById(R.id.event_number_of_people_lly);
		event_number_of_people_edittext = (EditText) view.findViewById(R.id.event_number_of_people_edittext);
		
		event_number_of_people_edittext.setText(DataModel.num);
		
		senior_Option = (LinearLayout) view.findViewById(R.id.fill_in_more_lly);

		event_address_lly = (LinearLayout) view.findViewById(R.id.address_lly);
		event_Address_editText = (EditText) view.findViewById(R.id.address_ed);
		
		event_Address_editText.setText(DataModel.adress);

		ed_name_act = (EditText) view.findViewById(R.id.ed_name_act);
		ed_name_act.setText(DataModel.name);
		
		event_type_lly = (LinearLayout) view.findViewById(R.id.type_rel);

		event_details_edittext = (EditText) view.findViewById(R.id.event_details_edittext);
		event_details_edittext.setText(DataModel.detail);
		
		event_type_edittext = (TextView) view.findViewById(R.id.event_type_edittext);

		choice_add_event = (ImageView) view.findViewById(R.id.choice_add_event);
		choice_switch = (ImageView) view.findViewById(R.id.choice_switch);

		swith_lly = (RelativeLayout) view.findViewById(R.id.swith_lly);
		swith_iv = (RelativeLayout) view.findViewById(R.id.swith_iv);
		rotate_relatvie = (RelativeLayout) view.findViewById(R.id.rotate_relatvie);
		act_tv = (TextView) view.findViewById(R.id.act_tv);
		swith_iv.setOnClickListener(this);
		swith_lly.setOnClickListener(this);
		event_type_edittext.setText(DataModel.type);
		
		surplus_result = (TextView) view.findViewById(R.id.surplus_result);
		// There are nine icon buttons, but only the first seven get a tap listener; 8 and 9 only
		// display photoId1 and photoId2.
		im1 = (ImageButton) view.findViewById(R.id.telId1);
		im2 = (ImageButton) view.findViewById(R.id.telId2);
		im3 = (ImageButton) view.findViewById(R.id.telId3);
		im4 = (ImageButton) view.findViewById(R.id.telId4);
		im5 = (ImageButton) view.findViewById(R.id.telId5);
		im6 = (ImageButton) view.findViewById(R.id.telId6);
		im7 = (ImageButton) view.findViewById(R.id.telId7);
		im8 = (ImageButton) view.findViewById(R.id.telId8);
		im9 = (ImageButton) view.findViewById(R.id.telId9);

		im1.setOnClickListener(onclick);
		im2.setOnClickListener(onclick);
		im3.setOnClickListener(onclick);
		im4.setOnClickListener(onclick);
		im5.setOnClickListener(onclick);
		im6.setOnClickListener(onclick);
		im7.setOnClickListener(onclick);

		// EditText  页面 关于剩余字的算法和显示
		clickLiEd(event_details_edittext);
	}

	// 类型图标按钮的点击事件
	public View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Passes only the view id; ChangeButtonBac chooses what to do by id.
			ChangeButtonBac(view.getId());

		}
	};

	/**
	 * 改变图标按钮的图片，选中的按钮显示选中图片
	 */
	private static void ChangeButtonBac(int id) {
		// Taps made before the icon data arrives are ignored.
		if (evenType == null) {
			return;
		}
		// Each case records b[i].code, shows the tapped button's b icon and resets the other six
		// to their a icons, so only the tapped one shows a b icon. For example, tapping telId3
		// sets event_type_code to b[2].code, puts b[2]'s photo on im3, and puts a[0], a[1] and
		// a[3] to a[6] on the rest.
		switch (id) {
		case R.id.telId1:
			event_type_code =  evenType.b.get(0).code;
			String url70 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(0).photoId;
			ImageLoader.getInstance().displayImage(url70, im1, optionA);

			String url71 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url71, im2, optionA);

			String url72 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url72, im3, optionA);

			String url73 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url73, im4, optionA);

			String url74 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url74, im5, optionA);

			String url75 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url75, im6, optionA);

			String url76 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url76, im7, optionA);

			break;
		case R.id.telId2:
			event_type_code = evenType.b.get(1).code;
			String url60 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url60, im1, optionA);

			String url61 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(1).photoId;
			ImageLoader.getInstance().displayImage(url61, im2, optionA);

			String url62 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url62, im3, optionA);

			String url63 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url63, im4, optionA);

			String url64 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url64, im5, optionA);

			String url65 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url65, im6, optionA);

			String url66 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url66, im7, optionA);

			break;
		case R.id.telId3:
			event_type_code = evenType.b.get(2).code;
			String url50 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url50, im1, optionA);

			String url51 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url51, im2, optionA);

			String url52 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(2).photoId;
			ImageLoader.getInstance().displayImage(url52, im3, optionA);

			String url53 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url53, im4, optionA);

			String url54 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url54, im5, optionA);

			String url55 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url55, im6, optionA);

			String url56 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url56, im7, optionA);
			break;
		case R.id.telId4:
			event_type_code = evenType.b.get(3).code;
			String url40 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url40, im1, optionA);

			String url41 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url41, im2, optionA);

			String url42 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url42, im3, optionA);

			String url43 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(3).photoId;
			ImageLoader.getInstance().displayImage(url43, im4, optionA);

			String url44 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url44, im5, optionA);

			String url45 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url45, im6, optionA);

			String url46 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url46, im7, optionA);
			break;
		case R.id.telId5:
			event_type_code = evenType.b.get(4).code;
			String url30 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url30, im1, optionA);

			String url31 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url31, im2, optionA);

			String url32 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url32, im3, optionA);

			String url33 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url33, im4, optionA);

			String url34 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(4).photoId;
			ImageLoader.getInstance().displayImage(url34, im5, optionA);

			String url35 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url35, im6, optionA);

			String url36 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url36, im7, optionA);
			break;
		case R.id.telId6:
			event_type_code = evenType.b.get(5).code;
			String url20 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url20, im1, optionA);

			String url21 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url21, im2, optionA);

			String url22 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url22, im3, optionA);

			String url23 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url23, im4, optionA);

			String url24 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url24, im5, optionA);

			String url25 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(5).photoId;
			ImageLoader.getInstance().displayImage(url25, im6, optionA);

			String url26 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(6).photoId;
			ImageLoader.getInstance().displayImage(url26, im7, optionA);
			break;
		case R.id.telId7:
			event_type_code = evenType.b.get(6).code;
			String url10 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(0).photoId;
			ImageLoader.getInstance().displayImage(url10, im1, optionA);

			String url11 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(1).photoId;
			ImageLoader.getInstance().displayImage(url11, im2, optionA);

			String url12 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(2).photoId;
			ImageLoader.getInstance().displayImage(url12, im3, optionA);

			String url13 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(3).photoId;
			ImageLoader.getInstance().displayImage(url13, im4, optionA);

			String url14 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(4).photoId;
			ImageLoader.getInstance().displayImage(url14, im5, optionA);

			String url15 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.a.get(5).photoId;
			ImageLoader.getInstance().displayImage(url15, im6, optionA);

			String url16 = "http://app.eventsite.example/mobile/ios/photos/photoDown.do?phid="
					+ evenType.b.get(6).photoId;
			ImageLoader.getInstance().displayImage(url16, im7, optionA);

			break;
		// Ids other than telId1 to telId7 change nothing.
		default:
			break;
		}
	}

	/**
	 * 显示活动详情剩余字数量
	 * 
	 * @param edittext
	 */
	private void clickLiEd(EditText edittext) {
		// Recomputes the count from the whole current text, not from the changed range; for
		// example, typing up to 42 characters shows "剩余458字".
		edittext.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String result = edittext.getText().toString();
				int resultNum = result.length();
				int surplusInt = 500 - resultNum;
				surplus_Result = surplusInt + "";
				surplus_result.setText("剩余" + surplus_Result + "字");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 判断提交的数据不能为空
	public static boolean judgeDataIsOk() {
		// Fails only on an exactly empty string, so a null value, as before collectDta first runs,
		// passes. eventType never fails here because collectDta appends "2". eventRelease is
		// trimmed, so whitespace-only details fail, while a whitespace-only name passes.
		if ("".equals(eventNmae) || "".equals(eventTiem) || "".equals(eventNum)
				|| "".equals(eventAddress) || "".equals(eventType) || "".equals(eventRelease)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 汇集所有填写的资料
	 */
	public static void collectDta() {
		// Needs a built view, since it reads the static widgets directly.
		eventNmae = ed_name_act.getText().toString();
		// Clears the field when it holds the word null; eventNmae was read just before and keeps
		// that text.
		if(ed_name_act.getText().toString().equals("null")){
			ed_name_act.setText("");
		}
		eventTiem = event_starttime_edittext.getText().toString();
		eventNum = event_number_of_people_edittext.getText().toString();
		eventAddress = event_Address_editText.getText().toString();
		// The type text gets a fixed "2" appended; for example, "自习上课" becomes "自习上课2".
		eventType = event_type_edittext.getText().toString() + "2";
		eventRelease = event_details_edittext.getText().toString().trim();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.address_lly:
			// The field is made focusable in touch mode before requestFocus so that it can take
			// focus; the inherited showInputMethod then opens the keyboard.
			event_Address_editText.setFocusable(true);
			event_Address_editText.setFocusableInTouchMode(true);
			event_Address_editText.requestFocus();
			showInputMethod(event_Address_editText, getActivity());
			break;
		case R.id.type_rel:  // 点击选择活动类型显示
			// The listener passed here has an empty onUpdate, so nothing on this screen changes
			// when the dialog calls back.
			new EventTypeSelectorDialog(getActivity(), "", updateListener).show();
			break;
		case R.id.event_starttime_edittext:   // 点击显示时间开始
			// The picker is seeded with the current time from getNewTime and is given the
			// start-time field.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					getActivity(), getNewTime());
			dateTimePicKDialog.dateTimePicKDialog(event_starttime_edittext, "");
			break;
		case R.id.swith_iv:
			// Flips the free/paid flag together with the switch image and label. The == checks
			// match only while isFree holds the literal "Y" or "N" assigned in this class; any
			// other value matches neither branch, and the tap does nothing.
			if (isFree == "Y") {
				choice_switch.setBackgroundResource(R.drawable.switch_off);
				act_tv.setText("收费活动");
				isFree = "N";
			} else if (isFree == "N") {
				choice_switch.setBackgroundResource(R.drawable.switch_on);
				act_tv.setText("免费活动");
				isFree = "Y";
			}
			break;


		case R.id.event_number_of_people_lly:   // 点击人数选择框响应
			event_number_of_people_edittext.setFocusable(true);
			event_number_of_people_edittext.setFocusableInTouchMode(true);
			event_number_of_people_edittext.requestFocus();
			showInputMethod(event_number_of_people_edittext, getActivity());

			break;

			// 选择是否报名
		case R.id.swith_lly:  
			// Same toggle as for isFree, with the same reliance on the literals, but only the
			// switch image changes and no label is updated.
			if (isEnroll == "Y") {
				choice_add_event.setBackgroundResource(R.drawable.switch_off);
				isEnroll = "N";
			} else if (isEnroll == "N") {
				choice_add_event.setBackgroundResource(R.drawable.switch_on);
                   isEnroll = "Y";
			}
			break;
		default:
			break;
		}
	}

	private String getNewTime() {
		// The pattern gives year 年, month 月 and day 日, then four spaces, then the 24-hour time as
		// HH:mm.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		return str;
	}
	
	// 类型选择对话框的回调
	private EventTypeSelectorDialog.UpdateListener updateListener = new EventTypeSelectorDialog.UpdateListener() {

		// Empty body, so the dialog's update callback has no effect on this form.
		@Override
		public void onUpdate() {
		}
	};

	// 切换到简单模式
	public static void switchSimple() {
		// Sets the static mode flags; complex_simple becomes 2 here, against its initial 0.
		complexSimple = true;
		complex_simple = 2;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resets source so that the next view built shows the plain layout, unless source is set
		// again before then.
		source = "E";
	}
}
