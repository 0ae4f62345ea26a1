/*
 * Shows search history words in a list, one TextView row per word, backed by the adapter's own
 * list. setData replaces the contents, addData appends one word and clearData empties it, each
 * followed by notifyDataSetChanged so the list redraws. Rows are recycled with a Holder kept in
 * the view tag.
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

public class SearchEventAdapter extends BaseAdapter {
	/**
	 * One listener instance is shared by every row; its body is empty, so a tap on a word runs no
	 * code here.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

		}
	};
	
	private Context mContext;
	private List<String> historyDataList = new ArrayList<String>();
	
	public SearchEventAdapter(Context ctx){
		mContext = ctx;
	}
	
	public void setData(List<String> dataList){
		historyDataList.clear();
		// The entries are copied, so later changes to the caller's list don't reach the adapter.
		historyDataList.addAll(dataList);
		notifyDataSetChanged();
	}
	
	public void addData(String word){
		// No duplicate check, so adding the same word twice shows it in two rows.
		historyDataList.add(word);
		notifyDataSetChanged();
	}
	
	public void clearData(){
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
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.history_word_item, null);
			holder = new Holder();
			holder.historyWord = (TextView) convertView.findViewById(R.id.topic_search_historylist_item);
			// Caching the holder in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		holder.historyWord.setText(historyDataList.get(position));
		holder.historyWord.setOnClickListener(clickListener);
		return convertView;
	}
	
	
	private class Holder{
		TextView historyWord;
	}

}
