/*
 * Backs an editable list of vote options; each row has a text field, a character counter shown
 * against 15, an optional chosen photo, and buttons to add a photo, delete the option or remove
 * the photo. Row edits write straight into the VoteBean list passed to the constructor, which
 * getNicke returns to the caller. Tapping add-photo stores the row in the static index and sends
 * message 1 to mHander, which starts the picture chooser. The chosen picture is then applied
 * through refreshItem, which reads that same index. mlist gathers each bean whose photo was set or
 * cleared.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.FistPictureActivity;
import com.obtevan.thumbcity.topic.bean.VoteBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VoteAdapter extends BaseAdapter {
	private String tag;
	public  boolean isshow = true;
	/**
	 * Static, so one value is shared by all adapter instances; it is set by the add-photo click
	 * and read in refreshItem.
	 */
	public static int index;
	private Context context; // 运行的屏幕的上下文
	private LayoutInflater layoutinflater; // 修改内容时需要的
	private List<VoteBean> list;
	private String urls;
	/**
	 * The same bean can be added more than once if its photo changes repeatedly.
	 */
	private List<VoteBean> mlist = new ArrayList<VoteBean>();
	/**
	 * Stays -1 until a text field is touched; afterwards it holds the position of the last touched
	 * field.
	 */
	private Integer mindex=-1;
	// 收到消息 1 时打开图片选择页面
	Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				VoteAdapter.this.context
						.startActivity(new Intent(context,FistPictureActivity.class));
				break;
			}
		}
	};
	/**
	 * Shows a stub image while loading and a placeholder for an empty URI or a failed load, with
	 * caching in memory and on disk.
	 */
	private DisplayImageOptions options;
	private Handler mhander;
	public VoteAdapter(List<VoteBean> list, Context context,String tag,Handler mhanders) {
		// 初始化
		this.context = context;
		this.list = list;
		this.tag=tag;
		this.mhander=mhanders;
		options = new DisplayImageOptions
				.Builder()
				.showStubImage(R.drawable.defauslt)
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true)  
				.cacheOnDisc(true) 
				.build();
	}
	public int getCount() {
		return list.size();
	}

	
	/**
	 * Gives the row at index the photo path url and the number pid, then redraws. It depends on an
	 * earlier add-photo click having set index; otherwise it uses whatever index last held, which
	 * starts at 0.
	 */
	public void refreshItem(String url,String pid){
		
		VoteBean bean=list.get(index);
		bean.setPhid(url);
		bean.setNums(pid);
		mlist.add(bean);
		this.notifyDataSetChanged();
	}

	// 获取Item
	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	class  ViewHolder {
		EditText selector_contents;
		ImageView add_imgs;
		ImageView del_content_img;
		ImageView upload_img;
		TextView del_tv;
		TextView num_tv;
		RelativeLayout photo_show;
	}
	@Override
	public View getView(final int position, View view, ViewGroup parent) { // 设置重用view来提高效率
		ViewHolder viewHolder=null;
		
		if (view == null) {
			viewHolder=new ViewHolder();
			// getSystemService获取LayoutInflater
			layoutinflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.item_selector, null); // 初始化view
			viewHolder.selector_contents = (EditText) view.findViewById(R.id.selector_contents);
			
			viewHolder.num_tv = (TextView) view.findViewById(R.id.num_tvs);
			// The tag carries the row position so that listeners on a recycled EditText know which
			// bean to update; the tag is refreshed on reuse below.
			viewHolder.selector_contents.setTag(position);
			viewHolder.selector_contents.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the finger-up event records the position. Returning false lets the
					// EditText still handle the touch and take focus.
					if(event.getAction()==MotionEvent.ACTION_UP){
						mindex=(Integer)v.getTag();
						
					}
					return false;
				}
			});
			// The watcher is attached once per inflated view and reads the position from the tag
			// on each change, so it follows whichever row the view currently shows.
			viewHolder.selector_contents.addTextChangedListener(new addChangeTexts(viewHolder));
			viewHolder.add_imgs = (ImageView) view.findViewById(R.id.add_imgs);
			viewHolder.upload_img = (ImageView) view.findViewById(R.id.upload_img);
			viewHolder.del_content_img = (ImageView) view.findViewById(R.id.del_content_img);
			viewHolder.del_tv = (TextView) view.findViewById(R.id.del_tv);
			viewHolder.photo_show = (RelativeLayout) view.findViewById(R.id.photo_show);
			view.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) view.getTag();
			viewHolder.selector_contents.setTag(position);

		}
		VoteBean reg = list.get(position); // 当前的Item
		
		// The delete icon is hidden for rows carrying either of the two fixed labels, so those
		// options cannot be removed through the icon.
		if(reg.getNickes().equals("选项1")||reg.getNickes().equals("选项2")){
			viewHolder.del_content_img.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.del_content_img.setVisibility(View.VISIBLE);
		}
		String value=reg.getmName();
		// An empty or null name shows the label as a hint and resets the counter to 0/15.
		if(value==null ||("").equals(value)){
			viewHolder.num_tv.setText("0/15");
			viewHolder.selector_contents.setText("");
			viewHolder.selector_contents.setHint(reg.getNickes());
		}else{
			// Setting the text triggers afterTextChanged, which updates the counter and writes the
			// text back into the bean at the tagged position.
			viewHolder.selector_contents.setText(value.toString());
			list.get(position).setmName(value.toString());
		}
		if (!reg.getPhid().equals("")) {
			viewHolder.photo_show.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("file://" + reg.getPhid(), viewHolder.upload_img, options);
		}else {
			viewHolder.photo_show.setVisibility(View.GONE);
		}
		// One listener class serves all three buttons, and the id of the clicked view picks the
		// action.
		viewHolder.add_imgs.setOnClickListener(new DeleteListener(position));
		viewHolder.del_content_img.setOnClickListener(new DeleteListener(position));
		viewHolder.del_tv.setOnClickListener(new DeleteListener(position));
		return view;
	}
	public List<VoteBean> getNicke() {
		return list;
	}
	
	

	   public class DeleteListener implements View.OnClickListener {
		  int position;
		   public DeleteListener(int positions){
			   this.position=positions;
			   
		   }
        @Override
        public void onClick(View view) {
           //使用switch通过对view的id判断具体的点击事件
           switch(view.getId()){
           // The photo is chosen in another Activity, so only the row position is kept here.
           case R.id.add_imgs:
        	   index=position;
        	   mHander.sendEmptyMessage(1);
        	   break;
           case R.id.del_content_img:
        	   // Removing an item shifts later items down by one. notifyDataSetChanged rebinds the
        	   // rows so their listeners get the new positions.
        	   list.remove(position);
        	   VoteAdapter.this.notifyDataSetChanged();
        	  break;
           case R.id.del_tv:
        	   VoteBean bean =list.get(position);
        	   // Clearing the path makes the photo area hidden when the row is redrawn.
        	   bean.setPhid("");
        	   bean.setNums("");
        	   mlist.add(bean);
        	   VoteAdapter.this.notifyDataSetChanged();
        	   break;
             
                  
           default:
            break;
                  
           }
        }
        
     }
 class addChangeTexts implements TextWatcher{
	  private ViewHolder mHolder;
	addChangeTexts(ViewHolder holder){
		  this.mHolder=holder;
	  } 


		@Override
		public void afterTextChanged(Editable sr) {
			if(sr != null){
				int p=(Integer) mHolder.selector_contents.getTag();
				// The counter shows the current length, for example "4/15" after typing four
				// characters; the text is not cut off at 15 here.
				mHolder.num_tv.setText(sr.length()+"/15");
				list.get(p).setmName(sr.toString());
			}
		}
		

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
