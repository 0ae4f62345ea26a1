/*
 * Pairs a status string with one GroupDTO, which holds only a name.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Title:   获取话题班委联系方式Bean类
 */
public class TopicGroupInfo {
	public  String status;
	public  GroupDTO groupDTO;
	
}
