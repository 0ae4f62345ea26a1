/*
 * Holds one field, name, and is carried inside TopicGroupInfo.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Title:  创建者对象
 */
public class GroupDTO {
	public String name;
	
}
