/*
 * Holds one parameter entry: an int id, plus type, code, value, description and type name strings.
 */
package com.obtevan.thumbcity.topic.bean;

/**
 * 
* Description: 热门搜索词       
 */
public class HotSearchWord {
	public int paramId;
	public String paramType;
	public String paramCode;
	public String paramValue;
	public String description;
	public String typeName;
}
