/*
 * Wraps the list of HotSearchWord entries held in the field hotWordLable.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.ArrayList;

/**
 * 
* Description: 热门搜索词列表
 */
public class HotSearchWords {
	public ArrayList<HotSearchWord> hotWordLable;
}
