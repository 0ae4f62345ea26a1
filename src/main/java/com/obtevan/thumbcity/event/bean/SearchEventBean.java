/*
 * Mutable data holder pairing a status string with a list of MyEventactivity entries.
 */
package com.obtevan.thumbcity.event.bean;

import java.util.List;

public class SearchEventBean {
	public String status;
	public List<MyEventactivity> activity;

}
