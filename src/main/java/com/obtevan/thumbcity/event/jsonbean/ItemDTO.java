/*
 * Serializable item record reached through Items.itemDTO, which EventDetailBean.items lists.
 * Unlike the all-string Item, Imtem and Ticket, most counts, ids and flags here are ints.
 * purchaseLimit, startTime, total and isFree stay strings. Fields are public and also exposed
 * through plain getters and setters that read and write the same field.
 */
package com.obtevan.thumbcity.event.jsonbean;

import java.io.Serializable;

/**
 * 项目对象
 * 
 * 
 */
public class ItemDTO implements Serializable {

	
	/**
	 * Unset int fields read 0, so a 0 here cannot be told apart from a value that was never
	 * filled.
	 */
	public int activityId;
	public int alreadyPart;
	public int hasItem;
	public int isFull;
	public int isOutDate;
	public int isPart;
	public int isRange;
	public int itemId;
	public String itemName;
	public int needMoney;
	
	/**
	 * Kept as a String, like total, so a limit must be parsed before it is compared with quantity,
	 * which is an int.
	 */
	public String purchaseLimit;
	public int quantity;
	public int stageNum;
	public String startTime;
	public String total;
	/**
	 * Null when never set; it is read and written through getIsFree/setIsFree or the public field.
	 */
	public String isFree;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public int getAlreadyPart() {
		return alreadyPart;
	}

	public void setAlreadyPart(int alreadyPart) {
		this.alreadyPart = alreadyPart;
	}

	public int getHasItem() {
		return hasItem;
	}

	public void setHasItem(int hasItem) {
		this.hasItem = hasItem;
	}

	public int getIsFull() {
		return isFull;
	}

	public void setIsFull(int isFull) {
		this.isFull = isFull;
	}

	public int getIsOutDate() {
		return isOutDate;
	}

	public void setIsOutDate(int isOutDate) {
		this.isOutDate = isOutDate;
	}

	public int getIsPart() {
		return isPart;
	}

	public void setIsPart(int isPart) {
		this.isPart = isPart;
	}

	public int getIsRange() {
		return isRange;
	}

	public void setIsRange(int isRange) {
		this.isRange = isRange;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public int getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(int needMoney) {
		this.needMoney = needMoney;
	}

	public String getPurchaseLimit() {
		return purchaseLimit;
	}

	public void setPurchaseLimit(String purchaseLimit) {
		this.purchaseLimit = purchaseLimit;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getStageNum() {
		return stageNum;
	}

	public void setStageNum(int stageNum) {
		this.stageNum = stageNum;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}


    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getIsFree() {
        return isFree;
    }
}
