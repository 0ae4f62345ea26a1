/*
 * Wraps a list of MyJoinEvent entries under the MyPartList field.
 */
package com.obtevan.thumbcity.myevent.bean;

import java.util.List;

/**
 * @description:参与其他人的活动
 */
public class MyJoin {
	public List<MyJoinEvent> MyPartList;
}
