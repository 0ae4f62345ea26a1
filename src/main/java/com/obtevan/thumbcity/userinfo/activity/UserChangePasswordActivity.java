/*
 * Lets a signed-in user change their password. onCreate runs initData, findView and initView in
 * that order, because initView uses mContext and the views found just before it. A tap on save
 * checks the three fields on the device, and only then does modifyPassword send the old and new
 * password to the server, together with the stored user id and key. resultHandlerModifyPassword
 * closes the progress dialog, then either finishes the screen or shows the failure message in a
 * dialog.
 */
package com.obtevan.thumbcity.userinfo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask.ResultHandler;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码界面
 *
 */
public class UserChangePasswordActivity extends BaseActivity{

	/**
	 * Set in initData and used for resources and for the dialogs that each validation step and the
	 * result handler open.
	 */
	private Context mContext;
	
	private ImageButton btnBack;
	private TextView tvTitle;
	private EditText etOldPassword;
	private EditText etNewPassword;
	private EditText etEnsurePassword;
	private Button btnSave;
	
	private static final String TAG = "UserChangePasswordActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.userinfo_changepassword);
		ApplicationSys.getInstance().addActivity(this);
		initData();
		findView();
		initView();
	}
	
	private void initData(){
		mContext = this;
	}
	
	private void findView(){
		View titleView = findViewById(R.id.userinfo_changepassword_titlebar);
		btnBack = (ImageButton)titleView.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView)titleView.findViewById(R.id.tv_title_titlebar);
		etOldPassword = (EditText)findViewById(R.id.userinfo_changepassword_oldpsw);
		etNewPassword= (EditText)findViewById(R.id.userinfo_changepassword_newpsw);
		etEnsurePassword = (EditText)findViewById(R.id.userinfo_changepassword_ensurepsw);
		btnSave = (Button)findViewById(R.id.userinfo_changepassword_save);
	}
	
	private void initView(){
		btnSave.setOnClickListener(saveClickListener);
		btnBack.setOnClickListener(backClickListener);
		tvTitle.setText(mContext.getResources().getString(R.string.userinfo_changepsw_title));
	}
	
	
	private OnClickListener backClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 保存密码按钮点击事件
	 */
	private OnClickListener saveClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The empty check runs first so that a blank field gets the invalid-password message
			// rather than the length message. For example, "" has length 0 and stops here, while
			// "abc" passes on to the length check.
			if(etOldPassword.getText().length() ==0 || etNewPassword.getText().length() ==0 || etEnsurePassword.getText().length() ==0){
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext,null,
						mContext.getResources().getString(R.string.userinfo_changepsw_invalidpsw),null);
				dialog.show();
				return;
			}
			// Each field needs at least 6 characters, so "12345" is rejected and "123456" passes.
			if(etOldPassword.getText().length() < 6 || etNewPassword.getText().length() < 6 || etEnsurePassword.getText().length() < 6){
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext,null,
						"密码长度不能小于6位",null);
				dialog.show();
				return;
			}
			// Only the new password and its confirmation are compared, as strings. The old
			// password is never checked against the new one.
			if(!etNewPassword.getText().toString().equals(etEnsurePassword.getText().toString())){
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext,null,mContext.getResources()
						.getString(R.string.userinfo_changepsw_notequiedpsw),null);
				dialog.show();
				return;
			}
			modifyPassword();
		}
	};
	
	/**
	 * The parameters are added to the URL as an encoded query string, and the POST body is empty.
	 * The progress dialog shown here is dismissed in resultHandlerModifyPassword.
	 */
	private void modifyPassword(){
		showDialog(mContext,mContext.getResources().getString(R.string.userinfo_changepsw_modifing));
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", ApplicationSys.userInforManager.getUserId());
		map.put("key", ApplicationSys.userInforManager.getKey());
		map.put("oldPassword", etOldPassword.getText().toString());
		map.put("newPassword", etNewPassword.getText().toString());
		String url = HttpApi.wrapGetParameter("https://api.appserver.example/mobile/ios/user/changePass.do", map, "UTF-8");
		new HttpPostAsyncTask(url,"",resultHandlerModifyPassword).execute();
	}
	
	private ResultHandler resultHandlerModifyPassword = new ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			// Starting at -1 means a null result, or a body that cannot be parsed, is treated as a
			// failure and shows the default failure text.
			int status = -1;
			String msg = mContext.getResources().getString(R.string.userinfo_changepsw_modifyfaile);
			if(result != null){
				try {
					JSONObject json = new JSONObject(result);
					status = json.optInt("status");
					// Any status other than 1 replaces the default text with the server's
					// "message". If that field is missing, optString yields "".
					if(status != 1){
						msg = json.optString("message");
					}else{
						//修改密码接口会返回一个新的key值，此处需要更新key
						ApplicationSys.userInforManager.setKey(json.getString("key"));
						// 下次启动时用保存的密码校验登录，也要换成新密码
						ApplicationSys.userInforManager.setPassWord(etNewPassword.getText().toString());
					}
				} catch (JSONException e) {
					// This is also reached when a success reply has no "key", because getString
					// throws. The status is reset to -1, so the failure dialog appears and nothing
					// is stored.
					status = -1;
				}
			}
			// The dialog is dismissed before finishing or showing the error, so it never stays on
			// screen over either outcome.
			dissmissDialog();
			if(status == 1){
				finish();
			}else{
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext,null,msg,null);
				dialog.show();
			}
		}
	};
}
