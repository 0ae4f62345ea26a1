/*
 * Keeps the logged-in user's profile, credentials and flags in the app-private SharedPreferences
 * file "userinfor". Every setter writes one key through the shared editor and commits at once.
 * Getters read the same keys and fall back to "" for strings, false for the login flag and true
 * for the save-account flag. initAccountInfo is the bulk path: it parses the server's user JSON,
 * stores its four fields together with mobile and password, and sets the login flag in a single
 * commit. getLogoUrlIndex and setLogoUrlIndex share the "logoUrl" key with that bulk write.
 */
package com.obtevan.thumbcity.common.userinfor;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 用户信息管理类
 * 
 */
public class AccountInfoManager implements IAccountInfoManager {

	// userinfo保存
	SharedPreferences preferences;
	/**
	 * One editor is made in the constructor and reused by every setter, so a commit also writes
	 * anything else still pending on it; commit is synchronous and runs on the calling thread.
	 */
	SharedPreferences.Editor editor;
	Gson gson;

	Context mContext;
	private static final String TAG = "AccountInfoManager";

	public AccountInfoManager(Context context) {
		mContext = context;
		this.preferences = mContext.getSharedPreferences("userinfor",mContext.MODE_PRIVATE);
		this.editor = preferences.edit();
		gson = new Gson();
	}

	
	@Override
	public String getNickName() {
		return preferences.getString("nickName", "");
	}

	@Override
	public String getUserId() {
		return preferences.getString("userId", "");
	}
    @Override
	public String getLogoUrlIndex() {
		return preferences.getString("logoUrl", "");
	}

	@Override
	public String getKey() {
		return preferences.getString("key", "");
	}


	@Override
	public boolean isLogined() {
		// Stays false until initAccountInfo or setLoginStatus(true) has committed.
		return this.preferences.getBoolean("islogin", false);
	}

	@Override
	public void setLoginStatus(boolean flag) {
		this.editor.putBoolean("islogin", flag);
		this.editor.commit();
	}

	@Override
	public void setNickName(String nickname) {
		this.editor.putString("nickName", nickname);
		this.editor.commit();
	}

	@Override
	public void setUserId(String userId) {
		this.editor.putString("userId", userId);
		this.editor.commit();
	}

	@Override
	public void setLogoUrlIndex(String index) {
		this.editor.putString("logoUrl", index);
		this.editor.commit();
	}

	@Override
	public void setKey(String kk) {
		this.editor.putString("key", kk);
		this.editor.commit();
	}
	//对用户信息进行初始化
	@Override
	public void initAccountInfo(String userinfor,String mobile,String password) {
		// Gson returns null for null or empty input, and the getter calls below would then throw
		// NullPointerException; a JSON key that is absent leaves its field null, and putString
		// with null removes that key, so its getter returns "" afterwards.
		AccountInfo AccountInfor = gson.fromJson(userinfor,AccountInfo.class);
		this.editor.putBoolean("islogin", true);
		this.editor.putString("nickName", AccountInfor.getNickName());
		this.editor.putString("userId", AccountInfor.getUserId());
		this.editor.putString("logoUrl", AccountInfor.getLogoUrl());
		this.editor.putString("key", AccountInfor.getKey());
		// mobile and password come from the caller rather than from the parsed JSON.
		this.editor.putString("mobile", mobile);
		this.editor.putString("password",password);
		this.editor.commit();
		
	}
	
	@Override
	public String getPassWord(){
		return preferences.getString("password", "");
	}
	
	@Override
	public void setPassWord(String password) {
		this.editor.putString("password", password);
		this.editor.commit();
	}
	
	@Override
	public String getMobile() {
		return preferences.getString("mobile", "");
		
	}
	
	@Override
	public void setMobile(String mobile) {
        this.editor.putString("mobile", mobile);
		this.editor.commit();
	}
	
	@Override
	public String getSex() {
		return preferences.getString("sex", "");
	}
	
	@Override
	public String getUserName() {
		return preferences.getString("username", "");
	}
	
	@Override
	public void setSex(String sex){
		this.editor.putString("sex", sex);
		this.editor.commit();
	}
	
	@Override
	public void setUserName(String userName){
		this.editor.putString("username", userName);
		this.editor.commit();
	}
	
	@Override
	public String getSchool() {
		return preferences.getString("school", "");
	}

	@Override
	public String getTag() {
		return preferences.getString("tag", "");
	}

	@Override
	public void setSchool(String school) {
		this.editor.putString("school", school);
		this.editor.commit();
	}
	
	@Override
	public void setTag(String tag){
		this.editor.putString("tag",tag);
		this.editor.commit();
	}
	
	@Override
	public boolean isSaveAccount(){
		// Defaults to true, so the account counts as saved until setSaveAccount(false) is
		// committed.
		return  preferences.getBoolean("saveaccount", true);
	}

	@Override
	public void setSaveAccount(boolean is_or_not){
		this.editor.putBoolean("saveaccount", is_or_not);
		this.editor.commit();
	}
}
