package com.obtevan.thumbcity.event.jsonbean;

/**
 * 项目BEAN对象
 * 
 * 
 */
public class itemQryDTO {

	/**
	 * activityId : a81233af-2032-4685-8ad3-393157d500fc maxEnroll : 5 itemId :
	 * fec56ed5-96c0-4b9b-92f8-xzz4z69hf activeCode : item52 itemName :
	 * 参加者只有最大限制5 price : 45 purchaseLimit : 1 quantity : 6 createdBy :
	 * 45bac523-0135-40d4-bf27-benery0001
	 */

	public String activityId;
	/**
	 * All values are strings; sample: maxEnroll "5", price "45", purchaseLimit "1", quantity "6".
	 */
	public String maxEnroll;
	public String itemId;
	public String itemName;
	public String price;
	public String purchaseLimit;
	public String quantity;
	public String createdBy;
}
