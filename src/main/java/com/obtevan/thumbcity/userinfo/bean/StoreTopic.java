/*
 * Plain data holder for one stored topic article, with its author, counters, photos and an
 * optional vote; counts and times are kept as strings.
 */
package com.obtevan.thumbcity.userinfo.bean;

import com.obtevan.thumbcity.topic.bean.VoteDTO;
import com.obtevan.thumbcity.topic.jsonbean.PhotoDetail;

import java.util.ArrayList;

public class StoreTopic {
	public String articleId;
	public String subjectId;
	public String articleTitle;
	public String articleContent;
	public String articleType;
	public String userId;
	/**
	 * pageNo is the only int among the paging fields; pageSize, startIndex and rows are strings.
	 */
	public int pageNo;
	public String pageSize;
	public String voteId;
	public String contentId;
	public String publishBy;
	public String commentNum;
	public String likeNum;
	public String lastTime;
	public String photos;
	public String publishTime;
	public String floor;
	public String mainArticleId;
	public String doCount;
	public String createdBy;
	public String updatedBy;
	public String deleteFlag;
	public String queryAll;
	public String startIndex;
	public String rows;
	
	/**
	 * photos is a single string, while photosList and photoDetailList hold one entry per photo.
	 */
	public ArrayList<String> photosList;
	public ArrayList<PhotoDetail> photoDetailList;
	
	public VoteDTO vote;
	
	public String subjectName;
	public String subjectDetail;
	
	public String nickName;
	public String relationId;
	public String key;
	public String logoUrl;
	
	public String readNum;
	public boolean likeStatus;
}
