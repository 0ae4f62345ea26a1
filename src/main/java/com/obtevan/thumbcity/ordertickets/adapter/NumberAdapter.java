/*
 * Feeds the ticket-count wheels, showing the caller's number strings through the text wheel
 * adapter at a text size of 20.
 */
package com.obtevan.thumbcity.ordertickets.adapter;

import android.content.Context;

import com.obtevan.thumbcity.userinfo.adapter.TextItemAdapter;

import java.util.List;

/**
 * 订票数量滚轮（十位、个位）的数字适配器，第 i 项为数字 i
 */
public class NumberAdapter extends TextItemAdapter {

	public NumberAdapter(Context c, List<String> numbers) {
		super(c, numbers);
		textSize = 20;
	}
}
