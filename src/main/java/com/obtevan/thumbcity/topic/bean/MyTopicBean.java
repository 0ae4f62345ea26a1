/*
 * Pairs a status string with RecentSubject entries in myPartSubject.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 我的话题
 */
public class MyTopicBean {
	public String status;
	public List<RecentSubject> myPartSubject;
}
