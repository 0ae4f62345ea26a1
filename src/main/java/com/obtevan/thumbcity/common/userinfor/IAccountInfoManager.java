/*
 * Contract for reading and writing the current user's stored profile, credentials and the login
 * and save-account flags, implemented in AccountInfoManager on SharedPreferences.
 */
package com.obtevan.thumbcity.common.userinfor;

public interface IAccountInfoManager {
	public String getNickName();

	public String getUserId();

	public String getLogoUrlIndex();

	public String getKey();

	public boolean isLogined();

	public void setLoginStatus(boolean flag);

	public void setNickName(String nickname);

	public void setUserId(String userId);

	public void setLogoUrlIndex(String index);

	public void setKey(String kk);
	
	/**
	 * userAccountInfo is a JSON object with nickName, userId, logoUrl and key; the implementation
	 * stores these with mobile and password and marks the user logged in.
	 */
	public void initAccountInfo(String userAccountInfo,String mobile,String password);
	
	
	public String getPassWord();
	
	public String getMobile();
	
	public void setMobile(String mobile);
	
	public void setPassWord(String password);
	
	public String getSex();
	
	public String getUserName();
	
	public void setSex(String sex);
	
	public void setUserName(String userName);
	
	public String getSchool();
	
	public String getTag();
		
	public void setSchool(String school);
	
	public void setTag(String tag);
     
	public boolean isSaveAccount();
	
	public void setSaveAccount(boolean is_or_not);
}
