/*
 * Plain public-field record for one activity entry, holding its texts, dates, pictures, counts and
 * flags, plus a nested list of ItemQryDtos sign-up items. It has no behaviour of its own, and
 * OthersEvent gathers these records in its rows list.
 */
package com.obtevan.thumbcity.othersinfo.bean;

import java.util.List;

/**
 * 参与作品    发表作品的 rows
 */
public class Rows {
	public int activityPart;
	/**
	 * Each element describes one sign-up item of this activity, with its price, quota and purchase
	 * limit.
	 */
	public List<ItemQryDtos> itemQryDTO;
	public String address;
	public String activityId;
	public String activeCode;
	public String activeSlogan;
	public String activeType;
	public String activityTitle;
	public String chatRoomPassword;
	public String city;
	public String customLable;
	public String endDate;
	public String enrollBeginTime;
	public String enrollEndTime;
	public String fileCurrentDir;
	public String deleteFlag;
	public boolean doCount;
	public int storeNum;
	public int likeNum;
	public String isLike;
	public String isSimple;
	public String logoUrl;
	public String mangerPassword;
	public String picture1;
	public String picture2;
	public String pictureName1;
	public String pictureName2;
	public String photoCover;
	public String photoPoster;
	public String posterUrl;
	public String publishBy;
	public String publishStatus;
	public String publishTime;
	public String startDate;
	public String systemLable;
	public String userId;
	public String userName;
	public String userPassword;
	public String detail;//活动详情
	public String tip;
	public String description;//简短描述
	public String key;
	public String contentUrl;
	public String mainPush;
	public String rangPrice;
	public boolean store;
	public String contentId;
	public boolean queryAll;
	public int commentNum;
	
	/**
	 * Paging fields, kept apart from the activity data above.
	 */
	public int pageNo;
	public int pageSize;
	/**
	 * A plain int, unrelated to the List named rows in OthersEvent.
	 */
	public int rows;
	public int startIndex;
	

}
