/*
 * Wraps a friend request response: a status string and the list of ApplyList entries.
 */
package com.obtevan.thumbcity.userinfo.bean;

import java.util.List;

public class FriendsApplyBean {
	public String status;
	public List<ApplyList> applyList;
}
