/*
 * Wraps a status string with a list of ResultList member records.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

/**
 * 
* Description: 副部长Bean类
 */
public class DeputyHeadBean {
	public String status;
	public List<ResultList> resultList;
}
