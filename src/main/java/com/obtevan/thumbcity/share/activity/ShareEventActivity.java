/*
 * Lets the user pick one of their share photos from a horizontal strip and shows the matching
 * share fragment below it. onCreate reads the activityId extra, adds TwoCodeFragment to the
 * container, then inintView shows a loading dialog and starts an AsyncTask. The task fetches the
 * photo list, fills the parallel lists mType and mPhid, and builds the download URLs in mDatas. It
 * then sends message 1, and the handler on the UI thread builds the strip adapter, sizes the grid
 * and closes the dialog. Tapping an item marks it selected and, by its modelType, either hands the
 * photo to twoFragment or swaps in the template fragment, with isshown tracking which one is in
 * the container.
 */
package com.obtevan.thumbcity.share.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.share.fragment.ShareTemplateTowFragment;
import com.obtevan.thumbcity.share.fragment.TwoCodeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareEventActivity extends BaseActivity {
	// 定义图片滚动条
	private HorizontalScrollView mScrollView;
	// 定义ScrollView
    private ScrollView mScroll;
	/**
	 * Used as a single-row strip: setValue gives it one column per item and a total width that the
	 * HorizontalScrollView scrolls.
	 */
	private GridView mGridView;

	private HorizontalScrollViewAdapters mAdapter;
	/**
	 * Static, so it is shared by every instance of this activity; null after a failed or
	 * unparsable response, which the handler treats as "nothing to show".
	 */
	private static List<String> mDatas;

	private int screenWidth;
	private int screenHeight=500;
	/**
	 * Pixel width of one strip cell, multiplied by the item count in setValue.
	 */
	private int cWidth;// 单个Item宽度

	private int bIndex;
	// 拼接图片地址时的起始下标
	private int startIndex;
	
	private Context mContext;
	private TwoCodeFragment twoFragment;
	private ShareTemplateTowFragment twoTemplate;
	
	private FragmentManager fragmentManger;
	private FragmentTransaction fragmentTransaction;
	private String activityId;
	private String urlId;
	private JSONArray dataId;
	// 请求的是图片的id号
	private String phid;
	// 请求的图片连接
	private String pictureUrl;
	private int mWidthPixels;

	private DisplayImageOptions options;
	/**
	 * Lets the progress callbacks open the loading dialog only once.
	 */
	private boolean mshow = true;
    /**
     * Starts at 1 and grows by one each time a download reports current == total; the dialog
     * closes when it equals mDatas.size(), so with three URLs that happens after two completion
     * reports.
     */
    private int count=1;
	/**
	 * mType and mPhid are parallel lists indexed by grid position; the background task appends to
	 * both, and click handling reads both at the same index.
	 */
	private List<String> mType = new ArrayList<String>();
	private List<String> mPhid = new ArrayList<String>();
	int pageIndex = 0;
	/**
	 * True while twoFragment is in the container; a type "2" tap swaps in the template and sets it
	 * false, and nothing in this class sets it back.
	 */
	private boolean isshown=true;
	// 定义消息处理
	Handler mHander = new Handler() {
		// Runs on the UI thread after the background task finishes, so the views found in
		// inintView are ready to use here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mDatas == null) {
					dissmissDialog();
					break;
				}
				mScrollView.setVisibility(View.VISIBLE);
				// Reads the third photo id when the list has at least three photos.
				if (mPhid.size() > 2) {
					// Gives the template fragment the activity id and the third photo id; with
					// fewer than three photos it is not called.
					twoTemplate.getActivityId(activityId,mPhid.get(2));
				}
				// A fresh adapter is built over the static list each time, so the selection marks
				// start cleared.
				mAdapter = new HorizontalScrollViewAdapters(
						ShareEventActivity.this, mDatas);
				mGridView.setAdapter(mAdapter);
			    // Must follow the adapter assignment, since setValue reads mAdapter.getCount() for
			    // the column count.
			    setValue();
			    dissmissDialog();
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE );
		setContentView(R.layout.share_event);
		mContext = this;
		// May be null if the launching intent has no such extra; it is passed on to the fragments
		// as is.
		activityId = getIntent().getStringExtra("activityId");
		inintFragment();
		inintView();
	}

	/**
	 * Only twoFragment is added now; twoTemplate enters later through replace when a type "2" item
	 * is tapped.
	 */
	private void inintFragment() {
		twoFragment = new TwoCodeFragment();
		twoTemplate = new ShareTemplateTowFragment();
		fragmentManger = getFragmentManager();
		fragmentTransaction = fragmentManger.beginTransaction();
		fragmentTransaction.add(R.id.share_main_fragment, twoFragment);
		fragmentTransaction.show(twoFragment);
		fragmentTransaction.commit();
	}

	private void inintView() {
		getWith();
		initOption();
		// Photo-list endpoint for the current user, authenticated by the account key.
		urlId = "https://app.events-sample.example/mobile/activity/activitySharePhotos.do?userId="
				+ ApplicationSys.userInforManager.getUserId()
				+ "&key="
				+ ApplicationSys.userInforManager.getKey();
		cWidth = FileUtils.dip2px(mContext,
				mContext.getResources().getDimension(R.dimen.gallery_width));
		showDialog(mContext, "正在加载...");
		// The task's result reaches the UI only through mHander, and that message cannot be
		// handled until onCreate returns, so the views looked up below are set by then.
		new HttpGetAsyncTaskLibView().execute("");
		// 获取屏幕的最大像素数
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		// 找到对应控件
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScroll = (ScrollView) findViewById(R.id.topic_scroll);
		mScrollView=(HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);

		// Marks the tapped item, then branches on its modelType. For "0" with twoFragment showing,
		// it passes the photo and calls upLoadPhoto("a"). After the template has replaced it, it
		// first restores twoFragment and uses "b". For "2" it swaps in the template. Any other
		// type only changes the selection mark.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.getNotice(position);
				if(mType.get(position).equals("0")){
					if(isshown){
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("a");
					}else{
					  fragmentTransaction = fragmentManger.beginTransaction();
					  fragmentTransaction.replace(R.id.share_main_fragment, twoFragment);  
					  fragmentTransaction.commit();
					  twoFragment.setAPvalue(activityId, mPhid.get(position));
					  twoFragment.upLoadPhoto("b");
					}
				}else if(mType.get(position).equals("2")){
					  fragmentTransaction = fragmentManger.beginTransaction();
					  fragmentTransaction.replace(R.id.share_main_fragment, twoTemplate);  
					  fragmentTransaction.commit();
					  isshown=false;					
				}else if(mType.get(position).equals("0")){
					if(isshown){
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("a");
					}else{
					  fragmentTransaction = fragmentManger.beginTransaction();
					  fragmentTransaction.replace(R.id.share_main_fragment, twoFragment);  
					  fragmentTransaction.commit();
					  twoFragment.setAPvalue(activityId, mPhid.get(position));
					  twoFragment.upLoadPhoto("b");
					}
				}
			}

		});

	}

	// 设置值到gridview中
	private void setValue() {
		// Width is item count times cell width, for example 4 items at 300 px give 1200 px, so the
		// grid lays out as one row inside the horizontal scroller.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mDatas.size() * cWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(mAdapter.getCount());// 这里与适配器联动
	}

	/**
	 * ismap maps each position to 1 when selected and 0 otherwise; getView unboxes
	 * ismap.get(position), so every position in mDatas must have an entry.
	 */
	private class HorizontalScrollViewAdapters extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<String> mDatas;
		private String murl;
		public HorizontalScrollViewAdapters(Context context, List<String> mDatas) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			getFor();
		}
		private HashMap<Integer, Integer> ismap=new HashMap<Integer, Integer>();
		/**
		 * Seeds every position with 0 from the same list getCount uses, which keeps getView's
		 * lookup from returning null.
		 */
		public void getFor(){
			for (int i = 0; i < mDatas.size(); i++) {
				ismap.put(i, 0);
			}
		}
		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		// 设置选择
		public void getNotice(int selected) {
			// Clears all marks and then sets one, so at most one item shows the selector after
			// each tap.
			for (int i = 0; i < mDatas.size(); i++) {
				ismap.put(i, 0);
			}
			ismap.put(selected, 1);
			this.notifyDataSetChanged();
		}

		/**
		 * Reuses inflated rows through the ViewHolder tag, then sets the selector visibility from
		 * ismap and starts the image load for this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_index_gallery_item, parent, false);
				viewHolder.mImg = (ImageView) convertView
						.findViewById(R.id.id_index_gallery_item_image);
				viewHolder.mText = (TextView) convertView
						.findViewById(R.id.id_index_gallery_item_text);
				viewHolder.mSelector=(ImageView) convertView.findViewById(R.id.id_selector);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int state=ismap.get(position);
			if(state==1){
				viewHolder.mSelector.setVisibility(View.VISIBLE);
			}else if(state==0){
				viewHolder.mSelector.setVisibility(View.GONE);	
			}

			// The stored URL already has its phid query, so the size is appended with &; the first
			// item asks for 100x150 and the rest for 200x160.
			if(position==0){
				murl=mDatas.get(position)+"&width=100&height=150";
			}else{
				murl=mDatas.get(position)+"&width=200&height=160";
			}
			
			// Logs the URL requested for this position.
			System.out.println("分享话题的图片是===="+murl);
			ImageLoader.getInstance().displayImage(murl,
						viewHolder.mImg, options, null,new ImageLoadingProgressListener() {
							
							@Override
							public void onProgressUpdate(String imageUri, View view,int current, int total) {
								// Reopens the loading dialog on the first progress report from any
								// item, once per activity.
								if (mshow) {
									showDialog(mContext, "正在加载...");
									mshow = false;
								}
			
							    if(current == total){
							    	count++;
							        Log.e("test", count+""+mDatas.size());
							        }
							    if(count==mDatas.size()){
							    	dissmissDialog();
							    }
							}
						});
			// The caption is the position number followed by the fixed text, for example "2some
			// info ".
			viewHolder.mText.setText(position + "some info ");

			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
			ImageView mSelector;
			TextView mText;
		}

	}

	/**
	 * Uses the same placeholder while loading, for an empty URI and on failure, and caches images
	 * in memory and on disk.
	 */
	private void initOption() {

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.occupying_imageview) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.occupying_imageview) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.occupying_imageview) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中

				.build();
	}

	
	
	// 图集列表的网络请求数据
	private class HttpGetAsyncTaskLibView extends AsyncTask<String, Void, String> {

		/**
		 * The photos array is read before status is checked, so mType and mPhid fill even when
		 * status is not "1". A missing key or malformed body throws JSONException, which sets
		 * mDatas to null.
		 */
		@Override
		protected String doInBackground(String... params) {
			String result = HttpGetUtils.HttpGet(urlId, "");
			Log.e("test", result);
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				 JSONArray jarray = json.getJSONArray("photos");
				 for(int i=0;i<jarray.length();i++){			
					 JSONObject mjson=jarray.getJSONObject(i);
					 mType.add(mjson.getString("modelType"));
					 mPhid.add(mjson.getString("photoId"));

				 }
				if (status.equals("1")) {// 数据获取成功
					mDatas = new ArrayList<String>();
					// startIndex keeps its default 0 in this class, so every photo id gets a
					// download URL in list order.
					for (int i = startIndex; i < mPhid.size(); i++) {
						pictureUrl = "http://app.events-sample.example/mobile/ios/photos/photoDown.do?phid="
								+ mPhid.get(i);
						mDatas.add(pictureUrl);
					}
					// Passes the first URL to twoFragment when there is one.
					if (!mDatas.isEmpty()) {
						// The first URL goes to twoFragment as its initial image.
						twoFragment.fistImag(mDatas.get(0));
					}
				} else {
					showToast(mContext, "获取数据失败");
					mDatas = null;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				mDatas = null;
			}
			Log.e("test", "" + (mDatas == null ? 0 : mDatas.size()));
			// Message 1 is sent even when the status is not "1" or parsing failed; the handler
			// then only closes the dialog.
			mHander.sendEmptyMessage(1);
			return "";
		}
	}
	
	/**
	 * Stores the screen width in pixels in screenWidth and also returns it; the caller ignores the
	 * return value.
	 */
	private int getWith(){
		DisplayMetrics dm = new DisplayMetrics();
		screenWidth=getApplicationContext().getResources().getDisplayMetrics().widthPixels;//得到宽度
		return screenWidth;
	}

	@Override
	public void onBackPressed() {
		// Finishes this activity directly when back is pressed.
		finish();
	}
}
