/*
 * Holds a status, a count string and a list of ResultItem records.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class ResultList {
	public String status;
	public String count; // 总计
	public ArrayList<ResultItem> resultList;
	
	
}
