/*
 * Holds one topic as strings: every field of RecentSubject, plus position, partNum, totalReadNum,
 * isCertified, the three label fields, nickName, relationId, interactId and lastActiveTime.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 话题
 */
public class Topics {
	public String key;
	public String subjectId;
	public String subjectName;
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
	public String position;
	public String partNum;
	public String isCertified;
	public String systemLabel;
	public String personLabel;
	public String label;
	public String nickName;
	public String relationId;
	public String lastActiveTime;
	public String interactId;
	public String haveReply;
	public String totalReadNum;
}
