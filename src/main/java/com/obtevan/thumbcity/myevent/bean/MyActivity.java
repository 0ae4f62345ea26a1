/*
 * Holds one activity's details, counts, paging values and its enrollment items in public fields
 * with no behaviour. None of the fields sets a value of its own, so each starts at the Java
 * default.
 */
package com.obtevan.thumbcity.myevent.bean;

import java.util.List;

/**
 * @description: 活动实体(包含报名)
 */
public class MyActivity {

	/**
	 * Stays null until assigned, as does every String field here.
	 */
	public List<ItemQryDTO> itemQryDTO;
	public String tip;
	public int rows;
	public String rangPrice;
	public String city;
	public String posterUrl ;
	public String userId;
	public String activityTitle ;
	public String customLable;
	public String isLike;
	public String key;
	/**
	 * Primitive flags and counts such as this one, store and storeNum read false or 0 when never
	 * set.
	 */
	public boolean queryAll;
	public String systemLable;
	public String isSimple;
	public String detail;
	public String startDate ;
	public String enrollBeginTime;
	public String chatRoomPassword;
	public String activeType;
	public boolean store;
	public String address;
	public String logoUrl;
	public String enrollEndTime;
	public String activityPart;
	public String activeSlogan;
	public String publishBy;
	public int storeNum;
	public String lastGroupChatTime;
	public String mangerPassword;
	public int pageSize;
	public String userName;
	public String activityId;
	public String commentNum;
	public int likeNum;
	public String description;
	public String publishTime;
	public String pictureName1;
	public String pictureName2;
	public String fileCurrentDir ;
	public String endDate;
	public String contentId;
	public String picture1;
	public String picture2;
	public String userPassword;
	public int startIndex;
	public String contentUrl;
	public String activeCode;
	public String deleteFlag;
	public int pageNo;
	public String doCount;
	public String mainPush;
	public String photoCover;
	public String photoPoster;
	public String publishStatus;
}
