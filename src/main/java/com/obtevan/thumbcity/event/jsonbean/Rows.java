package com.obtevan.thumbcity.event.jsonbean;

/**
 * 活动收藏对象
 * 
 * 
 */
public class Rows {

	/**
	 * activeSlogan : 终于搞定了，我是一个大胜利 activeType : 151 activityId :
	 * a81233af-2032-4685-8ad3-sdd1413 contentId : null contentUrl : null
	 * description : null systemLable : null storeNum : null city : 南京 doCount :
	 * null publishTime : null fileCurrentDir :
	 * 1/2015-04-21/20150421115338.jpg logoUrl : null key : null activityTitle :
	 * null customLable : null posterUrl : null store : null mainPush : 0
	 * description : null enrollBeginTime : 2015-04-22 05:30:00.0 publishStatus :
	 * null enrollEndTime : 2015-04-25 02:08:42.0 activityPart : null detail :
	 * null photoPoster : null startIndex : null rows : null pictureName1 :
	 * 图片1 address : 南京市建邺区奥体2号门 pageSize : null picture1 :
	 * 1/2015-04-21/20150421115326.jpg tip : null endDate : 2015-04-26
	 * 05:30:00.0 source : null pictureName2 : 海报 startDate : 2015-04-22
	 * 05:30:00.0 picture2 : 1/2015-04-21/20150421115267.jpg queryAll : null
	 * photoCover : null deleteFlag : null pageNo : null publishBy
	 * : null likeNum : null isLike : null commentNum : null
	 */

	public String activeSlogan;
	/**
	 * A favourited activity. All fields are strings, and many are null in the sample. activeType
	 * holds a code such as "151".
	 */
	public String activeType;
	public String activityId;
	public String contentId;
	public String contentUrl;
	public String description;

	/* 系统标签 */
	public String systemLable;

	public String doCount;
	public String publishTime;
	public String fileCurrentDir;
	public String logoUrl;
	public String key;

	/* 活动的标题 */
	public String activityTitle;

	/* 用户自定义标签 */
	public String customLable;
	public String storeNum;
	public String posterUrl;

	/* 是否是精彩活动 */
	public String mainPush;
	/**
	 * Times are text such as "2015-04-22 05:30:00.0"; nothing here parses them.
	 */
	public String enrollBeginTime;
	public String publishStatus;
	public String enrollEndTime;
	public String activityPart;
	public String detail;
	public String photoPoster;
	public String startIndex;
	public String rows;
	public String pictureName1;

	/* 活动的地址 */
	public String address;
	public String pageSize;

	/**
	 * endDate and startDate share that text format.
	 */
	public String endDate;
	public String source;

	/* 活动图片2的名称 */
	public String pictureName2;
	public String startDate;

	/* 活动图片2 */
	public String picture2;
	public String queryAll;
	public String photoCover;
	public String deleteFlag;

	/* 用户昵称 */
	public String nickName;
	public String pageNo;
	public String publishBy;

	/* 点赞人数 */
	public String likeNum;

	/* 用户是否点赞 */
	public String isLike;

	/* 评论数 */
	public String commentNum;
	public String tip;
	public String picture1;

	/* 城市 */
	public String city;
	public String store;
	public String rangPrice;

	public String userId;
	public String userName;

    /**
     * Item list using ItemQryDtos, not the lower-case itemQryDTO class that ActList uses; both
     * have the same fields.
     */
    public java.util.List<ItemQryDtos> itemQryDTO;

}
