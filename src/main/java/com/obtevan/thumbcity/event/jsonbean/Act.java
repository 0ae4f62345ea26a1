/*
 * Holds one activity's data, with every field a string named after a key in the server JSON, as
 * EventDetailBean's act sample shows. It is Serializable, so it can be stored inside
 * EventDetailBean, which is also Serializable, or placed in a Bundle. Counts, flags and times are
 * all kept as text.
 */
package com.obtevan.thumbcity.event.jsonbean;

import java.io.Serializable;

/*
 * 活动的bean
 */
public class Act implements Serializable{

	public String activeSlogan;
	public String activeType;
	public String activityId;
	public String activityPart;
	public String activityTitle;
	public String address;
	public String area;
	public String city;
	public String commentNum;
	public String contentId;
	public String contentUrl;
	public String customLable;
	public String deleteFlag;
	public String description;
	public String detail;
	public String doCount;
	public String endDate;
	public String enrollBeginTime;
	public String enrollEndTime;
	public String fileCurrentDir;
	/**
	 * Flags such as isLike and isOver arrive as text, so compare them as strings, for example
	 * against "1".
	 */
	public String isLike;
	public String isOver;
	public String key;
	public String likeNum;
	public String logoUrl;
	public String mainPush;
	/**
	 * Paging and query fields share this bean with the display fields.
	 */
	public String pageNo;
	public String pageSize;
	public String photoCover;
	public String photoPoster;
	public String picture1;
	public String picture2;
	public String pictureName1;
	public String pictureName2;
	public String posterUrl;
	public String publishBy;
	public String publishStatus;
	public String publishTime;
	public String queryAll;
	public String rangPrice;
	public String rows;
	public String school;
	public String source;
	public String startDate;
	public String startIndex;
	public String store;
	public String storeNum;
	public String systemLable;
	public String tip;
	public String userId;
	public String userName;
	public String articleId;
	public String subjectId;
	public String subjectName;
	public String subjectContentId;
	public String subjectDetail;
	public String activeCode;
	public String isPart;
	public String isSimple;
	public String groupId;
	public String isFree;

}
