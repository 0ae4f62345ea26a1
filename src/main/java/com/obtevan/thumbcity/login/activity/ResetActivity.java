/*
 * Runs a password reset screen for an account identified by an 11-character phone number. Button
 * clicks check the input and post messages to mHandler, which runs the network steps on the main
 * thread: request a code, count down on the send button, confirm the code, then save the new
 * password. Each step is an HttpGetAsyncTask whose ResultHandler parses a JSON reply in which
 * status 1 means success; any other status, a null reply or unparsable JSON shows a dialog with
 * the server message or a generic error. A successful save stores the new password in the account
 * manager and closes the screen.
 */
package com.obtevan.thumbcity.login.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @description:  重置密码页面
 */
public class ResetActivity extends BaseActivity {
	
	private static final String TAG = "ResetActivity";
	
	private Context mContext;
	private Resources mResources;
	private IAccountInfoManager userInforManager;
	/**
	 * Filled from the phone field when a code is requested or a save is started, and sent as the
	 * mobile parameter of the code and save requests.
	 */
	private String phoneNumber = null;
	/**
	 * Kept from the save click until the reset reply arrives, so that a successful reset can store
	 * it in userInforManager.
	 */
	private String passWord = null;
	
	//验证码相关
	private static final int	MAX_PHONE_NUMBER= 11;
	/**
	 * Countdown length in seconds; waitSeconds starts here and is set back to it when a countdown
	 * finishes.
	 */
	private static final int 	MAX_WAIT_SECOND = 60;
	/**
	 * Message codes that mHandler dispatches on; MSG_REGISTER runs resetPassword.
	 */
	private static final int 	MSG_GET_VERIFY 	= 99;
	private static final int 	MSG_WAIT	    = 101;
	private static final int 	MSG_REGISTER	= 102;
	private static final int 	MSG_COMFIRM_VERIFY	= 103;
	private int waitSeconds  = MAX_WAIT_SECOND;
	private String strVerifyCodeNote;
	
	//验证码校验参数
	private String sendCode;
	/**
	 * Set only by a status-1 reply to the code request, and sent back unchanged by confirmVerify;
	 * if no code was requested on this screen they are still null when confirmVerify sends them.
	 */
	private String sendTime;
	private String firstMobile;


	
	//标题栏控件
	private ImageButton btnBack;
	private TextView tvTitle;
	
	//其他控件
	private Button  btnSendVerify, btnSave;
	private EditText etPhoneNumber, etPassword, etVerify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_resetpage);
		//将当前活动页面添加到应用程序中枚举的Activity列表中
		ApplicationSys.getInstance().addActivity(ResetActivity.this);
		
		// initData must run first because the later steps read mResources, and findView must come
		// before initView, which sets text and listeners on the found views.
		init(); 
	}

	private void init() {
		initData();
		findView();
		initView();
	}
	
	private void initData() {
		mContext = this;
		mResources = getResources();
		userInforManager = ApplicationSys.getInstance().userInforManager;
		strVerifyCodeNote = mResources.getString(R.string.login_regester_verifycode);
	}
	
	private void findView() {
		// The back button and title are looked up inside the title bar view rather than the whole
		// layout.
		View mTitlebar = (View) findViewById(R.id.login_resetpage_titlebar);
		btnBack    = (ImageButton) mTitlebar.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) mTitlebar.findViewById(R.id.tv_title_titlebar);
		btnSendVerify = (Button)findViewById(R.id.login_resetpage_sendverify);
		btnSave = (Button)findViewById(R.id.login_resetpage_save);
		etPhoneNumber = (EditText)findViewById(R.id.login_resetpage_phonenumber);
		etPassword = (EditText)findViewById(R.id.login_resetpage_password);
		etVerify = (EditText)findViewById(R.id.login_resetpage_verify);
	}
	
	private void initView() {
		tvTitle.setText(R.string.login_reset_resetpassword);
		btnBack.setOnClickListener(backClickListener);
		btnSendVerify.setOnClickListener(clickListener);
		btnSave.setOnClickListener(clickListener);
	}
	
	/*
	 * 提交验证码验证
	 */
	private void confirmVerify() {
		// Greys the code text while confirmation is pending; resultHandlerConfrimVerify restores
		// the normal colour whatever the reply.
		etVerify.setTextColor(mResources.getColor(R.color.textcolor_light_grey));
		Map<String, String> params = new HashMap<String, String>();
		// The code and phone number are read straight from the fields at send time, together with
		// the three values saved from the code request.
		params.put("submitCode", etVerify.getText().toString());
		params.put("mobile", etPhoneNumber.getText().toString());
		params.put("sendCode", sendCode);
		params.put("sendTime", sendTime);
		params.put("firstMobile", firstMobile);
		String url= "http://api.example/mobile/ios/user/comfirmCode.do";
		url = HttpApi.wrapGetParameter(url, params, "UTF-8");
		Logger.d(TAG, "confirm url=" + url);
		new HttpGetAsyncTask(resultHandlerConfrimVerify).execute(url);
	}
	
	/*
	 * 重置密码
	 */
	private void resetPassword() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		params.put("password", passWord);
		String url= "https://api.example/mobile/ios/user/passResetSave.do";
		url = HttpApi.wrapGetParameter(url, params, "UTF-8");
		// Leaves the progress dialog opened by resetPasswordWithCheck showing;
		// resultHandlerResetPassWord dismisses it.
		new HttpGetAsyncTask(resultHandlerResetPassWord).execute(url);
	}
	
	/*
	 * 获取验证码
	 */
	private void getVerify() {
		//把获取的按钮设为不可用
		btnSendVerify.setEnabled(false);
		// The button is disabled and the countdown started before the request is sent, so the user
		// waits the full countdown even if the request fails.
		mHandler.sendEmptyMessage(MSG_WAIT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phoneNumber);
		params.put("type", "forget");
		String url= "http://api.example/mobile/ios/user/sendCode.do";
		url = HttpApi.wrapGetParameter(url, params, "UTF-8");
		new HttpGetAsyncTask(resultHandlerReqVerify).execute(url);
	}
	
	/*
	 * 等待验证码过程中倒计时处理
	 */
	private void waitVerify() {
		// Trace: the first call shows 60 and leaves 59, repeating each second; the call that shows
		// 0 leaves -1, so the else branch at once replaces the text with the resend label and
		// enables the button, giving about 60 seconds.
		btnSendVerify.setText(waitSeconds + mResources.getString(R.string.login_regester_second));
		waitSeconds--;
		if(waitSeconds >= 0) {
			//一秒后继续倒计时
			mHandler.sendEmptyMessageDelayed(MSG_WAIT, 1000);
		}else {
			btnSendVerify.setText(mResources.getString(R.string.login_regester_resend));
			btnSendVerify.setBackgroundResource(R.drawable.shape_cornerreangel_stroke_transparent);
			//可以恢复点击
			btnSendVerify.setEnabled(true);
			// Resets the counter so the next request counts down from 60 again.
			waitSeconds = MAX_WAIT_SECOND;
		}
	}
	
	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		phoneNumber = etPhoneNumber.getText().toString();
		// Only the length is checked; on a match the request goes through mHandler instead of
		// being sent directly.
		if(phoneNumber.length() == MAX_PHONE_NUMBER) {
			//请求发送 验证码
			mHandler.sendEmptyMessage(MSG_GET_VERIFY);		
		}else {
			new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_regester_checkphone), null).show();
		}
	}
	
	/**
	 * 通过手机号码重置密码
	 */
	private void resetPasswordWithCheck() {
		// The phone length is checked first, then a password of at least 6 characters, so only one
		// error dialog appears at a time.
		if(etPhoneNumber.getText().length() == MAX_PHONE_NUMBER) {
			if(etPassword.getText().length() >= 6) {
				phoneNumber = etPhoneNumber.getText().toString();
				passWord = etPassword.getText().toString();
				//发起验证码验证请求
				mHandler.sendEmptyMessage(MSG_COMFIRM_VERIFY);
				// The progress dialog stays up through both the confirm and save requests, and is
				// closed on confirm failure or by the reset reply.
				showDialog(mContext, mResources.getString(R.string.login_reset_resetting));
			}else {
				new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_reset_checkpsw), null).show();
			}
		}else {
			new CommonDialogConfirm(mContext, null, mResources.getString(R.string.login_reset_checkphone), null).show();
		}

	}
	
	/**
	 * 恢复验证码颜色
	 */
	private void recoverVerifyTextColor() {
		etVerify.setTextColor(mResources.getColor(R.color.login_loginpage_edittext_color));
	}
	
	/**
	 * Created during field initialisation on the main thread, so every message, including the
	 * delayed countdown ticks, runs there after the current code returns.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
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
				resetPassword();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 重置密码后处理
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerResetPassWord  = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// Status stays 0 for a null reply or a parse error, so those cases take the failure
			// path with the generic message.
			int status =0;
			String msgRead =mResources.getString(R.string.detailactivity_menudialog_err);
			Logger.d(TAG, "ResetPassWord string:" + result);
			if(result != null){
				try{
					JSONObject resultJson = null;
					resultJson = new JSONObject(result);
					// optInt gives 0 when status is missing, which is also treated as failure.
					status = resultJson.optInt("status");
					if(status != 1){
				    	msgRead = resultJson.optString("message");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			// Dismissed before either branch, so the progress dialog closes both on success and on
			// failure.
			dissmissDialog();
			//继续下一步
			if(status != 1){	
		        //弹出提示
		        new CommonDialogConfirm(mContext, null, msgRead, null).show();
			}else{	
				userInforManager.setPassWord(passWord);
				finish();
			}
		}
	};
	
	/**
	 * 获取验证码后处理
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerReqVerify  = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			String msgRead =mResources.getString(R.string.detailactivity_menudialog_err);
			int status = 0;
			Logger.d(TAG, "RESULT=" + result);
			if(result != null){
				try{
					JSONObject resultJson;
					resultJson = new JSONObject(result);
					// getInt throws when status is missing, and the catch leaves status at 0, so
					// an error dialog is shown.
					status = resultJson.getInt("status");
					if(status == 1) {
						sendCode 		= resultJson.getString("sendCode");
						sendTime  		= resultJson.getString("sendTime");
						firstMobile     = resultJson.getString("firstMobile");
					}else {
						msgRead = resultJson.getString("message");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			//继续下一步
			if(status != 1){	
		        //弹出提示
		        new CommonDialogConfirm(mContext, null, msgRead, null).show();
			}
		}
	};
	
	/**
	 * 验证码验证请求后处理
	 */
	private HttpGetAsyncTask.ResultHandler resultHandlerConfrimVerify  = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// Runs first so the code text regains its colour on every reply, success or not.
			recoverVerifyTextColor(); 
			int status = 0;
			String msgRead =mResources.getString(R.string.detailactivity_menudialog_err);
			Logger.d("ResetActivity", "confirm RESULT=" + result);
			if(result != null){
				try{
					JSONObject resultJson;
					resultJson = new JSONObject(result);
					// On status 1 the progress dialog is left open and the save is started through
					// mHandler; the reset reply closes it.
					status = resultJson.optInt("status");
					if(status != 1){
				    	msgRead = resultJson.optString("message");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			//继续下一步
			if(status != 1){
				//对话框关闭
				dissmissDialog();	
		        //弹出提示
		        new CommonDialogConfirm(mContext, null, msgRead, null).show();
			}else{
				//重置密码
				mHandler.sendEmptyMessage(MSG_REGISTER);
			}	
		}
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			//判断按钮事件响应
			switch (v.getId()) {
			// Both action buttons share this listener and are told apart by view id.
			case R.id.login_resetpage_sendverify:
				requestVerifyCode();
				break;
			case R.id.login_resetpage_save:
				resetPasswordWithCheck();
				break;
			default:
				break;
			}
		}
	};

	
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the screen without saving; a countdown or reply handler that is still pending
			// is not cancelled here.
			ResetActivity.this.finish();
		}
	};
}
