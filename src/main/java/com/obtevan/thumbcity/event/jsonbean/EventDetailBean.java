package com.obtevan.thumbcity.event.jsonbean;

import java.io.Serializable;

/*
 * 活动详情的BEAN
 */
public class EventDetailBean implements Serializable {

	/**
	 * status : 0 phid : a81233af-2032-4685-8ad3-88888888
	 * act : {"activeSlogan":"这是test错误","activeType":"测试大类","activityId"
	 * :"a81233af-2032-4685-8ad3-88888888","contentId":"测试内容"
	 * ,"contentUrl":"测试",
	 * "description":"测试描述","doCount":"24","key":"测试key","rangPrice"
	 * :"测试价格","activeCode
	 * ":"item155","source":"测试源","store":"测试store","storeNum"
	 * :"测试海豚","systemLable"
	 * :"测试商户","deleteFlag":"测试","pageNo":"测试页数","pageSize":"测试页数"
	 * ,"rows"
	 * :"row","tip":"这是test错误标签","queryAll":"测试全部","detail":"<p>测试</p> <p><br/></p>"
	 * ,"likeNum":"25","commentNum":"26",
	 * "address":"测试详细地址","reviewAddress":"江苏省","startDate"
	 * :"2015-04-10 15:00:00.0"
	 * ,"logoUrl":"测试logouRL","publishStatus":"2","isLike":"1",
	 * "activityTitle"
	 * :"测试标题","picture1":"测试图片路径1","picture2"
	 * :"测试图片路径2","pictureName1"
	 * :"测试图片名称1","pictureName2":"测试图片名称2"
	 * ,"city":"南京","userId":"36"
	 * ,"startIndex":"测试起始位置","publishBy":"测试发布人"
	 * ,"fileCurrentDir":"测试图片路径"
	 * ,"activityPart":"测试参与","publishTime":"2015-04-09 5:30:00.0"
	 * ,"mainPush":"测试是否推送","posterUrl":"测试海报地址",
	 * "isOver":"1","endDate":"2015-04-11 13:55:03.0"
	 * ,"enrollBeginTime":"2015-04-06 15:30:00.0"
	 * ,"enrollEndTime":"2015-04-09 15:00:00.0","photoPoster"
	 * :"测试发布者相关图片","photoCover"
	 * :"测试封面图片","customLable":"测试"
	 * ,"enrollType":"0"},"enrollPeople":[{"activityId"
	 * :"a81233af-2032-4685-8ad3-sss1210","userId":"36","interactId"
	 * :"ee5ea9f1-84cf-494d-b9ea-1ce4e66818bd","activityTitle":null}]}
	 */

	public String status;
	/**
	 * phid has the same form as an activity id in the sample.
	 */
	public String phid;
	public String nickName;
	/**
	 * The activity itself; enrollPeople and items are lists beside it and may be missing from a
	 * response.
	 */
	public Act act;
	public java.util.List<EnrollPeople> enrollPeople;
	/**
	 * Items grouped by date; each group holds ItemDTO entries.
	 */
	public java.util.List<Items> items;
}
