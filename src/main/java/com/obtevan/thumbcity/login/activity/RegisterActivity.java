/*
 * Runs the registration screen as a chain of steps driven by messages to mHandler. Requesting an
 * SMS code sends a GET request and starts a countdown of about 60 seconds on the send button. A
 * successful reply stores sendCode, sendTime and firstMobile. Register checks the inputs locally,
 * then sends a confirm-code GET request that includes those three stored values. If the server
 * accepts it, MSG_REGISTER triggers a POST request. On success the account is saved, login status
 * is set, and the user-info screen opens, tagged as coming from registration.
 */
package com.obtevan.thumbcity.login.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.event.activity.UsersActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private static final String TAG = "RegisterActivity";
	//the all message.
	private static final int MSG_GET_VERIFY = 99;
	/**
	 * Step codes that mHandler handles: confirming the code, one countdown tick, and the final
	 * register request.
	 */
	private static final int MSG_COMFIRM_VERIFY = 100;
	private static final int MSG_WAIT = 101;
	private static final int MSG_REGISTER = 102;

	/**
	 * Countdown length in seconds; waitVerify runs one tick per 1000 ms.
	 */
	private static final int MAX_WAIT_SECOND = 60;
	/**
	 * Only the input length is compared against this; neither request path calls isPhone.
	 */
	private static final int MAX_PHONE_NUMBER = 11;
	private Button btnSendVerify;
	private Button btnRegister;
	private EditText etPhoneNumber;
	private EditText etPassword;
	private EditText etVerify;
	private ImageButton btnBack;
	private TextView tvTitle;
	private CheckBox cbProtocol;
	private ImageView imgNickName;
	//sms code on phone get user.
	private String sendCode;
	/**
	 * Filled by resultHandlerReqVerify on status 1 and sent back in confirmVerify; if no code
	 * request has succeeded yet, they are still null when confirmVerify runs.
	 */
	private String sendTime;
	//to get mobile phone number.
	private String firstMobile;
	/**
	 * Set both when a code is requested and when register is clicked; register() and the account
	 * save use whatever value was set last.
	 */
	private String phoneNumber=null;
	private String passWord=null;

	//the send verify code is no repeat for one time.
	private int waitSeconds = MAX_WAIT_SECOND;
	private String strVerifyCodeNote;

	private Context mContext;
	private Resources mResources;
	private IAccountInfoManager userInforManager;
	private TextView userAgree;
	
	/**
	 * 进入用户条款
	 */
	private View.OnClickListener userAgreeListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(RegisterActivity.this,UsersActivity.class);
			startActivity(intent);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_registerpage);
        ApplicationSys.getInstance().addActivity(this);
        init();
	}
	//init part of data for register.
	private void init(){

		initData();
		findView();
		initView();

	}
	//init part of data for register.
	private void initData() {
		mContext = this;
		mResources = getResources();
		strVerifyCodeNote = mResources.getString(R.string.login_regester_verifycode);
		userInforManager = ApplicationSys.userInforManager;
	}
	private void findView() {

		View view = findViewById(R.id.login_regesterpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		cbProtocol = (CheckBox) findViewById(R.id.login_regester_checkbox);
		btnSendVerify = (Button) findViewById(R.id.login_regesterpage_sendverify);
		btnRegister = (Button) findViewById(R.id.login_regester_regester);
		etPhoneNumber = (EditText) findViewById(R.id.login_regesterpage_phonenumber);
		etPassword = (EditText) findViewById(R.id.login_regester_password);
		etVerify = (EditText) findViewById(R.id.login_regester_verify);
		userAgree=(TextView)findViewById(R.id.useragree);
		imgNickName = (ImageView) findViewById(R.id.userinfo_baseinfo_check_nickname);
	}

	private void initView() {
		tvTitle.setText(R.string.login_regester_regester);
		// Same live ok/error icon as on the login screen; it does not block either request.
		etPhoneNumber.addTextChangedListener(new PhoneChange());
		btnBack.setOnClickListener(backClickListener);
		userAgree.setOnClickListener(userAgreeListener);
		cbProtocol.setOnCheckedChangeListener(checkListener);
		btnSendVerify.setOnClickListener(clickListener);
		btnRegister.setOnClickListener(clickListener);
	}
		private View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		};

		/**
		 * Does nothing on a toggle; registerWithChecking reads cbProtocol.isChecked() when the
		 * user submits.
		 */
		private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		};

	private boolean isPhone(CharSequence inputText) {
		// Same pattern as LoginActivity: 11 digits starting with 13, 15 (not followed by 4), 17 or
		// 18.
		Pattern p=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");   
		Matcher m = p.matcher(inputText);
		return m.matches();
	} 

	private class PhoneChange implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Boolean isp;
			if(TextUtils.isEmpty(s)){
				imgNickName.setVisibility(View.GONE);
			}else {
				isp = isPhone(s);
				imgNickName.setVisibility(View.VISIBLE);
				imgNickName.setImageResource(isp?R.drawable.ok:R.drawable.error);
			}
		}
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_regesterpage_sendverify:
				requestVerifyCode();
				break;
			case R.id.login_regester_regester:
				registerWithChecking();
				break;
			default:
				break;
			}
		}
	};
	private void requestVerifyCode(){
		phoneNumber = etPhoneNumber.getText().toString();
		// The length must be exactly 11. For example a 10-character entry such as "1381234567"
		// shows the check-phone dialog and no request is made.
		if(phoneNumber.length() == MAX_PHONE_NUMBER){
			mHandler.sendEmptyMessage(MSG_GET_VERIFY);
		}else{
			new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_regester_checkphone), null).show();
		}
	}
	private void registerWithChecking() {
		// Checked in order: phone length, then a password of at least 6 characters, then the
		// protocol box. Only the first check that fails shows its dialog.
		if(etPhoneNumber.getText().length() == MAX_PHONE_NUMBER){
			if(etPassword.getText().length() >= 6){
				if(cbProtocol.isChecked()){
					phoneNumber=etPhoneNumber.getText().toString();
					passWord=etPassword.getText().toString();
					// Registration starts by confirming the SMS code, not by registering. The
					// dialog opened next stays open until the confirm step fails or the register
					// reply arrives.
					mHandler.sendEmptyMessage(MSG_COMFIRM_VERIFY);
					showDialog(mContext, mContext.getResources().getString(R.string.login_regester_registing));
				}else {
					new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_regester_checkprotocal), null).show();
				}
			}else{
				new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_regester_checkpsw), null).show();
			}
		}else{
			new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_regester_checkphone), null).show();
		}
	}
	/**
	 * Runs every step on the main thread. MSG_WAIT re-posts itself from waitVerify, so the
	 * countdown keeps going without further input.
	 */
	private Handler	mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case MSG_GET_VERIFY:
				getVerify();
				break;
			case MSG_WAIT:
				waitVerify();
				break;
			case MSG_COMFIRM_VERIFY:
				confirmVerify();
				break;
			case MSG_REGISTER:
				register();
				break;
			default:break;
			}
		}
	};

	private void register(){
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("password", passWord);
		pairs.put("mobile", phoneNumber);
		String url = HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/user/register.do",pairs,"UTF-8");
		// The parameters travel in the URL query; the POST body is an empty string.
		new HttpPostAsyncTask(url, "", resultHandlerRegister).execute();
	}

	HttpPostAsyncTask.ResultHandler resultHandlerRegister = new HttpPostAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// Starts at 0, so a null reply, unparsable JSON or a missing status all show the
			// generic error.
			int resultCode = 0;
			String msg = mResources.getString(R.string.detailactivity_menudialog_err);
			Logger.d(TAG, "register string:" + result);
			if(result != null){
				try {
					JSONObject resultObject = new JSONObject(result);
					resultCode = resultObject.optInt("status");
					if(resultCode != 1){
						msg = resultObject.optString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Closes the dialog opened in registerWithChecking before either branch runs.
			dissmissDialog();
			if(resultCode != 1){
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}//保存信息
			else{
				userInforManager.initAccountInfo(result, phoneNumber, passWord);
				// Unlike the login screen, this also marks the user as logged in.
				userInforManager.setLoginStatus(true);
				Toast.makeText(getApplicationContext(), R.string.login_regester_registerok, Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The user-info screen is addressed by package and class name strings, and the
				// "tag" extra tells it the user arrived from registration.
				ComponentName name=new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.userinfo.activity.UserBaseInfoActivity");
				Bundle bundle = new Bundle();
				bundle.putString("tag", "RegisterActivity");
				intent.putExtras(bundle);
				intent.setComponent(name);
				// Finishing first removes the registration screen from the back stack before the
				// next screen opens.
				RegisterActivity.this.finish();
				mContext.startActivity(intent);
				if(ApplicationSys.msgServer != null){
					ApplicationSys.msgServer.Login(userInforManager.getUserId(),userInforManager.getPassWord());
				}
			}
		}
	};
	private void confirmVerify(){
		// Grey text marks the code as being checked; resultHandlerConfrimVerify sets the normal
		// color back whatever the outcome.
		etVerify.setTextColor(mResources.getColor(R.color.textcolor_light_grey));
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("submitCode", etVerify.getText().toString());
		pairs.put("mobile", etPhoneNumber.getText().toString());
		pairs.put("sendCode", sendCode);
		pairs.put("sendTime", sendTime);
		pairs.put("firstMobile", firstMobile);
		String url = HttpApi.wrapGetParameter("http://app.service.example/mobile/ios/user/comfirmCode.do", pairs, "UTF-8");
		Logger.d(TAG, "confirm url=" + url);
		new HttpGetAsyncTask(resultHandlerConfrimVerify).execute(url);
	}
	private HttpGetAsyncTask.ResultHandler resultHandlerConfrimVerify = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			// The normal color is restored before the result is checked, so it happens for
			// failures too.
			etVerify.setTextColor(mResources.getColor(R.color.login_loginpage_edittext_color));
			int resultCode = 0;
			String msg = mResources.getString(R.string.detailactivity_menudialog_err);
			Logger.d(TAG, "confirm RESULT=" + result);
			if( result != null){
				try {
					JSONObject resultObject = new JSONObject(result);
					resultCode = resultObject.optInt("status");
					if(resultCode != 1){
						msg = resultObject.optString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(resultCode != 1){
				dissmissDialog();
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}else{
				// Only a confirmed code moves on to register(); a failed confirm closes the dialog
				// here because the register step will not run.
				mHandler.sendEmptyMessage(MSG_REGISTER);
			}
		}
	};
	/**
	 * Trace: the first tick shows 60 and leaves 59, and later ticks show 59 down to 1. The tick
	 * that shows 0 drops the count to -1, so the text is replaced with the resend label straight
	 * away. The button is then enabled again and the count reset to 60, about 60 seconds after the
	 * first tick.
	 */
	private void waitVerify(){
		btnSendVerify.setText(new StringBuilder().append(waitSeconds).append(
				mResources.getString(R.string.login_regester_second)).toString());
		waitSeconds--;
		if(waitSeconds >= 0){
			mHandler.sendEmptyMessageDelayed(MSG_WAIT, 1000);
		}else{
			btnSendVerify.setText(mResources.getString(R.string.login_regester_resend));
			btnSendVerify.setBackgroundResource(R.drawable.shape_cornerreangel_stroke_transparent);
			btnSendVerify.setEnabled(true);
			waitSeconds = MAX_WAIT_SECOND;
		}
	}

	private void getVerify() {
		// Disabling the button first stops a second tap from starting another countdown. The
		// countdown starts at once and runs no matter what the server replies.
		btnSendVerify.setEnabled(false);
		mHandler.sendEmptyMessage(MSG_WAIT);
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("mobile", phoneNumber);
		pairs.put("type", "register");
		String url = HttpApi.wrapGetParameter("http://app.service.example/mobile/ios/user/sendCode.do",pairs,"UTF-8");
		new HttpGetAsyncTask(resultHandlerReqVerify).execute(url);
	}
	private HttpGetAsyncTask.ResultHandler resultHandlerReqVerify = new HttpGetAsyncTask.ResultHandler() {	

		@Override
		public void handleResult(String result) {
			int resultCode = 0;
			String msg = mResources.getString(R.string.detailactivity_menudialog_err);
			Logger.d(TAG, "RESULT=" + result);
			if(result != null){
				try {
					JSONObject resultObject;
					resultObject = new JSONObject(result);
					// getInt and getString throw when a key is missing. If status is 1 but a code
					// field is absent, resultCode is already 1, so no dialog appears and only the
					// fields read before the missing one are updated.
					resultCode = resultObject.getInt("status");
					if(resultCode == 1){
						sendCode = resultObject.getString("sendCode");
						sendTime = resultObject.getString("sendTime");
						firstMobile = resultObject.getString("firstMobile");
					}else {
						msg = resultObject.getString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On success nothing is shown; the running countdown is the only feedback.
			if(resultCode != 1){
				new CommonDialogConfirm(mContext, null, msg, null).show();
			}
		}
	};
}
