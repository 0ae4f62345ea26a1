package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

/**
 * Post list response, carrying the posting permission and group role fields along with the
 * articles.
 */
public class PostItems {
	// status (String, optional): 返回码 ,
	public String status;
	// isPermit (String, optional): 发帖权限 ,
	public String isPermit;
	// isCertified (String, optional): 是否认证
	public String isCertified;
	// 认证状态 0待认证 1认证 2未认证
	public String certificationStatus;
	// 找车主加入群
	public String groupInviteFlag;
	// is_part (String, optional): 是否加入 ,
	public String isPart;
	//hasDeputyHead (String,optional):0不存在副群主 1存在副群主
	public String hasDeputyHead;
	/**
	 * Head1 and Head2 start with capital letters and only bind to JSON keys spelled the same way.
	 */
	public String mobile;//群主手机号
	public String Head1;//群主
	public String Head2;//副群主
	// subjectStyle (String, optional): 1星成员，2星成员
	public String subjectStyle;
	

	/**
	 * Publisher id of the list, kept apart from the publisher on each entry.
	 */
	public String publishBy;
	// articleList (ArrayList<PostItem>, optional): 文章列表
	public ArrayList<PostItem> articleList;
	
}
