package com.obtevan.thumbcity.othersinfo.bean;

/**
 * Gson fills each public field by matching its name to a key in one entry of a row's itemQryDTO
 * array.
 */
public class ItemQryDtos {
	public int activityId;//活动Id
	public String createdBy;//创建人
	public String deleteFlag;//删除标记
	public int itemId;//报名项ID
	public String itemName;//报名项名称
	public int maxEnroll;//活动名额
	public boolean people;//是否有项目参与者
	public int price;//报名项价格
	public String purchaseLimit;//报名不限制
	public int quantity;//报名项限制数量
	public String startTime;//活动开始时间
	public String updateDate;//更新时间
}
