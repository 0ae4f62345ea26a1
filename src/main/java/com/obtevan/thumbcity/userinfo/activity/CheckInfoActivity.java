/*
 * Collects the first step of a verification form: birthday, school year, education system, name
 * and email, and shows the mobile number passed in. Tapping a row opens a date picker, a year
 * dialog or an education-system dialog, and each dialog's callback stores the chosen value in a
 * field and displays it. When the "next" title bar item is tapped, gotoPhoto checks that every
 * value is filled and that the email matches a pattern. It then forwards all values to
 * SchoolAuthenticationPhotoActivity and closes this screen. A "fail" extra equal to "1" reveals
 * the rejection reason from the "refuseCause" extra.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.userinfo.dialog.CheckInfoDiallog;
import com.obtevan.thumbcity.userinfo.dialog.EductionalSystmeSelectorDialog;
import com.obtevan.thumbcity.userinfo.interfaces.IUpdateListener;

import java.util.Calendar;
import java.util.Date;

public class CheckInfoActivity extends BaseActivity implements IUpdateListener {
	private Context mContext;
	private RelativeLayout LayoutBirthday, school_time, LayoutEducationSystem;
	private TextView tvBirthday, tvYear, tvEducationSystem,cash_tv,mPeoples;
	private EductionalSystmeSelectorDialog mEductionalSystmeSelectorDialog;
	private ImageButton btnBack;
	private TextView tvTitle, tvRightTitle;
	private EditText login_email, login_name;
	private String strBirthday, strSchoolTime, strEduSys;
	/**
	 * fial holds the "fail" extra; only the value "1" makes initView show refuseCause in cash_tv.
	 */
	private String mobile,refuseCause,fial;
	private Intent intents;
	private TextView mobile_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.check_info);
		
		mContext = this;
		intents = getIntent();
		mobile = intents.getStringExtra("mobile");
		refuseCause = this.getIntent().getStringExtra("refuseCause");
		fial = intents.getStringExtra("fail");
		View rootview = findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) rootview.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) rootview.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView) rootview
				.findViewById(R.id.tv_done_titlebar);
		tvTitle.setText("信息验证(1/2)");
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("下一步");
		findView();
		initView();
	}
	private void findView() {
		LayoutBirthday = (RelativeLayout) findViewById(R.id.userinfo_mainpage_layout_birthday);
		school_time = (RelativeLayout) findViewById(R.id.userinfo_mainpage_layout_schooltime);
		tvBirthday = (TextView) findViewById(R.id.userinfo_mainpage_check_auth);
		tvYear = (TextView) findViewById(R.id.userinfo_mainpage_years);
		LayoutEducationSystem = (RelativeLayout) findViewById(R.id.userinfo_mainpage_layout_school_zhi);
		tvEducationSystem = (TextView) findViewById(R.id.userinfo_mainpage_check_education_value);
		cash_tv = (TextView) findViewById(R.id.cash_tv);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		mPeoples = (TextView) findViewById(R.id.peroples);
		login_name = (EditText) findViewById(R.id.login_name);
		login_email = (EditText) findViewById(R.id.login_email);
	}
	private void initView() {
		
		LayoutBirthday.setOnClickListener(clickListener);
		school_time.setOnClickListener(clickListener);
		LayoutEducationSystem.setOnClickListener(clickListener);
		tvRightTitle.setOnClickListener(clickListener);
		btnBack.setOnClickListener(clickListener);
		// For any other value, cash_tv keeps the visibility set in the layout.
		if (fial.equals("1")) {
			cash_tv.setVisibility(View.VISIBLE);
			cash_tv.setText("驳回原因："+refuseCause);
		}
		mobile_tv.setText(mobile);
	}
	/**
	 * One listener serves all five clickable views and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_mainpage_layout_birthday:
				showBirthDaySelectDialog();
				break;
			case R.id.userinfo_mainpage_layout_schooltime:
				// 弹出对话框让用户选择时间,然后更新界面
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(new Date());
				// The dialog gets the current year as a string and reports the chosen value back
				// through updateListener.
				CheckInfoDiallog mCheckInfoDiallog = new CheckInfoDiallog(
						mContext, calendar.get(Calendar.YEAR) + "",
						updateListener);
				mCheckInfoDiallog.show();
				break;
			case R.id.userinfo_mainpage_layout_school_zhi:
				showEducationSystemSelectDialog();
				break;
			case R.id.btn_back_titlebar:
				finish();
				break;
			case R.id.tv_done_titlebar://下一步
				gotoPhoto();
				break;
			}
		}
	};
	/**
	 * Sets strSchoolTime, which checkInfoForNextStep requires, and mirrors it in tvYear.
	 */
	private CheckInfoDiallog.UpdateListener updateListener = new CheckInfoDiallog.UpdateListener() {

		@Override
		public void onUpdate(String value) {
			strSchoolTime = value;
			tvYear.setText(strSchoolTime);
		}
	};

	private DatePickerDialog.OnDateSetListener birthdaySetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based, hence the +1, and nothing is zero-padded:
			// monthOfYear 11 with dayOfMonth 9 ends the string in "-12-9".
			strBirthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
			tvBirthday.setText(strBirthday);
		}
	};

	private void gotoPhoto() {
		// The completeness check runs before the pattern check, so an empty email gets the general
		// notice rather than the format toast.
		if (checkInfoForNextStep()) {
			// The pattern needs an alphanumeric first and last character on each side of the @,
			// and a domain that ends in a dot followed by letters. The untrimmed text is matched,
			// so surrounding spaces fail here even though the extra sent on is trimmed.
			String regEx = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
			if (!login_email.getText().toString().matches(regEx)) {
				Toast.makeText(CheckInfoActivity.this, "邮件格式有误",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 跳到下一页面
			Intent intent = new Intent(mContext,
					SchoolAuthenticationPhotoActivity.class);
			// The birthday, year and education system extras are read back from the TextViews,
			// which the callbacks set to the same strings as the fields.
			intent.putExtra("mobile", mobile);
			intent.putExtra("name", login_name.getText().toString().trim());
			intent.putExtra("email", login_email.getText().toString().trim());
			intent.putExtra("birthday", tvBirthday.getText().toString().trim());
			intent.putExtra("schoolTime", tvYear.getText().toString().trim());
			intent.putExtra("eduSys", tvEducationSystem.getText().toString()
					.trim());
			mContext.startActivity(intent);
			// Finishing removes this step from the back stack, so leaving the photo step does not
			// return here.
			this.finish();

		} else {
			Toast.makeText(CheckInfoActivity.this,
					R.string.userinfo_auth_notice, Toast.LENGTH_SHORT).show();
		}
	}


	private boolean checkInfoForNextStep() {
		// All five values must be non-empty. For example, with a birthday picked but no school
		// year, the first group is false, so the result is false and gotoPhoto shows
		// userinfo_auth_notice.
		return !(TextUtils.isEmpty(strBirthday) || TextUtils
				.isEmpty(strSchoolTime)) 
				&& !TextUtils.isEmpty(strEduSys) 
				&& !TextUtils.isEmpty(login_name.getText().toString().trim())
				&& !TextUtils.isEmpty(login_email.getText().toString().trim());
	}

	private void showBirthDaySelectDialog() {
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		new DatePickerDialog(this, birthdaySetListener, mYear, mMonth, mDay)
				.show();
	}

	private void showEducationSystemSelectDialog() {
		// The dialog is kept in a field because onUpdate reads its selection back from it.
		mEductionalSystmeSelectorDialog = new EductionalSystmeSelectorDialog(
				this, this);
		mEductionalSystmeSelectorDialog.show();
	}

	@Override
	public void onUpdate() {
		strEduSys = mEductionalSystmeSelectorDialog.getSelectedText();
		tvEducationSystem.setText(strEduSys);
	}

}
