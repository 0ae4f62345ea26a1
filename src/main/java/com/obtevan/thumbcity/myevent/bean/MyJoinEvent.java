/*
 * Pairs one MyActivity with its list of MyEnroll records.
 */
package com.obtevan.thumbcity.myevent.bean;

import java.util.List;

public class MyJoinEvent {

public MyActivity myActivity; // 活动详情
public List<MyEnroll> myEnroll; // 报名信息
	
}
