/*
 * Has the same fields as Vote except that contentId is an int here. VoteSuccessBean carries it as
 * voteDTO.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 投票成功后返回Bean类中的VoteDTO
 */
public class VoteDTO {
	public int voteId;
	public int contentId;
	public String createdBy;
	public String multiselect;
	public String title;
	public String deleteFlag;
	public String endTime;
	public int voteNum;
	public int votePeopleNum;
	public boolean voteStatus;
	public List<Voteitme> items;
}
