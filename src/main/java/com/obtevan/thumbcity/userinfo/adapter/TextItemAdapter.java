package com.obtevan.thumbcity.userinfo.adapter;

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
 * 文字滚轮的适配器（学制等）
 */
public class TextItemAdapter extends BaseAdapter {

	private List<String> list;
	private Context mContext;
	private int mHeight = 45;
	/** 文字大小（sp） */
	protected int textSize = 15;

	public TextItemAdapter(Context context, List<String> list) {
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
				context.getResources().getDisplayMetrics());
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WheelTextView txtview;
		if (convertView == null) {
			txtview = new WheelTextView(mContext);
			txtview.setLayoutParams(new TosGallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
			txtview.setTextSize(textSize);
			txtview.setTextColor(Color.rgb(64, 74, 79));
			txtview.setGravity(Gravity.CENTER);
		} else {
			txtview = (WheelTextView) convertView;
		}
		txtview.setText(list.get(position));
		return txtview;
	}
}
