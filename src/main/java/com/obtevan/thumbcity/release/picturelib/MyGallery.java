/*
 * Lets the user pick one picture from a server photo gallery and returns the choice to the calling
 * activity. onCreate reads the "test" extra, measures the screen, shows a loading dialog and
 * starts a background task. The task fetches the photo id list as JSON, builds one download URL
 * per id into the shared mDatas list, and signals mHander with 1 on success or 0 on failure. On
 * success the handler builds the adapter, which shows a first large image, and sizes the grid as
 * one scrollable row. Tapping a thumbnail centres it, shows it large and marks it selected; the
 * "完成" button returns result code 45 with a "position" extra.
 */
package com.obtevan.thumbcity.release.picturelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGallery extends BaseActivity {
	private Context mContext;
	private TextView tvRightTitle;
	private ImageButton btnBack;
	private TextView tvTitle;
	private String initUrl;
	private String testExtra;
	private String pictureUrl;
	private ImageView mImg;
	private GridView mGridView;
	private HorizontalScrollView mScrollView;
	private HorizontalScrollViewAdapters mAdapter;
	/**
	 * Static, so it is shared by every instance; the background task swaps in a new list before
	 * the adapter is ever built from it.
	 */
	private static List<String> mDatas = new ArrayList<String>();
	private List<Bitmap> mBitmap = new ArrayList<Bitmap>();
	private String urlId;
	private JSONArray dataId;
	/**
	 * Index of the last tapped thumbnail; the done button adds 2 to it before returning it.
	 */
	private int retureid = 0;
	/**
	 * Only set by the adapter constructor in admin mode, and returned when nothing was tapped.
	 */
	private int adminid = 0;
	private int mWidthPixels;
	private int screenWidth;
	/**
	 * Fixed pixel height sent as the height parameter in every picture URL.
	 */
	private int screenHeight = 500;
	private int cWidth;	//单个的item宽度
	private int hSpacing = 10;
	/**
	 * Becomes true on the first thumbnail tap and decides whether the tapped index or the initial
	 * id is returned.
	 */
	private Boolean mFirst = false;
	/**
	 * mshow lets the progress listener show the loading dialog only once; count counts finished
	 * downloads starting from 1.
	 */
	private boolean mshow = true;
	private int count = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mygallery);
		mContext = this;
		testExtra = getIntent().getStringExtra("test");
		// Must run before the URL below, which embeds screenWidth; otherwise the width parameter
		// would be 0.
		getWith();
		initUrl = "http://photos-server.example/mobile/ios/photos/photoDown.do?phid="+testExtra+"&width="+screenWidth+"&height="+screenHeight;
		
		findView();
		urlId = "https://photos-server.example/mobile/ios/bbgo/getAllPhotos.do?"
				+"userId=" + ApplicationSys.userInforManager.getUserId() +
				"&key=" +ApplicationSys.userInforManager.getKey();
		// getDimension already returns pixels and dip2px multiplies by density again, e.g. 80 px
		// at density 2 gives 160.
		cWidth = dip2px(mContext, mContext.getResources().getDimension(R.dimen.gallery_width));
		showDialog(mContext, "正在加载...");
		new HttpGetAsyncTaskView().execute("");
		
		// Set here before the task's message can be handled, because the main-thread handler only
		// runs after onCreate returns.
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		
	}
	
	private void findView() {
		
		View view = findViewById(R.id.userinfo_mainpage_titlebar);
		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_done_titlebar);
		mImg = (ImageView)findViewById(R.id.id_content);
		mGridView = (GridView) findViewById(R.id.mGridView);
		
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("完成");
		tvRightTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intents = new Intent(MyGallery.this,ReleaseEventActivity.class);
				// Needs the "test" extra to be present; a null extra throws here.
				if(testExtra.equals("admin")){
					if (mFirst) {
						// Example: tapping index 3 returns "5".
						retureid = retureid + 2;
						intents.putExtra("position", retureid+"");
					}else{
						intents.putExtra("position", adminid+"");
					}
				}else{
					if (mFirst) {
						retureid = retureid + 2;
						intents.putExtra("position", retureid+"");
					}else {
						// With no tap, non-admin mode returns the same id that was used for the
						// initial large image.
						intents.putExtra("position", testExtra);
					}
				}

				// The caller must check for result code 45 to read "position".
				setResult(45, intents);
				MyGallery.this.finish();
				
			}
		});
		tvTitle.setText("图库");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyGallery.this.finish();
			}
		});
		
	}
	
	

	/**
	 * 设置参数每一个item的宽度 
	 */
	private void setValue() {
		// Row width is one item width per picture, e.g. 10 pictures at 160 px gives 1600 px, so
		// the HorizontalScrollView scrolls across them.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth*mDatas.size(), LinearLayout.LayoutParams.WRAP_CONTENT);
		mGridView.setLayoutParams(params);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		// One column per item keeps all thumbnails on a single row; mAdapter must already be set.
		mGridView.setNumColumns(mAdapter.getCount());
	}
	
	//获取屏幕的宽度
	private int getWith() {
		DisplayMetrics metrics = new DisplayMetrics();  
		// Width in pixels from the application's resources, stored in screenWidth as well as
		// returned.
		screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		return screenWidth;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest, e.g. 11 dp at density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding.
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 展示图库的适配器
	 */
	private class HorizontalScrollViewAdapters extends BaseAdapter{
		
		private Context context;
	    private LayoutInflater mInflater;
	    private List<String> mDatas;
	    private DisplayImageOptions options;
	    private DisplayImageOptions Filletoptions;
	    /**
	     * Selection state per position, where 1 shows the selector overlay and 0 hides it.
	     */
	    private HashMap<Integer, Integer> ismap = new HashMap<Integer, Integer>();
		private String nums ;
		private Boolean ishow = true;
		int lastPosition  = 0;
		public HorizontalScrollViewAdapters(Context context, List<String> mDatas,String nums)
		{
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			this.nums = nums;
			
			options = new  DisplayImageOptions.Builder()
			.showStubImage(R.drawable.defauslt)			//设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.occupying_imageview)	//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.occupying_imageview)		//设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true)										//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)										//设置下载的图片是否缓存在SD卡中
			.build();	
			
			Filletoptions =new  DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)	//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.logo_transparent)		//设置图片加载或解码过程中发生错误显示的图片	
			.cacheInMemory(true)										//设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)										//设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	//设置图片以如何的编码方式显示
			.build();	
			
			// Admin mode shows a random picture instead of the initUrl one; dataId is already
			// filled because the adapter is only built after a successful fetch.
			if(testExtra.equals("admin")){
				
				// The range factor reduces to dataId.length(), so adminid falls in 2..length+1,
				// e.g. length 5 gives 2 to 6.
				adminid = (int) (2 +(Math.random()*(dataId.length()+1-2+1)));
				String adminUrl = "http://photos-server.example/mobile/ios/photos/photoDown.do?phid="+adminid+"&width="
						+screenWidth+"&height="+screenHeight;
				
				ImageLoader.getInstance().displayImage(adminUrl, mImg,options);
			}else {
				ImageLoader.getInstance().displayImage(initUrl, mImg,options);
			}
			// Every position needs an entry, because getView unboxes ismap.get and a missing key
			// would throw.
			getFor();
		}
		
		public void getFor(){
			
			for (int j = 0; j < mDatas.size(); j++) {
				ismap.put(j, 0);
			}
		}


		@Override
		public int getCount()
		{
			return mDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_index_gallery_item, parent, false);
				viewHolder.mImg = (ImageView) convertView
						.findViewById(R.id.id_index_gallery_item_image);
				viewHolder.mText = (TextView) convertView
						.findViewById(R.id.id_index_gallery_item_text);
				viewHolder.mSelector = (ImageView) convertView.findViewById(R.id.id_selector);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			int nWay = ismap.get(position);
			if(nWay == 1){
				viewHolder.mSelector.setVisibility(View.VISIBLE);
			}else if(nWay == 0){
				viewHolder.mSelector.setVisibility(View.GONE);
			}
			
			// Set again on every getView call; each call installs an equivalent listener that
			// replaces the previous one.
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Scroll offset that centres the tapped cell, e.g. left 480, width 160, screen
					// 720 gives 560 - 360 = 200.
					int nX = (int) ((view.getLeft()+ (view.getWidth())/2.0) - (mWidthPixels/2.0));
					
					mScrollView.smoothScrollTo(nX, 0);
					retureid = position;
					mFirst = true;
					
					ImageLoader.getInstance().displayImage(mDatas.get(position), mImg, options);
					
					// Clear every mark, then mark only the tapped position, so exactly one
					// selector shows after the redraw.
					for (int j = 0; j < mDatas.size(); j++) {
						ismap.put(j, 0);
					}
					ismap.put(position, 1);
					notifyDataSetChanged();
					
				}
			});


			
			ImageLoader.getInstance().displayImage(mDatas.get(position), viewHolder.mImg, options,null,new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					
					// The dialog is shown once on the first progress callback of any thumbnail.
					if(mshow){
						showDialog(mContext, "正在加载...");
						mshow = false;
						
					}
					
					// A download counts as done when current equals total; since count starts at
					// 1, five pictures dismiss the dialog after four completions.
					if (current == total) {
						count++;
						Log.e("test", count+""+mDatas.size());
					}
					if(count == mDatas.size()) dissmissDialog();
					
				}
			});
			
			viewHolder.mText.setText(position+"some info ");

			return convertView;
		}

		private class ViewHolder
		{
			ImageView mImg;
			TextView mText;
			ImageView mSelector;
			
		}
	}
	
	//与服务器交互，获取图库图片ID
		private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				// A null response is reported to the handler as failure (what 0).
				String strResult = HttpGetUtils.HttpGet(urlId,"");
				if (strResult == null) {
					mHander.sendEmptyMessage(0);
					return "";
				}
				Log.e("test", strResult);
				try {
					JSONObject json = new JSONObject(strResult);
					// Only status "1" counts as success; any other status is reported as failure.
					if(json.getString("status").equals("1")){
						
						dataId = json.getJSONArray("photos");
						// Only the first id is read; URLs are built for consecutive ids from it,
						// one per array entry, e.g. first "7" and length 3 give ids 7, 8 and 9.
						int firstId = Integer.valueOf((String) dataId.get(0));
						// Replaces the static list, so the adapter gets the fresh list.
						mDatas = new ArrayList<String>();
						for (int i = firstId; i < dataId.length()+firstId; i++) {
							
							pictureUrl = "http://photos-server.example/mobile/ios/photos/photoDown.do?phid="+i+"&width="
									+screenWidth+"&height="+screenHeight;
							mDatas.add(pictureUrl);
						}
						
					}else {
						mHander.sendEmptyMessage(0);
						return "";
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					mHander.sendEmptyMessage(0);
					return "";
				}
				
				Log.e("test", mDatas.size()+"");
				mHander.sendEmptyMessage(1);
				return "";
				
			}
			
		}
		
		/**
		 * Created on the main thread with the activity, so handleMessage runs on the UI thread and
		 * can touch views posted from doInBackground.
		 */
		Handler mHander = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what != 1) {
					dissmissDialog();
					MyGallery.this.showToast(mContext, "获取数据失败");
					return;
				}
				mScrollView.setVisibility(View.VISIBLE);
				mAdapter = new HorizontalScrollViewAdapters(MyGallery.this, mDatas,testExtra);
				mGridView.setAdapter(mAdapter);
				// Must follow setAdapter because setValue reads mAdapter.getCount().
				setValue();
				dissmissDialog();
			}
			
		};
}
