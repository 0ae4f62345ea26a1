/*
 * Plain data holder for another user's profile, as shown to the current user. Every field is a
 * public String, including flags, dates, counts and statuses, so any parsing or conversion is left
 * to the code that reads these values.
 */
package com.obtevan.thumbcity.othersinfo.modle;

public class OtherUserInfo {

	public String userId;
	public String userName;
	public String nickName;
	public String fullName;
	public String password;
	public String birthday;
	public String mobile;
	public String email;
	public String sex;
	public String logoUrl;
	public String key;
	public String signature;
	public String deleteFlag;
	public String updatedBy;
	public String updatedDate;
	public String frontalView;
	public String backView;
	public String roleName;
	public String certificationStatus;
	public String refuseCause;  //审核不通过原因
	public String friendStatus;  //好友状态
	public String paramBenefits;  //活动参与， 创造点赞数
	public String paramSchool;  //学校、企业、社区
	public String paramValue;
}
