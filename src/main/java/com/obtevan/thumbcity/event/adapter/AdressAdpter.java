/*
 * Backs a list view with plain strings, one per row, each shown in the pop_name text of the
 * pop_item layout. setData replaces the contents, addData appends one string and clearData empties
 * them. Each of the three calls notifyDataSetChanged so the attached view redraws at once, and
 * getView reuses recycled rows through a Holder kept in the row's tag.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevan.thumbcity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录适配器
 */
public class AdressAdpter extends BaseAdapter {

	private List<String> historyDataList = new ArrayList<String>();
	private Context mContext;

	public AdressAdpter(Context context) {
		this.mContext = context;
	}

	/**
	 * Copies the entries into the adapter's own list instead of keeping the caller's list, so
	 * later changes to data do not reach the adapter.
	 */
	public void setData(List<String> data) {
		historyDataList.clear();
		historyDataList.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(String word) {
		historyDataList.add(word);
		notifyDataSetChanged();
	}

	public void clearData() {
		historyDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return historyDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_item, null);
			holder = new Holder();
			holder.historyWord = (TextView) convertView.findViewById(R.id.pop_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.historyWord.setText(historyDataList.get(position));
		return convertView;
	}

	/**
	 * Cached in the row's tag so a recycled row can reach its text view without another
	 * findViewById.
	 */
	private class Holder {
		TextView historyWord;
	}

}
