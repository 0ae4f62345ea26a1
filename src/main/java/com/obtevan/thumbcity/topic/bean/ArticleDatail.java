/*
 * Holds one article: its ids, text, author, counts, the viewer's like and store flags, its
 * comments and photo details, plus the paging fields key, pageSize, pageNo, rows and startIndex.
 * Counts such as likeNum, storeNum and commentNum are kept as strings, while likeStatus,
 * storeStatus and queryAll are booleans. Each comment is a Comments object that carries its own
 * list of ReplyDTO replies.
 */
package com.obtevan.thumbcity.topic.bean;

import com.obtevan.thumbcity.topic.jsonbean.PhotoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 
* Description: 文章详情Bean类
 */
public class ArticleDatail {
    public String key;
    public String pageSize;
    public String pageNo;
    public String rows;
    public String startIndex;
    public String likeNum;
    public String storeNum;
    public String doCount; //推荐数
    public String positive;
    public String articleId;
    public String subjectId;   //话题Id
    public String articleContent;   //文章内容
    public String photos;
    public String userId;   //用户Id
    public String nickName; //昵称
    public String logoUrl;  //头像地址
    public String createdBy;
    public String publishTime; //创建日期
    public String updatedBy;
    public String publishBy;
    public String articleType;
    public String deleteFlag;
    public String floor;
    public List<String> photosList;
    public boolean likeStatus;          //点赞状态
    public boolean storeStatus;         //收藏状态
    public String commentId;         //评论Id
    public List<Comments> comments;        //评论列表
    public String mainArticleId;
    public String commentNum;
    public String contentId;
    public String commentText;
    public String commentTime;
	public ArrayList<PhotoDetail> photoDetailList;
	public boolean queryAll;               
	
	
}
