/*
 * Holds one vote: an int id, int vote and voter counts, a voteStatus flag and its Voteitme
 * options. Here contentId is a string.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 投票对象
 */
public class Vote {
	public int voteId;
	public String contentId;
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
