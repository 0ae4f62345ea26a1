/*
 * Holds one group's subject id, administrator id, member count as an int, and its GroupMemberList
 * members.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 用户明确群组的时候使用
 */
public class NowgroupMemberBean {
	public String status;
	public String administratorId;
	public String subjectId;
	public int memberCount;
	public List<GroupMemberList> groupMemberList;
	}
