/*
 * Plain record of public string fields holding paging values plus event and audit details, with no
 * behavior or validation.
 */
package com.obtevan.thumbcity.userinfo.modle;

public class UserEventItem {
	public String doCount;
	public String pageNo;
	public String pageSize;
	public String queryAll;
	public String startIndex;
	public String rows;
	public String eventId ;
	public String type ;
	public String targetId ;
	public String detail ;
	public String createdBy;
	public String deleteFlag;
	public String createdDate;
	public String updatedBy;
	public String updatedDate;
	public String userId;
}
