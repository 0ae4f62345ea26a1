/*
 * Pairs a status string with a list of Topics entries.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 更多话题
 */
public class MoreTopic {
	public String status;
	public List<Topics> list;
}
