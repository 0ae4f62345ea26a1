/*
 * Wraps a friend list response: a status string and the list of RosterList entries.
 */
package com.obtevan.thumbcity.userinfo.bean;

import java.util.List;

public class MyFriendsBean {
	public String status;
	public List<RosterList> rosterList;
}
