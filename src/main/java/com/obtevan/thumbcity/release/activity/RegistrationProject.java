/*
 * Screen for entering registration items, each with a time, a count, a type and an on/off purchase
 * flag, and listing them below the form. The item list is a public static field: onCreate adopts
 * ReleaseEventActivity.list when it is non-empty, and otherwise keeps the fresh list made in
 * findView. The add button validates the three fields, builds a Registration and rebuilds the
 * adapter over that list. The done button calls ReleaseEventActivity.setList before finishing,
 * while back just finishes.
 */
package com.obtevan.thumbcity.release.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.view.DateTimePickDialogUtil;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.release.adapter.RegistrationAdapter;
import com.obtevan.thumbcity.release.jsonbean.Registration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RegistrationProject extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout select_number_lly;

	private LinearLayout act_type_lly;

	private EditText act_type_ed;

	private LinearLayout event_time;
	private EditText event_textview_time;

	private Button addButton;

	private EditText evemt_num;

	/**
	 * Purchase switch state, starting on; it is copied into each new Registration and flipped by
	 * each swith_rel click.
	 */
	private boolean swithiv = true;

	private Resources resources;
	private ImageButton btnBack;
	private TextView tvComplete, tvTitle;
	static String number;
	static int ticketCount = 0;
	/**
	 * Set to 0 or 1 by each switch toggle; it is not written until the first toggle.
	 */
	static int on_off;

	// 设置开关
	private RelativeLayout swith_rel;
	private ImageView swith_iv;
	private static final String TAG = "RegistrationProject";

	private NoScrollListView listView;

	public static List<Registration> list;
	private RegistrationAdapter Adapter;
	/**
	 * Static so goneLinearLayout can hide the list container from outside; it holds the view of
	 * the most recently created instance.
	 */
	private static LinearLayout listview_lin;
	
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration_activity);

		init();
		// 初始化adapter数据
		if (ReleaseEventActivity.list.size() != 0) {
			listView.setVisibility(View.VISIBLE);
			listview_lin.setVisibility(View.VISIBLE);
			list = ReleaseEventActivity.list;
			Adapter = new RegistrationAdapter(list, this, "RegistrationProject");
			listView.setAdapter(Adapter);

		}

	}

	@SuppressLint("ResourceAsColor")
	private void findView() {

		btnBack = (ImageButton) findViewById(R.id.ivbtn_back_registration);
		tvComplete = (TextView) findViewById(R.id.tv_done_registration);
		
		swith_rel = (RelativeLayout) findViewById(R.id.swith_rel);
		swith_iv = (ImageView) findViewById(R.id.swith_iv);

		select_number_lly = (LinearLayout) findViewById(R.id.select_number_lly);

		act_type_lly = (LinearLayout) findViewById(R.id.act_type_lly);
		act_type_ed = (EditText) findViewById(R.id.act_type_ed);

		event_time = (LinearLayout) findViewById(R.id.event_time);
		event_textview_time = (EditText) findViewById(R.id.event_textview_time);

		addButton = (Button) findViewById(R.id.add_button);
		int b = getResources().getColor(R.color.white);
		addButton.setTextColor(b);

		evemt_num = (EditText) findViewById(R.id.edittext_num);
		listView = (NoScrollListView) findViewById(R.id.listview_add);
		
		listview_lin = (LinearLayout) findViewById(R.id.listview_lin);
		int lins = getResources().getColor(R.color.whith_word);
		listview_lin.setBackgroundColor(lins);
		
		// Replaced in onCreate when ReleaseEventActivity already holds items.
		list = new ArrayList<Registration>();

	}

	private void initViewOnClickListener() {
		btnBack.setOnClickListener(this);
		tvComplete.setOnClickListener(this);
		swith_rel.setOnClickListener(this);
		select_number_lly.setOnClickListener(this);
		act_type_lly.setOnClickListener(this);
		event_time.setOnClickListener(this);
		addButton.setOnClickListener(this);
	}

	private void init() {
		resources = getResources();
		findView();
		initViewOnClickListener();
	}
	
	/**
	 * Needs findView to have run in some instance, otherwise listview_lin is null.
	 */
	public static void goneLinearLayout() {
		listview_lin.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.select_number_lly:
			// 输入框获取焦点
			evemt_num.setFocusable(true);
			evemt_num.setFocusableInTouchMode(true);
			evemt_num.requestFocus();
			showInputMethod(evemt_num);
			break;

		case R.id.act_type_lly:
			act_type_ed.setFocusable(true);
			act_type_ed.setFocusableInTouchMode(true);
			act_type_ed.requestFocus();
			showInputMethod(act_type_ed);
			break;

		case R.id.add_button:
			if (JudgeTextViewEmpty()) {
				addData();
			}
			break;

		case R.id.ivbtn_back_registration:// 返回活动未完成编辑
			finish();
			break;
		case R.id.tv_done_registration:// 完成编辑
			
			ReleaseEventActivity.setList();
			finish();
			break;
		case R.id.event_time:
			DateTimePickDialogUtil dateTimePicKDialo = new DateTimePickDialogUtil(
					this, getNewTime());
			dateTimePicKDialo.dateTimePicKDialog(event_textview_time, "");
			break;

		case R.id.swith_rel:// 设置开关的切换
			if (swithiv) {
				swith_iv.setBackgroundResource(R.drawable.switch_off);
				on_off = 0;
				swithiv = false;

			} else if (!swithiv) {
				swith_iv.setBackgroundResource(R.drawable.switch_on);
				on_off = 1;
				swithiv = true;
			}
			break;

		}
	}

	/**
	 * Current time in the picker's text pattern, used as the dialog's starting value.
	 */
	private String getNewTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Checks every field without stopping early, so one tap shows a toast for each empty field;
	 * returns true only if all three have text.
	 */
	private boolean JudgeTextViewEmpty() {// 判断是否为空
		boolean Complete = false;
		String eventtime = event_textview_time.getText().toString();// 时间
		String eventnum = evemt_num.getText().toString();// 数量
		String eventType = act_type_ed.getText().toString();// 类型

		boolean event_time;
		boolean evemtnum;
		boolean event_type;

		if (eventtime.length() != 0) {
			event_time = true;
		} else {
			event_time = false;
			showToast(this, "时间不能为空"); // 错误提示
		}

		if (eventnum.length() != 0) {
			evemtnum = true;
		} else {
			evemtnum = false;
			showToast(this, "数量不能为0"); // 错误提示
		}

		if (eventType.length() != 0) {
			event_type = true;
		} else {
			event_type = false;
			showToast(this, "类型不能为空"); // 错误提示
		}

		if (event_time && evemtnum && event_type) {
			Complete = true;
		}
		return Complete;

	}

	@SuppressLint("ResourceAsColor")
	private void addData() {// 添加数据

		// A non-numeric count such as "abc" makes parseInt throw, and the add is dropped with no
		// message.
		int num;
		try {
			num = Integer.parseInt(evemt_num.getText().toString());
		} catch (NumberFormatException e) {
			return;
		}
		Registration registration = new Registration();

		registration.setTime(event_textview_time.getText().toString());
		registration.setNum(num);
		registration.setType(act_type_ed.getText().toString());
		
		boolean b = swithiv;
		registration.setPurchase(b);
		
		String strunm = evemt_num.getText().toString();
		// Rejects zero written with one to three digits; e.g. "05" parses to 5 and is added.
		if (!strunm.equals("0") && !strunm.equals("00") && !strunm.equals("000")) {

			listview_lin.setVisibility(View.VISIBLE);

			list.add(registration);

			// A new adapter is set over the same list on each add so the new row is shown.
			Adapter = new RegistrationAdapter(list, this, "RegistrationProject");
			listView.setVisibility(View.VISIBLE);

			listView.setAdapter(Adapter);

			// The form is cleared only after a successful add, so a rejected entry stays in place
			// to be corrected.
			event_textview_time.setText("");
			evemt_num.setText("");
			act_type_ed.setText("");
		} else {
			showToast(this, "数量不能为0"); // 错误提示
		}
		
	}

}
