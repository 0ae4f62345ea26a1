/*
 * Plain holder for one enrollment record: the chosen item, its quantity, and creation and update
 * details, all in public fields.
 */
package com.obtevan.thumbcity.myevent.bean;

/**
 * @description: 报名实体
 */
public class MyEnroll {
	public String relationId;
	public String startTime;
	public int itemId;
	public int enrollId;
	public String itemName ;
	public int detailId;
	public int quantity;
	public String createdDate;
	public String deleteFlag;
	public String createdBy;
	public String updatedDate;
	public String updatedBy ;
}
