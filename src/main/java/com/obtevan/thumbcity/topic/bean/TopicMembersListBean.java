/*
 * Pairs a status string with a list of ResultList member records.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Title: 话题成员Bean类
 */
public class TopicMembersListBean {
	public String status;
	public List<ResultList> resultList;   //话题成员集合
}
