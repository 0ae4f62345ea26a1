/*
 * Item record whose fields, counts and flags included, are all strings; Item and Ticket declare
 * the same fields.
 */
package com.obtevan.thumbcity.event.jsonbean;

/*
 * 项目的BEAN
 */
public class Imtem {

	public String activityId;
	public String quantity;
	public String itemId;
	public String purchaseLimit;
	public String stageNum;
	public String startTime;
	public String total;
	public String itemName;
	public String alreadyPart;
	public String hasItem;
	public String isPart;
	public String isRange;
	public String isOutDate;
	public String isFull;
	public String needMoney;// 消费的积分

}
