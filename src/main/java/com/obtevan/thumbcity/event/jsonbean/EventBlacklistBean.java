package com.obtevan.thumbcity.event.jsonbean;

/*
 * 黑名单BEAN
 */
public class EventBlacklistBean {

	/**
	 * resultList : [{"frontalView":null,"refuseCause":null,"sex":"M",
	 * "updatedBy":null
	 * ,"updatedDate":null,"deleteFlag":null,"birthday":null,
	 * "key":null
	 * ,"mobile":null,"certificationStatus":null,"roleName":null,"signature":
	 * null,"email":null,"backView":null,
	 * "friendStatus":null,"password"
	 * :null,"userId":"0c84ca20-6b8c-49e3-85ce-arctic001",
	 * "fullName":null}] status : 0
	 */

	public String status;
	/**
	 * status is a string, for example "0"; resultList holds the blacklisted users.
	 */
	public java.util.List<ResultList> resultList;

}
