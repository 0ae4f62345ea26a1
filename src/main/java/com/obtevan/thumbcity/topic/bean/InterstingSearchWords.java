/*
 * Wraps a list of HotSearchWord entries under the field subjectLable.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.ArrayList;

/**
 * 
* Description: 寻找兴趣话题的集合
 */
public class InterstingSearchWords {
	public ArrayList<HotSearchWord> subjectLable;
}
