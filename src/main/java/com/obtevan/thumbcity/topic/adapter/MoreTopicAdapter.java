/*
 * Binds a list of Topics into list rows and opens the topic detail screen when a row is tapped.
 * getView inflates the row layout only when no recycled view is given, keeps its child views in a
 * ViewHolder stored as the view's tag, loads the poster through the shared ImageLoader and formats
 * the read count. setData swaps the backing list and asks the attached view to redraw.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.TopicDetailActivity;
import com.obtevan.thumbcity.topic.bean.Topics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MoreTopicAdapter extends BaseAdapter{
	private Context mContext;
	private ViewHolder viewHolder;
	private LayoutInflater layoutinflater;
	private List<Topics> list;
	/**
	 * Shows the placeholder drawable for an empty URI or a failed load, and caches loaded images
	 * both in memory and on disk.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.occupying_imageview)
	.showImageOnFail(R.drawable.occupying_imageview)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
	public MoreTopicAdapter(Context context,List<Topics> lists){
		this.mContext=context;
		this.list=lists;
	}
	
	/**
	 * Replaces the list wholesale; notifyDataSetChanged makes the attached view call getCount and
	 * getView again against the new list.
	 */
	public void setData(List<Topics> list){
		this.list=list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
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

		viewHolder=new ViewHolder();
		// Child views are looked up only for a freshly inflated row; a recycled row supplies the
		// holder stored in its tag, and the holder built just above goes unused.
		if (convertView==null){
			layoutinflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=layoutinflater.inflate(R.layout.more_topic_item, null);
			viewHolder.topicIv=(ImageView)convertView.findViewById(R.id.topic_iv);
			viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.tv_topic_title);
			viewHolder.tvPeoples=(TextView)convertView.findViewById(R.id.tv_peoples);
			viewHolder.tvNumbs=(TextView)convertView.findViewById(R.id.tv_numbs);
			viewHolder.tvNames=(TextView)convertView.findViewById(R.id.tv_names);
			viewHolder.tvChen=(TextView)convertView.findViewById(R.id.tv_name_chen);
			viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_textcontent);
			viewHolder.readNumTv = (TextView) convertView.findViewById(R.id.read_num_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final Topics topic=list.get(position);
		// The poster id goes into the phid query parameter together with a fixed 154 by 124 size
		// and cut=Y.
		String Url="http://media.photo-service.example/mobile/ios/photos/photoDown.do?phid="+topic.photoPoster+"&width=154&height=124&cut=Y";
		ImageLoader.getInstance().displayImage(Url,viewHolder.topicIv,options);
		viewHolder.tvTitle.setText(topic.subjectName);
		viewHolder.tvNumbs.setText(topic.partNum);
		viewHolder.tvChen.setText(topic.nickName);
		viewHolder.tvContent.setText(topic.detail);
		// read counts of five to seven digits are shown in units of ten thousand ("W") with one decimal
		if(topic.totalReadNum.length()==5){
			// The decimal digit is truncated, not rounded: "12345" gives "1.2W" and "1999999"
			// gives "199.9W". totalReadNum must be non-null.
			String sw=topic.totalReadNum.substring(0, 1);
			String sk=topic.totalReadNum.substring(1, 2);
			viewHolder.readNumTv.setText(sw+"."+sk+"W");
		}else if(topic.totalReadNum.length()==6){
			String sw=topic.totalReadNum.substring(0,2);
			String sk=topic.totalReadNum.substring(2, 3);
			viewHolder.readNumTv.setText(sw+"."+sk+"W");
		}else if(topic.totalReadNum.length()==7){
			String sw=topic.totalReadNum.substring(0,3);
			String sk=topic.totalReadNum.substring(3, 4);
			viewHolder.readNumTv.setText(sw+"."+sk+"W");
		}else{
			// Counts shorter than five or longer than seven characters are shown exactly as
			// received.
			viewHolder.readNumTv.setText(topic.totalReadNum);
		}
		// A new listener is set on every bind, so a recycled row opens the topic it shows now, not
		// the one it was first built for.
		convertView.setOnClickListener(new ViewClick(topic));
		return convertView;
	}
	
	class ViewHolder{
		ImageView topicIv;
		TextView tvTitle;
		TextView tvPeoples;
		TextView tvNumbs;
		TextView tvNames;
		TextView readNumTv;
		TextView tvChen;
		TextView tvContent;
	}
	
	/**
	 * Holds the topic captured at bind time and starts TopicDetailActivity with its subject id,
	 * subject name, content id and publisher as extras.
	 */
	public class ViewClick implements View.OnClickListener{
		Topics topic;
		public ViewClick(Topics topics){
			this.topic=topics;
		}
		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
			intent.putExtra("subjectId", topic.subjectId);
			intent.putExtra("subjectName", topic.subjectName);
			intent.putExtra("contentId", topic.contentId);
			intent.putExtra("publishBy", topic.publishBy);
			intent.setClass(mContext, TopicDetailActivity.class);
			mContext.startActivity(intent);
		}
		
	}
}
