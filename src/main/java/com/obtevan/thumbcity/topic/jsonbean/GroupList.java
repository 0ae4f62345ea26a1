/*
 * Pairs a Status string with a list of GroupItem records.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class GroupList {
	public String Status;
	public ArrayList<GroupItem> groupList;
}
