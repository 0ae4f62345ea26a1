/*
 * Plain holder for discussion group data, with a getter and setter for each field and no checks or
 * defaults, so unset fields stay null.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 讨论组成员提交内容（建群、改名、加人），由AssembleJsonDta转成JSON
 */
public class MembersBean {
	private String id;          // 讨论组ID，新建时为""
	private String name;        // 讨论组名称
	private String targetId;    // 话题ID
	private String joinMember;  // 成员userId，逗号分隔
	private String userId;
	private String key;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getJoinMember() {
		return joinMember;
	}

	public void setJoinMember(String joinMember) {
		this.joinMember = joinMember;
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
}
