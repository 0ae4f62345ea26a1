/*
 * Pairs a status string and roleName with the list of ApplyList entries.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/*
 *    申请列表
 */

public class ApplyListMembersBean {
	public String status;
	public String roleName;                   //当前用户在该话题角色
	public List<ApplyList> applyList;         //申请列表集合
	
}
