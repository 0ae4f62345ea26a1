/*
 * Plain holder that Gson fills from a user-info JSON object, so the field names are also the JSON
 * keys: nickName, userId, logoUrl and key.
 */
package com.obtevan.thumbcity.common.userinfor;

public class AccountInfo {
	public AccountInfo() {
	}

	private String nickName;
	private String userId;
	private String logoUrl;
	private String key;

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
		return userId;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getKey() {
		return key;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}


}
