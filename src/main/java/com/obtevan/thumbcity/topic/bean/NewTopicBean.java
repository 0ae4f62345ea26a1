/*
 * Pairs a status string with RecentSubject entries in recentSubject.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description:	最新话题    
 */
public class NewTopicBean {
	public String status;     
	public List<RecentSubject> recentSubject;
}
