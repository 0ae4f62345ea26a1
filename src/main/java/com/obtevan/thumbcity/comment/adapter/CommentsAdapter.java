package com.obtevan.thumbcity.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.comment.modle.CommentItem;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CommentsAdapter.java	
 * @Description:评论适配器
 */
public class CommentsAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Receives reply-button clicks; value is the row position taken from the button's tag.
	 */
	public interface Callback{
		/**
		 * 
		 * @Description: 回复
		 * @param v
		 * @param value
		 */
		public void click(View v, int value);
	}
	
	private List<Object> list;
	
	private Context context;
	
	private Callback mCallback;
	
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	// 创建ImageLoadingListener对象
    private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener(){

        // Runs only on a successful load, so the empty-URI and failure placeholders are shown
        // without the circular crop.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        	// view is the ImageView passed to displayImage in getView, so the cast holds.
        	CircleImageDrawable cid = new CircleImageDrawable(loadedImage);
        	((ImageView) view).setImageDrawable(cid);
        }
    };
	
	public CommentsAdapter(Context context,Callback mCallback) {
		this.context = context;
		this.mCallback = mCallback;
		// Initial capacity 8. setData swaps in the caller's list as is, so later changes to that
		// list are what the adapter reads.
		list = new ArrayList<Object>(8);
		layoutInflater=LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.logo_transparent)
		.showImageOnFail(R.drawable.logo_transparent)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	public List<Object> getData() {
		return list;
	}

	public void setData(List<Object> data) {
		this.list = data;
	}

	/**
	 * Every element must be a CommentItem, because getView and the avatar listener cast to it.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Get the row id associated with the specified position in the list.
	 *
	 * @param position The position of the item within the adapter's data set
	 *        whose row id we want.
	 * @return The id of the item at the specified position.
	 */
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}
	
	/**
	 * Get a View that displays the data at the specified position in the data set.
	 *
	 * @param position The position of the item within the adapter's data set of the item whose view
	 *        we want.
	 * @param convertView The old view to reuse, if possible. Note: You should check that this view
	 *        is non-null and of an appropriate type before using. If it is not possible to convert
	 *        this view to display the correct data, this method can create a new view.
	 * @param parent The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// Holders are made only for newly inflated rows. Recycled rows reuse the holder kept
			// in the view's tag.
			convertView=layoutInflater.inflate(R.layout.commentitem,null);
			holder=new ViewHolder();
			holder.time= (TextView) convertView.findViewById(R.id.tv_time_commentitem);
			holder.nickname= ((TextView) convertView.findViewById(R.id.tv_nickname_commentitem));
			holder.comment= (TextView) convertView.findViewById(R.id.tv_comment_commentitem);
			holder.img= ((ImageView) convertView.findViewById(R.id.icon_commentitem));
			holder.reply= ((TextView) convertView.findViewById(R.id.tv_reply_commentitem));
			holder.optreply = (TextView) convertView.findViewById(R.id.btn_optreply_comment);
			holder.replyContainer = (LinearLayout) convertView.findViewById(R.id.reply_container);
			holder.btnRply =  (Button) convertView.findViewById(R.id.btn_reply_commentitem);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//设置评论数据
		CommentItem item = (CommentItem) list.get(position);
		holder.nickname.setText(item.getNickName());
		holder.comment.setText(item.getCommentText());
		holder.time.setText(item.getCommentTime());
		// Sets visibility, text and listener of the reply region on every bind, so a recycled row
		// never keeps the previous item's replies.
		item.initReplyRegion(holder,context);
		//设置回复按钮的标签
		holder.btnRply.setOnClickListener(this);
		// Positions are re-tagged on every bind because recycled rows move to new positions. Both
		// click handlers read the tag back as an Integer index into list.
		holder.btnRply.setTag(position);
		holder.img.setTag(position);
		holder.img.setOnClickListener(showUserInfoListener);
		
		//加载图片
		ImageLoader.getInstance().displayImage(item.getLogoURL(), holder.img, options, imageLoadingListener);
		return convertView;
	}
	
	private View.OnClickListener showUserInfoListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			CommentItem item = (CommentItem) list.get(index);
			Intent intent = new Intent(context,OthersMainActivity.class);
			Bundle datas = new Bundle();
			datas.putString("actTitle", item.getNickName());
			datas.putString("actId", "");
			datas.putString("contentId", "");
			datas.putString("userId", item.getUserId());
			intent.putExtras(datas);
			context.startActivity(intent);
		}
	};

	/**
	 * Forwards the reply button with the position from its tag to the Callback given to the
	 * constructor.
	 */
	@Override
	public void onClick(View v) {
		//回复点击事件
		int positon = (Integer) v.getTag();
		this.mCallback.click(v, positon);
	}
	

	/**
	 * One holder per inflated row, stored as the row's tag.
	 */
	public class ViewHolder {
		
		public TextView time;
	
	
		public TextView nickname;
		
		public TextView comment;//评论内容
		
		public ImageView img;
		
        public TextView reply;
        
        public TextView optreply;//展开或收缩回复
        
        public Button btnRply;
        
		public LinearLayout replyContainer;
		
	}
	
}
