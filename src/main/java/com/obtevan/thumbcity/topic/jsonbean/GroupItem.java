/*
 * A plain data holder for one group record: audit fields, identifiers, name, member list and
 * member count, all kept as Strings.
 */
package com.obtevan.thumbcity.topic.jsonbean;

public class GroupItem {

	public String deleteFlag;
	public String id;
	public String key;
	public String createdDate;
	public String createdBy;
	public String updatedDate;
	public String updatedBy;
	public String targetId;// 群头像 ssudocar header
	public String administratorId;
	public String moduleType;
	public String userId;
	public String name;// 群组名称
	public String joinMember;// 群人员
	public String memberCount;// 人数
}
