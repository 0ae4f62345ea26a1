/*
 * Fills a grid with recent subjects, treating the last two list entries as fixed "create" and
 * "search" cells drawn from drawables rather than from list data. getView rebinds each cell from
 * scratch, hiding the reply badge first and showing it again when listSubject holds the subject id
 * or haveReply is "Y". updateItemData replaces one entry by subjectId and posts its index to a
 * Handler, whose updateItem shows the badge on that cell directly. That path needs setListView
 * first; while gridView is null an update changes the list but nothing on screen.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.bean.RecentSubject;
import com.obtevan.thumbcity.topic.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTopicGridViewAdapter extends BaseAdapter{
	private Context context;
	private List<RecentSubject> list;
	private List<String> listSubject;
	private MyGridView gridView;
	private ViewHolder viewHolder;
	private Resources resoures;
	private LayoutInflater layoutinflater;
	private View mview;
	private DisplayImageOptions options;
	public MyTopicGridViewAdapter(Context context,List<RecentSubject> list,List<String> listSubject) {
		this.context = context;
		this.list = list;
		this.listSubject=listSubject;
		resoures = context.getResources();
		// Memory caching is off, so rebinding a cell reads the poster again from the disk cache or
		// the network.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview)
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.build();
	}
	
	/**
	 * Takes the grid this adapter feeds; updateItem uses it to find the on-screen cell for a list
	 * index.
	 */
	public void setListView(MyGridView gridview) {
		this.gridView = gridview;
	}
	
	public void updateItemData(RecentSubject subject){
		if(subject!=null){
			Message msg = Message.obtain();
			int ids = -1;
			// Scans the whole list and keeps the last match, so with duplicate subject ids the
			// later entry is replaced; with no match ids stays -1 and no message is sent.
			for (int i = 0; i < this.list.size(); i++) {
				if(list.get(i).subjectId==subject.subjectId){
					ids = i;
				}
			}
			msg.arg1=ids;
			if(ids != -1){
				this.list.set(ids, subject);
				// The index travels in arg1; the entry is already replaced here, so any later
				// getView also sees the new subject.
				han.sendMessage(msg);
			}
		}
		
	}
	
	/**
	 * Created without an explicit Looper, so handleMessage runs on the thread that constructed the
	 * adapter.
	 */
	private Handler han = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			updateItem(msg.arg1);
		};
	};
	
	private void updateItem(int index) {
		if(gridView != null){
			int visiblePosition = this.gridView.getFirstVisiblePosition();
			// Grid children are only the visible cells, counted from the first visible position:
			// with position 6 first visible, index 8 maps to child 2.
			View view = this.gridView.getChildAt(index - visiblePosition);
			if(view==null){
				layoutinflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				RelativeLayout promptReply = (RelativeLayout) layoutinflater.inflate(R.layout.my_topic_gridview_item, null).findViewById(R.id.topic_prompt_reply);
				RecentSubject item = (RecentSubject) getItem(index);
				promptReply.setVisibility(View.VISIBLE);
			}else{
				// The badge is set directly, without notifyDataSetChanged; it lasts until the cell
				// is next bound, when getView recomputes it from listSubject and haveReply.
				RelativeLayout promptReply = (RelativeLayout) view.findViewById(R.id.topic_prompt_reply);
				RecentSubject item = (RecentSubject) getItem(index);
				promptReply.setVisibility(View.VISIBLE);
			}
			
		}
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			layoutinflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=layoutinflater.inflate(R.layout.my_topic_gridview_item, null);
			viewHolder.myTopicTitle=(TextView)convertView.findViewById(R.id.my_topic_title);
			viewHolder.myTopicImageView=(ImageView) convertView.findViewById(R.id.my_topic_imageview);
			viewHolder.viewbottom=convertView.findViewById(R.id.topic_dotted_line_bottom);
			viewHolder.viewright=convertView.findViewById(R.id.topic_dotted_line_right);
			viewHolder.shadowview=convertView.findViewById(R.id.shadow_view);
			viewHolder.viewtop=convertView.findViewById(R.id.topic_dotted_line_top);
			viewHolder.viewleft=convertView.findViewById(R.id.topic_dotted_line_left);
			viewHolder.promptReply  = (RelativeLayout) convertView.findViewById(R.id.topic_prompt_reply);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Reset first because a recycled cell may still show the badge of the subject it displayed
		// before.
		viewHolder.promptReply.setVisibility(View.GONE);
		// the last two cells are the fixed "create topic" and "search topic" entries
		if(list.size()>2){
			// With five entries, positions 0 to 2 are subjects, 3 is the create cell and 4 the
			// search cell.
			if(position<=list.size()-3){
				ImageLoader.getInstance().displayImage("http://media.photo-service.example/mobile/ios/photos/photoDown.do?phid="+list.get(position).photoPoster+"&width=290&height=193&cut=Y", viewHolder.myTopicImageView,options);
				viewHolder.myTopicTitle.setText(list.get(position).subjectName);
				// Subject cells hide the four dotted border lines and show the shadow; the fixed
				// cells below do the opposite.
				viewHolder.viewbottom.setVisibility(View.GONE);
				viewHolder.viewright.setVisibility(View.GONE);
				viewHolder.viewtop.setVisibility(View.GONE);
				viewHolder.viewleft.setVisibility(View.GONE);
				viewHolder.shadowview.setVisibility(View.VISIBLE);
				// The reply badge is shown if the topic's subjectId appears in listSubject or if
				// haveReply is "Y". haveReply must be non-null. Otherwise the badge is
				// hidden.
				if(listSubject.size() != 0){
					// Null entries are skipped, and a match only ever turns the badge on, never
					// off.
					for (int i = 0; i < listSubject.size(); i++) {
						if(listSubject.get(i) != null && listSubject.get(i).equals(list.get(position).subjectId)){
							viewHolder.promptReply.setVisibility(View.VISIBLE);
						}
					}
				}
				if(list.get(position).haveReply.equals("Y")){
					viewHolder.promptReply.setVisibility(View.VISIBLE);
				}
			}else if(position==list.size()-2){
				// Decodes a fresh bitmap on each bind instead of using the image loader, and
				// clears any title left by a recycled subject cell.
				viewHolder.myTopicImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.create_topic));
				viewHolder.myTopicTitle.setText("");
				viewHolder.viewbottom.setVisibility(View.VISIBLE);
				viewHolder.viewright.setVisibility(View.VISIBLE);
				viewHolder.viewtop.setVisibility(View.VISIBLE);
				viewHolder.viewleft.setVisibility(View.VISIBLE);
				viewHolder.shadowview.setVisibility(View.GONE);
			}else if(position==list.size()-1){
				viewHolder.myTopicImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.search_topic));
				viewHolder.myTopicTitle.setText("");
				viewHolder.viewbottom.setVisibility(View.VISIBLE);
				viewHolder.viewright.setVisibility(View.VISIBLE);
				viewHolder.viewtop.setVisibility(View.VISIBLE);
				viewHolder.viewleft.setVisibility(View.VISIBLE);
				viewHolder.shadowview.setVisibility(View.GONE);
			}
		}else if(list.size()==2){
			// With exactly two entries the list holds no subjects, so both cells are fixed ones;
			// with fewer than two no branch binds anything.
			if(position==0){
				viewHolder.myTopicImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.create_topic));
				viewHolder.myTopicTitle.setText("");
				viewHolder.viewbottom.setVisibility(View.VISIBLE);
				viewHolder.viewright.setVisibility(View.VISIBLE);
				viewHolder.viewtop.setVisibility(View.VISIBLE);
				viewHolder.viewleft.setVisibility(View.VISIBLE);
				viewHolder.shadowview.setVisibility(View.GONE);
			}else if(position==1){
				viewHolder.myTopicImageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.search_topic));
				viewHolder.myTopicTitle.setText("");
				viewHolder.viewbottom.setVisibility(View.VISIBLE);
				viewHolder.viewright.setVisibility(View.VISIBLE);
				viewHolder.viewtop.setVisibility(View.VISIBLE);
				viewHolder.viewleft.setVisibility(View.VISIBLE);
				viewHolder.shadowview.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView myTopicTitle;
		ImageView myTopicImageView;
		View shadowview;
		View viewbottom;
		View viewright;
		View viewtop;
		View viewleft;
		RelativeLayout promptReply;
	}

}
