/*
 * One page of Rows with a numeric total and a size kept as text.
 */
package com.obtevan.thumbcity.myevent.bean;

import com.obtevan.thumbcity.event.jsonbean.Rows;

import java.util.List;

public class Myevent {
	public List<Rows> rows;
	public int total;
	public String size;
}
