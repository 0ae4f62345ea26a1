/*
 * Pairs a status string with a list of RecentSubject entries in hotSubject.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 最Hot的话题列表
 */
public class HottestTopicBean {
	public String status;                    //状态
	public List<RecentSubject> hotSubject;
}
