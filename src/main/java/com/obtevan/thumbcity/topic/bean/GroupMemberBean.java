/*
 * Pairs a status string with a list of GroupMemberList records.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Title:  话题成员列表Bean类
 */
public class GroupMemberBean {
	public String status;
	public List<GroupMemberList> groupMemberList;
}
