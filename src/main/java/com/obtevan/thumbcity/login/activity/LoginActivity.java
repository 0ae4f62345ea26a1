/*
 * Runs the login screen: it shows a phone and password form, restores the saved mobile number when
 * the save-account preference is on, and marks the typed number with an ok or error icon as it
 * changes. Creating the screen also starts MessageService. A login click stores the inputs in
 * fields and posts MSG_LOGIN to mHandler, which sends a GET request through HttpGetAsyncTask.
 * loginResultHandler reads the JSON reply. On status 1 it saves the account, signs in to the
 * message server if one exists, and closes the screen; on any other status it shows an error
 * dialog.
 */
package com.obtevan.thumbcity.login.activity;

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
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.message.service.MessageService;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private static final String TAG = "LoginActivity";
	/**
	 * What value the login button posts; mHandler turns it into a call to login().
	 */
	private static final int MSG_LOGIN = 99;
	private static final int MSG_DATA_ERR = 100;
	
	private ImageButton btnBack;
	private TextView tvTitle;
	private EditText etPhoneNumber;
	private EditText etPassword;
	private CheckBox cbCheckSaveAccount;
	private Button btnLogin;
	private TextView tvNeedRegester;
	private TextView tvForgetPassword;
	private ImageView imgNickName;
	
	private Resources mResources;
	private Context mContext;
	private IAccountInfoManager userInforManager;
	public static final String LOGIN_OK = "loginok";
	/**
	 * Set from the inputs when the login button is clicked and read again in loginResultHandler to
	 * save the account, so they must still hold the submitted values when the reply arrives.
	 */
	private String phoneNumber=null;
	private String passWord=null;
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Logger.d(TAG, "onCheckedChanged:" + isChecked);
			// Writes the preference at once on each change, including a change made by the
			// setChecked calls in initView.
			userInforManager.setSaveAccount(isChecked);
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			LoginActivity.this.finish();
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login_loginpage);
        ApplicationSys.getInstance().addActivity(this);
        init();
	}
	private void init() {
		// Order matters: initView reads userInforManager set in initData and uses the views found
		// in findView.
		initData();
		findView();
		initView();
		
	}
	private void initData() {
		mContext=this;
		mResources = getResources();
		userInforManager = ApplicationSys.getInstance().userInforManager;
		// Starting a service that is already running sends it another start request instead of
		// creating a second instance.
		Intent i=new Intent(LoginActivity.this, MessageService.class);
		startService(i);
	}
	private void findView() {
		View view = findViewById(R.id.login_loginpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		etPhoneNumber = (EditText) findViewById(R.id.login_loginpage_phonenumber);
		etPassword = (EditText) findViewById(R.id.login_loginpage_password);
		btnLogin = (Button) findViewById(R.id.login_loginpage_loginbtn);
		cbCheckSaveAccount = (CheckBox) findViewById(R.id.login_loginpage_checkbox);
		tvNeedRegester = (TextView) findViewById(R.id.login_loginpage_needregester);
		tvForgetPassword = (TextView) findViewById(R.id.login_loginpage_forgetpassword);
		imgNickName = (ImageView) findViewById(R.id.userinfo_baseinfo_check_nickname);
	}
	private void initView() {
		tvTitle.setText(R.string.login_loginpage_login);
		btnBack.setOnClickListener(backClickListener);
		btnLogin.setOnClickListener(loginClickListener);
		tvNeedRegester.setOnClickListener(regesterOrFindClickListener);
		tvForgetPassword.setOnClickListener(regesterOrFindClickListener);
		// This listener is attached before the restore below, so if setChecked changes the box
		// state, the value is written back through setSaveAccount.
		cbCheckSaveAccount.setOnCheckedChangeListener(checkChangeListener);
		// The watcher is added before the number is restored, so a saved number gets its ok or
		// error icon right away.
		etPhoneNumber.addTextChangedListener(new PhoneChange());
		Logger.d(TAG, "isSaveAccount:"+userInforManager.isSaveAccount());
		if(userInforManager.isSaveAccount()){
			
			cbCheckSaveAccount.setChecked(true);
			etPhoneNumber.setText(userInforManager.getMobile());
		}else{
			cbCheckSaveAccount.setChecked(false);
			etPhoneNumber.setText("");
		}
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
			// An empty field hides the icon; any other text shows ok or error according to
			// isPhone.
			if(TextUtils.isEmpty(s)){
				imgNickName.setVisibility(View.GONE);
			}else {
				isp = isPhone(s);
				imgNickName.setVisibility(View.VISIBLE);
				imgNickName.setImageResource(isp?R.drawable.ok:R.drawable.error);
			}
		}
	}
	/**
	 * Accepts exactly 11 digits starting with 13, 15, 17 or 18, where 15 may not be followed by 4.
	 * For example "13812345678" matches, "15412345678" fails, and a 10-digit number fails.
	 */
	private boolean isPhone(CharSequence inputText) {   
       Pattern p=Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");    
       Matcher m = p.matcher(inputText);
       return m.matches();
	} 
	
	private View.OnClickListener loginClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			phoneNumber=etPhoneNumber.getText().toString();
			passWord=etPassword.getText().toString();
			// Only emptiness is checked here; the isPhone result changes only the icon and does
			// not stop the request.
			if(!TextUtils.isEmpty(phoneNumber)&&!TextUtils.isEmpty(passWord)){
				// The request is made in mHandler on the main thread, on a later pass of the
				// message loop rather than inside this click.
				mHandler.sendEmptyMessage(MSG_LOGIN);
			}else{
				new CommonDialogConfirm(mContext,null, mResources.getString(R.string.login_loginpage_checkinfo), null).show();
			}
			
		}
	};

	private Handler  mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOGIN:
					login();
					break;
				default:
					break;
				}
			}
	};
	private void login() {
		Map<String, String> pairs = new HashMap<String, String>();
		pairs.put("mobile", phoneNumber);
		pairs.put("password", passWord);
		// wrapGetParameter turns the pairs map into query parameters on the request URL, encoded
		// as UTF-8.
		String url = HttpApi.wrapGetParameter("https://app.service.example/mobile/ios/user/check.do",pairs,"UTF-8");
		new HttpGetAsyncTask(loginResultHandler).execute(url);
		// The progress dialog opens after the task starts and is closed at the end of
		// loginResultHandler, whichever branch runs.
		showDialog(mContext, mResources.getString(R.string.login_loginpage_logging));
	}
	private HttpGetAsyncTask.ResultHandler loginResultHandler = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			Logger.d("登陆的result==",result);
			// Starting at -1 means a null reply or unparsable JSON is treated as a failure and
			// shows the generic error text.
			int statusCode=-1;
			String dialogMSG = mResources.getString(R.string.detailactivity_menudialog_err);
			if (result != null) {
				Logger.d(TAG, "RESULT STRING:" + result);
				try {
					JSONObject resultObject = new JSONObject(result);
					// optInt gives 0 when "status" is missing, so a reply without a status also
					// counts as a failure.
					statusCode = resultObject.optInt("status");
					if(statusCode != 1){
						dialogMSG = resultObject.optString("message");
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}
				
			}
			if(statusCode != 1){
				new CommonDialogConfirm(mContext,null, dialogMSG, null).show();
			}else{//保存帐户信息
				// Stores the raw reply together with the mobile number and password that were
				// submitted.
				userInforManager.initAccountInfo(result, phoneNumber, passWord);
				Toast.makeText(getApplicationContext(), R.string.login_success, Toast.LENGTH_LONG).show();
				// The message server is static and may be null; in that case the login succeeds
				// locally without signing in there.
				if(ApplicationSys.msgServer != null){
					ApplicationSys.msgServer.Login(userInforManager.getUserId(), userInforManager.getPassWord());
				}
				LoginActivity.this.finish();
			}
			dissmissDialog();
		}
	};
	/**
	 * 注册找回密码按钮监听
	 */
	private View.OnClickListener regesterOrFindClickListener = new View.OnClickListener() {
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_loginpage_needregester:
				intent = new Intent(mContext, RegisterActivity.class);
				// Registration replaces this screen, so going back from it does not return to
				// login.
				LoginActivity.this.finish();
				mContext.startActivity(intent);
				break;
			case R.id.login_loginpage_forgetpassword:
				// Password reset opens on top of this screen, so going back returns to the login
				// form.
				intent = new Intent(mContext, ResetActivity.class);
				
				mContext.startActivity(intent);
				break;

			default:
				break;
			}
			
		}
	};
}
