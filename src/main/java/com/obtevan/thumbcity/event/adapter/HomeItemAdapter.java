/*
 * Binds ActList entries to home feed rows, caching each row's child views in a ViewHolder kept as
 * the view tag. For every row, getView builds a poster request from the item's posterUrl plus the
 * screen width and a 260dp height, both in pixels. It hands that request to Universal Image Loader
 * with options that show a placeholder for empty or failed URIs and cache on disk but not in
 * memory.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.jsonbean.ActList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeItemAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ActList> list;
    private ViewHolder viewHolder;
    private Context mContext;
    private List<List<ActList>> mlist;
    private DisplayImageOptions options;
	public HomeItemAdapter(Context mContext,List<ActList> Actlist){
		super();
		this.mContext=mContext;
		list=Actlist;
		
		 options = new DisplayImageOptions.Builder()
		 .showImageForEmptyUri(R.drawable.occupying_imageview)
		 .showImageOnFail(R.drawable.occupying_imageview)
		 .cacheInMemory(false)
		 .cacheOnDisc(true)
		 .build();	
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
	public View getView(int id, View view, ViewGroup arg2) {
		// When the view is recycled, this new holder is replaced by the one stored in its tag.
		viewHolder = new ViewHolder();
		if (view!=null) {
			viewHolder=(ViewHolder) view.getTag();
		}else{
			inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=inflater.inflate(R.layout.home_item_adapter_item, null);
			viewHolder.imageview=(ImageView) view.findViewById(R.id.imageview);
			viewHolder.textCity=(TextView) view.findViewById(R.id.text_city);
			viewHolder.textviewtype=(TextView) view.findViewById(R.id.textviewtype);
			viewHolder.textaddrss=(TextView) view.findViewById(R.id.textaddrss);
			viewHolder.textviewtiem=(TextView) view.findViewById(R.id.textviewtiem);
			viewHolder.textviewTiem=(TextView) view.findViewById(R.id.textview_tiem);
			viewHolder.shouCangTv=(TextView) view.findViewById(R.id.shou_cang_tv);
			viewHolder.canYuTv=(TextView) view.findViewById(R.id.can_yu_tv);
			
			view.setTag(viewHolder);
		}
		
		////海报宽高
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Returns the default display's width in pixels, so the poster is requested at full screen
		// width.
		int width = wm.getDefaultDisplay().getWidth();
	    // For example, at a density of 2.0 this is 520 pixels, and at 3.0 it is 780.
	    int height = dp2px(mContext, 260);
	    String  ss= "http://app.eventhub.example/mobile/ios/bbgo/photodown.do?url=";
	    // The pixel size is appended as width and height query parameters. On a 1080-pixel-wide
	    // screen at density 3.0, the request ends with "&width=1080&height=780".
	    String	url = ss + list.get(id).posterUrl +  "&width=" + width + "&height=" + height;
		// The image loads asynchronously. Because a recycled row issues a new request for the same
		// ImageView, that view ends up showing the latest row's poster.
		ImageLoader.getInstance().displayImage(url, viewHolder.imageview,options);  

		return view;
	}
	private static int dp2px(Context context , float dpVal)  
	{  
	    float density = context.getResources().getDisplayMetrics().density;
	    // Adding 0.5 before truncating rounds a positive value to the nearest pixel. For example,
	    // 10dp at density 1.33 gives 13.3 + 0.5 = 13.8, which becomes 13.
	    return (int) (dpVal * density + 0.5f);  
	} 
	class ViewHolder{
		ImageView imageview;
		TextView textCity;
	    TextView textviewtype;
	    TextView textaddrss;
	    TextView textviewtiem;
	    TextView textviewTiem;
	    TextView shouCangTv, canYuTv;
	}
}
