/*
 * Wraps the activeHotWord list of HotSearchWord entries from a response.
 */
package com.obtevan.thumbcity.event.jsonbean;

import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

/**
 * activeHotWord活动热词bean
 * 
 * 
 */
public class ActiveHotWrod {

	public ArrayList<HotSearchWord> activeHotWord;
	
}
