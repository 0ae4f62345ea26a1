/*
 * Renders a post body as a list of parts: an entry typed "text" shows its content as text, and any
 * other entry loads its content as a photo id into a full-width image. The image size is worked
 * out once from the display width, so the context must be an Activity. A tap on an image gathers
 * every "photoId" entry in order, finds the tapped one's index and opens ImagePagerActivity at
 * that index.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.topic.jsonbean.MainPostde;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MainPostGraphicsAndTextMixdeAdapter extends BaseAdapter{
	private LayoutInflater layoutinflater;
	/**
	 * getView reassigns this shared holder on each call, and initViewHeight reads it, so it must
	 * be set before that call.
	 */
	private ViewHolder viewHolder;
	private Context mContext;
	private List<MainPostde> list;
	/**
	 * Keeps its previous value when the tapped content matches no photo id.
	 */
	private int bitMapindex;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	/**
	 * A buffer that each getBitmapNum call clears and fills again.
	 */
	private List<String> listPhId;
	
    private int imgHeight;
    private int screenWidth;
	public MainPostGraphicsAndTextMixdeAdapter (Context context, List<MainPostde> lists){
		mContext = context;
		list = lists;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.occupying_imageview)
		.showImageOnFail(R.drawable.occupying_imageview).cacheInMemory(true)
		.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
		.build();
		listPhId = new ArrayList<String>();
		getImageViewHeight();
	}
	
	 private void getImageViewHeight() { 
		 DisplayMetrics dm = new DisplayMetrics(); 
		 ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前activity界面的高度和宽度
		 screenWidth = dm.widthPixels - 6;//获取activity的宽度
		 // For example, a width of 1080 px gives screenWidth 1074 and imgHeight (int) 805.5 = 805.
		 imgHeight = (int) (screenWidth * 0.75);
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
	
	private void initViewHeight(View view, int height, int width) {
		ViewGroup.LayoutParams para = view.getLayoutParams();
		para.height = height;
		para.width = width;
		// This sets the scale type on the holder's image and not on the view parameter, which
		// works only because both are the same view here.
		viewHolder.postIv.setScaleType(ImageView.ScaleType.CENTER);
		view.setLayoutParams(para);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		
		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.mainpost_graphics_and_text_mixdeadapter_xml, null);
			viewHolder.postTv = (TextView)view.findViewById(R.id.post_tv);
			viewHolder.postIv = (ImageView)view.findViewById(R.id.post_iv);
			// The size is set only when a cell is inflated, and recycled cells keep it.
			initViewHeight(viewHolder.postIv, imgHeight, screenWidth);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MainPostde mainPost = list.get(position);
		// Any type other than "text" takes the image branch, while getBitmapNum gathers only
		// entries typed "photoId".
		if(mainPost.type.equals("text")){
			viewHolder.postTv.setVisibility(View.VISIBLE);
			viewHolder.postIv.setVisibility(View.GONE);
			viewHolder.postTv.setText(mainPost.content);
		}else{
			viewHolder.postTv.setVisibility(View.GONE);
			viewHolder.postIv.setVisibility(View.VISIBLE);
			// 加载图片
			ImageLoader.getInstance().displayImage("http://app.server.example/mobile/ios/photos/photoDown.do?phid="+mainPost.content,
					viewHolder.postIv,
					options);
		}
		//显示图片，中转到ImagePagerActivity查看大图
		viewHolder.postIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, entries text, photoId A, text, photoId B give strings [A, B], and a
				// tap on B sets index 1.
				String[] strings =new String[getBitmapNum().size()];
				for(int i=0;i<getBitmapNum().size();i++){
				strings[i] = getBitmapNum().get(i);
				}
				String k = list.get(position).content;
				// With duplicate ids the last match wins.
				for(int i=0;i<strings.length;i++){
					if(strings[i].equals(k)){
						bitMapindex = i;
					}
				}
				imageBrower(bitMapindex, strings);
			}
		});
		return view;

	}
	
	class ViewHolder {
		 ImageView postIv;
		 TextView postTv;
	}
	
	
	private List<String> getBitmapNum(){
		listPhId.clear();
		for(int i=0;i<list.size();i++){
			if(list.get(i).type.equals("photoId")){
				listPhId.add(list.get(i).content);
			}
		}
		return listPhId;
	}
		/**
	     * 启动图片查看器
	     */
	    private void imageBrower(int position, String[] urls2) {
	        Intent intent = new Intent(mContext, ImagePagerActivity.class);
	        // The id array is stored under this fixed string key, so ImagePagerActivity must read
	        // it back with the same key, while the start index goes under "image_index".
	        intent.putExtra("http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?",urls2);
	        intent.putExtra("image_index", position);
	        mContext.startActivity(intent);
	    }
	
}
