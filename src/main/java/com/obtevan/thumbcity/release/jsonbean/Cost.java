/*
 * Describes one registration item for Gson to serialize; field names are the JSON keys. price and
 * maxEnroll default to 0 when never set. Gson leaves out null fields by default, so unset strings
 * are missing from the JSON unless the Gson instance is set to write nulls.
 */
package com.obtevan.thumbcity.release.jsonbean;

/**
 * 报名项，由 Gson 序列化为 itemQryDTO 数组的一项：字段名即 JSON 键
 */
public class Cost {

	private String itemName;
	private String itemId;
	private int price;
	private String startTime;// yyyy-MM-dd HH:mm:ss
	private int maxEnroll;
	private String purchaseLimit;// "1" 限购，"0" 不限

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setMaxEnroll(int maxEnroll) {
		this.maxEnroll = maxEnroll;
	}

	public void setPurchaseLimit(String purchaseLimit) {
		this.purchaseLimit = purchaseLimit;
	}
}
