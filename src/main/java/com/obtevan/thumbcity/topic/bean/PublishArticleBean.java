/*
 * Plain holder for a new post's data, with a getter and setter for each field. Only getVote
 * changes a value: it turns null into "". Every other getter returns whatever was set, including
 * null.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 发布帖子提交内容，由AssembleJsonDta转成JSON
 */
public class PublishArticleBean {
	private String userId;
	private String key;
	private String articleContent;
	private String photos;       // 已上传图片ID，逗号分隔
	private String subjectId;
	private String vote;         // 投票JSON，没有投票为""
	private String articleTitle;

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

	public String getArticleContent() {
		return articleContent;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	/** 没有投票时返回"" */
	public String getVote() {
		return vote == null ? "" : vote;
	}

	public void setVote(String vote) {
		this.vote = vote;
	}

	public String getArticleTitle() {
		return articleTitle;
	}

	public void setArticleTitle(String articleTitle) {
		this.articleTitle = articleTitle;
	}
}
