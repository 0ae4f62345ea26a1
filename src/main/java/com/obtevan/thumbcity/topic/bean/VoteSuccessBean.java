/*
 * Holds a status, a message, an item id, a number and a VoteDTO.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 投票成功后返回的Bean
 */
public class VoteSuccessBean {
	public String status;
	public VoteDTO voteDTO;
	public String message;
	public String itemId;
	public String number;
	
	
}
