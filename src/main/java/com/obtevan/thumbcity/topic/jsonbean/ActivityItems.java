/*
 * Holds a status string and a list of ActivityItem records.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class ActivityItems {
	public String status;
	public ArrayList<ActivityItem> activityList;
}
