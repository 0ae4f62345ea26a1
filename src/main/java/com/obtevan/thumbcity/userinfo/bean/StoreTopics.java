/*
 * Wraps a stored topics response: a status string and the list of StoreTopic articles in the field
 * ArticleDTOS.
 */
package com.obtevan.thumbcity.userinfo.bean;

import java.util.ArrayList;

public class StoreTopics {
	public String status;
	public ArrayList<StoreTopic> ArticleDTOS;
}
