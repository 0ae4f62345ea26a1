/*
 * Holds one registration row as plain values with no checks. When the setters are never called,
 * num is 0, purchase is false and the strings are null.
 */
package com.obtevan.thumbcity.release.jsonbean;

/**
 * 报名项目（一行）：时间、名称、人数、是否限购；itemId 为 "0" 表示新加的项目
 */
public class Registration {

	private String time;
	private String type;
	private int num;
	private boolean purchase;
	private String itemId;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public boolean isPurchase() {
		return purchase;
	}

	public void setPurchase(boolean purchase) {
		this.purchase = purchase;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
