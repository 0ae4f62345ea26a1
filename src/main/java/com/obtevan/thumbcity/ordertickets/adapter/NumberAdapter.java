package com.obtevan.thumbcity.ordertickets.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obtevan.thumbcity.common.view.wheelview.TosGallery;
import com.obtevan.thumbcity.common.view.wheelview.WheelTextView;

import java.util.List;

/**
 * 订票数量滚轮（十位、个位）的数字适配器，第 i 项为数字 i
 */
public class NumberAdapter extends BaseAdapter {

	private List<String> numbers;
	private Context mContext;
	private int mHeight = 45;

	public NumberAdapter(Context c, List<String> numbers) {
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
				c.getResources().getDisplayMetrics());
		this.numbers = numbers;
		mContext = c;
	}

	public int getCount() {
		return numbers != null ? numbers.size() : 0;
	}

	public Object getItem(int position) {
		return numbers.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView txtview;
		if (convertView == null) {
			txtview = new WheelTextView(mContext);
			txtview.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			txtview.setTextSize(20);
			txtview.setTextColor(Color.rgb(64, 74, 79));
			txtview.setGravity(Gravity.CENTER);
		} else {
			txtview = (WheelTextView) convertView;
		}
		txtview.setText(numbers.get(position));
		return txtview;
	}
}
