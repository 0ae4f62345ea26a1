/*
 * Holds one group member's account and profile fields, all as strings, plus role name and three
 * param fields. It has the same fields as ResultList, plus friendStatus.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 成员列表
 */
public class GroupMemberList {
	public String key;
	public String userId;
	public String userName;
	public String password;
	public String fullName;
	public String nickName;
	public String sex;
	public String mobile;
	public String logoUrl;
	public String birthday;
	public String updatedDate;
	public String updatedBy;
	public String deleteFlag;
	public String friendStatus;
	public String roleName;
	public String paramSchool;
	public String paramBenefits;
	public String paramValue;
}
