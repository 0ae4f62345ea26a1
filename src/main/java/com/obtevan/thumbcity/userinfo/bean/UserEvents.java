/*
 * Wraps a user events response: a status string and the list of UserEventItem entries.
 */
package com.obtevan.thumbcity.userinfo.bean;

import com.obtevan.thumbcity.userinfo.modle.UserEventItem;

import java.util.ArrayList;

public class UserEvents {
	public String status;
	public ArrayList<UserEventItem> event;
}
