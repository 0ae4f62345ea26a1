package com.obtevan.thumbcity.event.jsonbean;

public class ActList {

	/**
	 * activityId : a81233af-2032-4685-8ad3-connsoleclose1
	 * activeCode : item101
	 * userId :
	 * activeSlogan : 这是CL测试
	 * startDate : 2015-05-04 03:03:00.0
	 * endDate : 2015-05-05 17:00:00.0
	 * address : 地址
	 * city : 南京
	 * fileCurrentDir : 1/2015-05-07/cl1431177807281.jpg
	 * pictureName1 : 哈哈
	 * picture1 : 1/2015-05-07/cl1431177807281.jpg
	 * pictureName2 : 哈哈2
	 * picture2 : 1/2015-05-07/20150507113045.jpg
	 * instArea : 13
	 * likeNum : 3
	 * commentNum : 0
	 * isLike : 0
	 * customLable : 这是CL测试活动啊
	 * activeType : 0
	 * posterUrl : null
	 * mainPush : 0
	 * enrollBeginTime : 2015-05-07 03:03:00.0
	 * enrollEndTime : 2015-05-07 03:02:57.0
	 * isOver : 1
	 * isFirst : 1
	 * publishBy : 13
	 * publishTime : 2015-05-07 17:00:24.0
	 * photoPoster : 哈哈
	 * photoCover : 哈哈
	 * activityPart : null
	 * publishStatus : 2
	 * startIndex : null
	 * pageNo : null
	 * pageSize : null
	 * rows : null
	 * tip : null
	 * source : null
	 * queryAll : null
	 * detail : null
	 * key : null
	 * doCount : null
	 * description : null
	 * store : null
	 * activityTitle : null
	 * contentUrl : null
	 * contentId : null
	 * storeNum : null
	 * rangPrice : null
	 * systemLable : null
	 * deleteFlag : null
	 * itemQryDTO : [{"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"1","itemId":"14c2e2a4-2ca4-4c73-8934-disway3","activeCode":"item101","itemName":"2333232","price":"200","purchaseLimit":"1","quantity":"2","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"1","itemId":"12f2ec54-5ee5-4926-a639-vqbecerl2","activeCode":"item101","itemName":"加固","price":"200","purchaseLimit":"1","quantity":"2","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"1","itemId":"a916e9e4-72ae-4d28-b8b6-drdg74ui8","activeCode":"item101","itemName":"发的","price":"23","purchaseLimit":"1","quantity":"2","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"1","itemId":"737b0044-95ab-422c-af6c-dtb4h3eoi","activeCode":"item101","itemName":"的v吧","price":"2","purchaseLimit":"1","quantity":"3","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"11","itemId":"6ae760a9-7a4e-426a-9bc3-ger58ud6r","activeCode":"item101","itemName":"jh","price":"1","purchaseLimit":"333","quantity":"3","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"12","itemId":"e609ec0a-55f6-4e20-90cf-mpoh8bmnn","activeCode":"item101","itemName":"yj","price":"2","purchaseLimit":"11","quantity":"1","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"2","itemId":"97625f50-6bb8-4fd1-83ec-woli0kept","activeCode":"item101","itemName":"的风格的","price":"2","purchaseLimit":"2","quantity":"2","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"11","itemId":"e87d0d4c-5831-47de-aef2-wv2pypfhx","activeCode":"item101","itemName":"yjyj","price":"22","purchaseLimit":"22","quantity":"2","createdBy":"13"},
	 * {"activityId":"a81233af-2032-4685-8ad3-connsoleclose1","maxEnroll":"5","itemId":"1afa4e60-1930-4a11-b486-xz82o0q8o","activeCode":"item101","itemName":"jbj","price":"12","purchaseLimit":"6","quantity":"8","createdBy":"13"}]
	 */

	public String activityId;
	/**
	 * Same fields as Act apart from isFirst and the item list; times arrive as text such as
	 * "2015-05-07 17:00:24.0".
	 */
	public String activeCode;
	public String userId;
	public String activeSlogan;
	public String startDate;
	public String endDate;
	public String address;
	public String city;
	public String fileCurrentDir;
	public String pictureName1;
	public String picture1;
	public String pictureName2;
	public String picture2;
	public String likeNum;
	public String commentNum;
	public String isLike;
	public String customLable;
	public String activeType;
	public String logoUrl;
	public String posterUrl;
	public String mainPush;
	public String enrollBeginTime;
	public String enrollEndTime;
	/**
	 * In the samples, isOver, isLike and mainPush carry "0" or "1" style codes as strings.
	 */
	public String isOver;
	public String isFirst;
	public String publishBy;
	public String publishTime;
	public String photoPoster;
	public String photoCover;
	public String userName;
	public String activityPart;
	public String publishStatus;
	public String startIndex;
	public String pageNo;
	public String pageSize;
	public String rows;
	public String tip;
	public String source;
	public String queryAll;
	public String detail;
	public String key;
	public String doCount;
	public String description;
	public String store;
	public String activityTitle;
	public String contentUrl;
	public String contentId;
	public String storeNum;
	public String rangPrice;
	public String systemLable;
	public String deleteFlag;
	/**
	 * Items of the activity. Each entry keeps price, purchaseLimit, quantity and maxEnroll as
	 * strings, for example price "200" with quantity "2".
	 */
	public java.util.List<itemQryDTO> itemQryDTO;

}
