package com.obtevan.thumbcity.userinfo.bean;

/**
 * 学生认证提交内容，由AssembleJsonDta.schoolInfo转成JSON
 */
public class SubmitSchoolInfoBean {
	private String userId;
	private String key;
	private String userName;
	private String email;
	private String birthday;
	private String startYear;          // 入学时间
	private String educationalSystem;  // 学制
	private String frontalView;        // 学生证正面图片ID
	private String backView;           // 学生证背面图片ID
	private String type;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getStartYear() {
		return startYear;
	}

	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getEducationalSystem() {
		return educationalSystem;
	}

	public void setEducationalSystem(String educationalSystem) {
		this.educationalSystem = educationalSystem;
	}

	public String getFrontalView() {
		return frontalView;
	}

	public void setFrontalView(String frontalView) {
		this.frontalView = frontalView;
	}

	public String getBackView() {
		return backView;
	}

	public void setBackView(String backView) {
		this.backView = backView;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
