/*
 * Holds the fields of an activity being published or edited, as plain strings with no checks;
 * dates, flags, counts and images are all text.
 */
package com.obtevan.thumbcity.release.jsonbean;

/**
 * 发布/修改活动的内容，由 AssembleJsonDta 逐项放入请求的 JSON
 */
public class AssmbleJson {

	private String activityTitle;// 活动标题
	private String description;// 活动描述
	private String startDate;// 活动起始时间
	private String endDate;// 活动结束时间
	private String address;// 活动地点名称
	private String activeSlogan;// 活动口号
	private String activeType;// 活动类型
	private String city;// 发起活动的城市
	private String userId;// 用户ID
	private String key;// 验证key，登录返回
	private String isEnroll;// 是否需要报名
	private String isFree;// 是否免费
	private String area;// 区域
	private String subjectId;// 专题编号
	/**
	 * Holds a whole encoded image as text, so this object and the JSON built from it grow with the
	 * image size.
	 */
	private String picture1;// 活动封面（Base64）
	/**
	 * Encoded the same way as picture1, and paired with pictureName2.
	 */
	private String picture2;// 门票图片（Base64）
	private String pictureName1;// 活动封面名
	private String pictureName2;// 门票图片名
	/**
	 * Read through getActivityId; it identifies which activity an edit applies to.
	 */
	private String activityId;// 修改活动时的原活动id
	/**
	 * Only a setter is present here, so the value is written but never read back through this
	 * class.
	 */
	private String eventnum;// 活动人数

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getActiveSlogan() {
		return activeSlogan;
	}

	public String getActiveType() {
		return activeType;
	}

	public void setActiveType(String activeType) {
		this.activeType = activeType;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getIsEnroll() {
		return isEnroll;
	}

	public void setIsEnroll(String isEnroll) {
		this.isEnroll = isEnroll;
	}

	public String getIsFree() {
		return isFree;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getPicture1() {
		return picture1;
	}

	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}

	public String getPicture2() {
		return picture2;
	}

	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}

	public String getPictureName1() {
		return pictureName1;
	}

	public void setPictureName1(String pictureName1) {
		this.pictureName1 = pictureName1;
	}

	public String getPictureName2() {
		return pictureName2;
	}

	public void setPictureName2(String pictureName2) {
		this.pictureName2 = pictureName2;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setEventnum(String eventnum) {
		this.eventnum = eventnum;
	}
}
