/*
 * Holds one vote option: an int item id, its vote id and vote count, plus a name and a photo id.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Title:投票项
 */
public class Voteitme {
	public int itemId;      //投票项Id
	public int voteId;		//投票Id
	public int number;      //投票个数
	public String itemName; 
	public String photoId; 
	public String createdBy;
	public String deleteFlag;  
	
}
