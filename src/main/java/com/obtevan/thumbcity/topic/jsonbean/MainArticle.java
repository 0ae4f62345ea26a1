package com.obtevan.thumbcity.topic.jsonbean;

import com.obtevan.thumbcity.topic.bean.Vote;

import java.util.ArrayList;
import java.util.List;

/**
 * Main post of a thread. Counts such as likeNum and storeNum are strings and need parsing.
 */
public class MainArticle {
	// doCount (boolean, optional): 是否总数 ,
	public boolean doCount;
	// query_all (boolean, optional): 是否几回去全部结果 ,
	public boolean queryAll;
	// floor (String, optional): 楼层 ,
	public String floor;
	/**
	 * articleId (String, optional): 内容ID ,
	 */
	public String articleId;
	/**
	 * articleContent (String, optional): 内容 ,
	 */
	public String articleContent;
	/**
	 * articleType (String, optional): 内容类型 ,
	 */
	public String articleType;
	/**
	 * publishBy (String, optional): 发布人 ,
	 */
	public String publishBy;
	/**
	 * publishTime (String, optional): 发布时间 ,
	 */
	public String publishTime;
	/**
	 * mainArticleId (String, optional): 帖子ID ,
	 */
	public String mainArticleId;
	/**
	 * contentId (String, optional): 回复/评论内容ID ,
	 */
	public String contentId;
	// 帖子 字段
	/**
	 * articleTitle (String, optional): 标题 ,
	 */
	public String articleTitle;
	/**
	 * userId (String, optional): 用户ID ,
	 */
	public String userId;

	/**
	 * nickname (String, optional): 用户昵称 ,
	 */
	public String nickName;
	/**
	 * logoUrl (String, optional): 用户头像URL ,
	 */
	public String logoUrl;
	/**
	 * likeNum (String, optional): 点赞数 ,
	 */
	public String likeNum;
	/**
	 * likeStatus (boolean, optional): 用户点赞状态 ,
	 */
	public boolean likeStatus;
	/**
	 * replyNum (String, optional): 回复条数 ,
	 */
	public String commentNum;
	/**
	 * storeNum (String, optional): 收藏数 ,
	 */
	public String storeNum;
	/**
	 * subjectId (String, optional): 话题ID ,
	 */
	public String subjectId;
	/**
	 * isTop (String, optional): 是否置顶 ,
	 */
	public String isTop;
	/**
	 * deleteFlag (String, optional): 删除标志 ,
	 */
	public String deleteFlag;
	/**
	 * createdBy (String, optional): 创建人 ,
	 */
	public String createdBy;
	/**
	 * updatedBy (String, optional): 最后修改人 ,
	 */
	public String updatedBy;
	/**
	 * fuid (String, optional): 父元素对应ID (id或key) ,
	 */
	public String key;
	/**
	 * photos (String, optional): 图片ID
	 */
	public String photos;
	/**
	 * photosList (ArrayList<String>, optional): 图片ID ,
	 */
	public ArrayList<String> photosList;
	/**
	 * photoDetailList (Array[photodetail], optional): 图片信息 ,
	 */
	public ArrayList<PhotoDetail> photoDetailList;
	//startIndex (integer, optional): 起始位置 ,
	public String startIndex ;
	//rows (integer, optional): 需要总数
	public int rows;
	/**
	 * pageNo and pageSize are ints, so they read as 0 when missing and cannot be told apart from
	 * an explicit zero.
	 */
	public int pageNo;
	public int pageSize;
	/**
	 * Content blocks of the post, each with its own type, content and articleId.
	 */
	public List <MainPostde> articleContentList;
	/**
	 * Boolean collection flag; false both when the post is not collected and when the field is
	 * absent.
	 */
	public boolean storeStatus;//申请收藏状态
	//vote (designermainvote, optional): 投票信息
	public Vote vote ;
}
