/*
 * Holds one topic's ids, name, style, detail, author and audit fields, poster and reply flag, all
 * as strings. Topics carries these same fields and more.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 最新话题对象
 */
public class RecentSubject {
	public String key;
	public String subjectId;          //话题Id
	public String subjectName;       	//话题名字
	public String subjectStyle;     	     
	public String detail;       
	public String createdBy;              
	public String publishBy; 
	public String publishTime;
	public String updatedBy;
	public String contentId;   
	public String isPermit;
	public String deleteFlag;
	public String userId;
	public String photoPoster;
	public String haveReply;
	
	
}
