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
import com.obtevan.thumbcity.userinfo.modle.SchoolItem;

import java.util.List;

/**
 * 学校（入学年份）滚轮的适配器；列表由对话框在创建后填充，这里保留同一引用
 */
public class SchoolNameAdapter extends BaseAdapter {

	private List<SchoolItem> listSchoolNames;
	private Context mContext;
	private int mHeight = 45;

	public SchoolNameAdapter(Context context, List<SchoolItem> list) {
		mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
				context.getResources().getDisplayMetrics());
		this.mContext = context;
		this.listSchoolNames = list;
	}

	@Override
	public int getCount() {
		return listSchoolNames == null ? 0 : listSchoolNames.size();
	}

	@Override
	public Object getItem(int position) {
		return listSchoolNames.get(position);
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
			txtview.setTextSize(15);
			txtview.setTextColor(Color.rgb(64, 74, 79));
			txtview.setGravity(Gravity.CENTER);
		} else {
			txtview = (WheelTextView) convertView;
		}
		txtview.setText(listSchoolNames.get(position).getparamValue());
		return txtview;
	}
}
