/*
 * Holds one reply inside a Comments entry: its author, time, text and ids.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Title: Conmment评论对象中的回复信息
 */
public class ReplyDTO {
	public String nickName;
	public String replyTime;
	public String replyText;      //回复内容
	public String replyId;
	public String interactId;
	public String userId;
	
	
}
