package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Title: 申请列表的内容
 */
public class ApplyList {
	/**
	 * One entry of ApplyListMembersBean.applyList; plain public fields with no logic.
	 */
	public String logoUrl;        //申请人头像
	public String userId;         //    用户ID
	public String nickName;       //     昵称
	public String message;        //  申请留言
}
