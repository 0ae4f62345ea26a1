/*
 * Plain data holder for one friend in the roster, mixing profile fields with paging fields.
 */
package com.obtevan.thumbcity.userinfo.bean;

/**
 * 好友列表
 */
public class RosterList {
	public String userId;
	public String nickName;
	public String labelCode;
	public String labelValue;
	public String logoUrl;
	public String targetId;
	public String doCount;
	public String createdBy;
	public String updatedBy;
	public String deleteFlag;
	public String queryAll;
	public String pageNo;
	public String pageSize;
	/**
	 * rows and startIndex are ints, while pageNo and pageSize are strings.
	 */
	public int rows;
	public int startIndex;

	public String rosterId;
}
