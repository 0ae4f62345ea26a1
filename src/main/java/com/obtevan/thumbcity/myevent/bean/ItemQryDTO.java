/*
 * Public fields with no behaviour, holding one enrollment option's price, quantity, limits, start
 * time and status flags.
 */
package com.obtevan.thumbcity.myevent.bean;

/**
 * @description:报名实体
 */
public class ItemQryDTO {
	
	public int activityId;
	public String startTime;
	public int itemId ;
	public String createdBy;
	public String updateDate;
	public int quantity;
	public String itemName;
	public int maxEnroll;
	public String deleteFlag;
	public String purchaseLimit;
	public Boolean people;
	public int price ;
}
