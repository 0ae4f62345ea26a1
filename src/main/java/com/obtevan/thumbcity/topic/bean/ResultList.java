/*
 * Holds one member's account and profile fields as strings, with role name and three param fields.
 * DeputyHeadBean and TopicMembersListBean both carry lists of it.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 部长对象
 */
public class ResultList {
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
	public String roleName;
	public String paramBenefits;
	public String paramSchool;
	public String paramValue;
	
}
