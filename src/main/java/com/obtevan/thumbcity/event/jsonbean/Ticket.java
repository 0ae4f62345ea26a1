/*
 * Ticket record with the same string fields as Item and Imtem; counts and flags must be parsed
 * before use.
 */
package com.obtevan.thumbcity.event.jsonbean;

/*
 * 票的BEAN
 */
public class Ticket {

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
