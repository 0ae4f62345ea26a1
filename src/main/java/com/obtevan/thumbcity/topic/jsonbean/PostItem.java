package com.obtevan.thumbcity.topic.jsonbean;

import com.obtevan.thumbcity.topic.bean.Vote;

import java.util.ArrayList;

/**
 * List entry for a post. Paging fields and counts here are strings, unlike the int paging fields
 * in MainArticle.
 */
public class PostItem {
	public String queryAll;// : 是否几回去全部结果 ,
	public String readNum;// : 浏览数 ,
	public String doCount;// : 是否总数 ，
	public String startIndex;// : 起始数 ,
	public String rows;// : 需要总数 ,
	public String pageNo;//:分页使用
	public String pageSize;
	

	// 帖子 字段
	/**
	 * articleId: 内容ID ,
	 */
	public String articleId;
	/**
	 * articleTitle : 标题 ,
	 */
	public String articleTitle;
	/**
	 * articleContent : 内容 ,
	 */
	public String articleContent;
	/**
	 * articleType : 内容类型 ,
	 */
	public String articleType;
	/**
	 * contentId sits apart from the documented fields and has no note.
	 */
	public String contentId;

	/**
	 * userId : 用户ID ,
	 */
	public String userId;

	/**
	 * nickname : 用户昵称 ,
	 */
	public String nickName;
	/**
	 * logoUrl : 用户头像URL ,
	 */
	public String logoUrl;
	/**
	 * likeNum : 点赞数 ,
	 */
	public String likeNum;
	/**
	 * likeStatus : 用户点赞状态 ,
	 */
	public boolean likeStatus;

	/**
	 * subjectId : 话题ID ,
	 */
	public String subjectId;
	/**
	 * isTop : 是否置顶 ,
	 */
	public String isTop;
	/**
	 * deleteFlag : 删除标志 ,
	 */
	public String deleteFlag;
	/**
	 * createdBy : 创建人 ,
	 */
	public String createdBy;
	/**
	 * updatedBy : 最后修改人 ,
	 */
	public String updatedBy;
	/**
	 * fuid : 父元素对应ID ,
	 */
	public String key;
	/**
	 * photos : 附件ID (id~id)
	 */
	public String photos;
	/**
	 * Starts as an empty list, so code can add to it without a null check unless the parser
	 * replaces it.
	 */
	public ArrayList<String> photosList = new ArrayList<String>();
	
	//选择投票id
	public String voteId;
	//Vote : 投票信息
	public Vote vote;
	

	/**
	 * These fields have no notes; subjectDetail and subjectName are held as plain strings.
	 */
	public String publishBy;
	public String commentNum;
	public String publishTime;
	public String subjectDetail;
	public String subjectName;
}
