/*
 * One enrolled person for an activity, with nickname, school and logo URL as strings. It is
 * Serializable, like EventDetailBean, which lists these.
 */
package com.obtevan.thumbcity.event.jsonbean;

import java.io.Serializable;

/**
 * 报名人的BEAN
 * 
 * 
 */
public class EnrollPeople implements Serializable{

	/**
	 * activityId : 779b6f2f-e023-490b-bed8-evtt0003 userId :
	 * 2e529d85-6308-4adb-9482-b8243387cc5b interactId : null
	 * activityTitle : null
	 */

	public String activityId;
	public String userId;
	public String interactId;
	public String nickName;
	public String paramSchool;
	public String paramBenefits;
	public String logoUrl;
	public String activityTitle;
	public String people;

}
