/*
 * Shows a list of search history words in its own private list, which setData replaces wholesale
 * and clearData empties, each followed by a refresh. Tapping a row sends a broadcast with
 * SearchTopicActivity.ACTION_BROADCAST, carrying the row's word as "keyword" and a null "type".
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.SearchTopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录适配器，点击一条历史词即按该词搜索话题
 */
public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * The adapter owns this list and never shares it, so later changes to the list passed to
	 * setData do not reach the adapter.
	 */
	private List<String> historyDataList = new ArrayList<String>();
	private Context mContext;

	public SearchHistoryAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<String> data) {
		historyDataList.clear();
		// A null argument throws here, after the list has already been cleared.
		historyDataList.addAll(data);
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
			// Inflating with a null parent means the layout_ attributes on the root of pop_item
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pop_item, null);
			holder = new Holder();
			holder.historyWord = (TextView) convertView.findViewById(R.id.pop_name);
			convertView.setTag(holder);
			// The listener is attached once, when the row is created. Because it reads the word
			// from the holder at click time, a recycled row always sends the word it currently
			// shows.
			convertView.setOnClickListener(wordClickListener);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.historyWord.setText(historyDataList.get(position));
		return convertView;
	}

	// 与标签点击相同：广播给SearchTopicActivity进行搜索
	private View.OnClickListener wordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Holder holder = (Holder) v.getTag();
			Intent intent = new Intent(SearchTopicActivity.ACTION_BROADCAST);
			intent.putExtra("keyword", holder.historyWord.getText().toString());
			// "type" is put explicitly as a null String, so the extra exists but holds null.
			intent.putExtra("type", (String) null);
			mContext.sendBroadcast(intent);
		}
	};

	private class Holder {
		TextView historyWord;
	}

}
