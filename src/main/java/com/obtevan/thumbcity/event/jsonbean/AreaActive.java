/*
 * Wraps a list of HotSearchWord entries held under the activeArea key.
 */
package com.obtevan.thumbcity.event.jsonbean;

import com.obtevan.thumbcity.topic.bean.HotSearchWord;

import java.util.ArrayList;

/**
 * 区域的bean
 * 
 * 
 */
public class AreaActive {

	public ArrayList<HotSearchWord> activeArea;

}
