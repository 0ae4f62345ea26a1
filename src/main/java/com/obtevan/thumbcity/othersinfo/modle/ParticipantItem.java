/*
 * Holds one participant entry: a user's logo, nickname and id, plus an activity title, an interact
 * id and two param strings. It can be filled field by field through the setters or all at once
 * from a JSONObject, and the getters simply return what was stored.
 */
package com.obtevan.thumbcity.othersinfo.modle;

import org.json.JSONException;
import org.json.JSONObject;

public class ParticipantItem {

	private String logoUrl;
	private String nickName;
	private String userId;
	private String activityTitle;
	private String interactId;
	private String paramBenefits;
	private String paramSchool;

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public void setInteractId(String interactId) {
		this.interactId = interactId;
	}

	public void setParamBenefits(String paramBenefits) {
		this.paramBenefits = paramBenefits;
	}
	
	public void setParamSchool(String paramSchool) {
		this.paramSchool = paramSchool;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserId() {
		return userId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getInteractId() {
		return interactId;
	}

	public String getParamBenefits() {
		return paramBenefits;
	}

	public String getParamSchool() {
		return paramSchool;
	}

	/**
	 * Leaves every field null until the matching setters are called.
	 */
	public ParticipantItem() {

	}

	/**
	 * Reads all seven keys with getString, so a JSONObject missing any one of them throws
	 * JSONException and no item is built; there are no optional keys or defaults.
	 */
	public ParticipantItem(JSONObject jsonobj) throws JSONException {

		this.logoUrl = jsonobj.getString("logoUrl");
		this.nickName = jsonobj.getString("nickName");
		this.userId = jsonobj.getString("userId");

		this.activityTitle = jsonobj.getString("activityTitle");
		this.interactId = jsonobj.getString("interactId");
		this.paramBenefits = jsonobj.getString("paramBenefits");
		this.paramSchool = jsonobj.getString("paramSchool");
	}
	
}
