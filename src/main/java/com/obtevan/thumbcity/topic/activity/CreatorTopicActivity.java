/*
 * Lets the user choose a cover picture for a new topic and enter its title, then passes the title
 * and the chosen photo id (phid) on to UnPublicActivity. On create, a background task fetches the
 * subject's photo ids, builds one download URL per id into the static mDatas, and sends message 1
 * to mHander. That message builds the adapter for a one-row GridView inside a
 * HorizontalScrollView, and the adapter shows a random photo in the large mImg. Tapping a
 * thumbnail shows it large and sets phid from its position. A path left in Bimp.drr starts a crop;
 * the cropped file is uploaded, and the returned photoId replaces phid, so phid holds whichever of
 * these three choices came last.
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.UploadUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatorTopicActivity extends BaseActivity{
	private HorizontalScrollView mScrollView;
	private GridView mGridView;
	/**
	 * Static, so it is shared by every instance of this activity; the load task replaces it with a
	 * new list before message 1 hands it to the adapter.
	 */
	private static List<String> mDatas = new ArrayList<String>();
	private HorizontalScrollViewAdapters mAdapter;
	private ImageView mImg;
	private String pictureUrl;
	private int mWidthPixels;
	private String phid;
	private ImageButton btnBack;
	private TextView tvTitle,tvRightTitle;
	private LinearLayout root_view;
	private LinearLayout picture_all;
	private ScrollView mScroll;
	private EditText topic_title;
	private int minId;
	private int maxId;
	private JSONArray dataId;
	private String initUrl;
	private String urlId;
	private Context mContext;
	/**
	 * Width of one thumbnail column in pixels; setValue multiplies it by the item count to size
	 * the GridView.
	 */
	private int cWidth;//用于保存一个图片的宽度
	private String file;
	private File tempFile;
	private Bitmap logBitmaps;
	private int screenWidth;
	/**
	 * Fixed height whose half (250) goes into every photo download URL, next to half the screen
	 * width.
	 */
	private int screenHeight = 500;
	/**
	 * Set false after the first image progress callback, so that callback opens the loading dialog
	 * at most once per activity.
	 */
	private boolean mshow = true;
	/**
	 * Counts finished thumbnail loads, starting at 1; when it reaches mDatas.size() the loading
	 * dialog is dismissed, e.g. with 3 photos after 2 loads complete.
	 */
	private int count = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.creator_topics);
		mContext = this;
		// Must run before the load task starts, because that task builds URLs from screenWidth.
		getWith();
		urlId = "https://app.topics.example/mobile/" + "subject/getAllPhotosInSubject.do?"
				+ "userId=" + ApplicationSys.userInforManager.getUserId() + "&" + "key=" + ApplicationSys.userInforManager.getKey();
		cWidth = dip2px(mContext, mContext.getResources().getDimension(R.dimen.gallery_width));
		showDialog(mContext, "正在加载...");
		new HttpGetAsyncTaskView().execute("");
		mWidthPixels =  getResources().getDisplayMetrics().widthPixels;
		mImg = (ImageView) findViewById(R.id.id_content);
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScroll = (ScrollView) findViewById(R.id.topic_scroll);
		View view = findViewById(R.id.userinfo_mainpage_titlebar);

		btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
		tvRightTitle = (TextView) view.findViewById(R.id.tv_done_titlebar);
		picture_all = (LinearLayout) findViewById(R.id.picture_all);
		root_view = (LinearLayout) findViewById(R.id.root_view);
		topic_title = (EditText) findViewById(R.id.topic_title);
		
		// The 50 ms delay lets the layout settle before message 4 scrolls past the large image to
		// the title field.
		topic_title.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mScroll.post(new Runnable() {
					
					@Override
					public void run() {
						mHander.sendEmptyMessageDelayed(4, 50);						
					}
				});
			}
		});
		picture_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CreatorTopicActivity.this,FistPictureActivity.class));
			}
		});
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		tvRightTitle.setVisibility(View.VISIBLE);
		tvRightTitle.setText("下一步");
		tvTitle.setText("话题");
		btnBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvRightTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A blank title is refused, and the literal text "null" is cleared and refused;
				// otherwise the title and current phid go to the next screen.
				if (TextUtils.isEmpty(topic_title.getText().toString().trim())) {
					showToast(mContext, "请输入话题名称");
				}else if (topic_title.getText().toString().equals("null")) {
					showToast(mContext, "话题名称不能输入null");
					topic_title.setText("");
				}else {
					Intent ints = new Intent(CreatorTopicActivity.this,UnPublicActivity.class);
					ints.putExtra("titles",topic_title.getText().toString()+"");
					ints.putExtra("phid",phid+"");
					startActivity(ints);
				}
				
			}
		});

	}
	 @Override  
	    protected void onRestart() {  
	        super.onRestart();  
	    }  
	 /**
	  * Asks a crop activity for a 1:1 image of 300x300 pixels, written to a new external-storage
	  * file named by the current time in milliseconds; tempFile keeps that path for
	  * onActivityResult and the upload task.
	  */
	 private void startPhotoZoom(Uri uri) {
		// 进行照片切割，设置所需的高宽及比例等
		Intent intent = new Intent("com.android.camera.action.CROP");
		Log.e("test", "===="+uri.toString());
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);

		tempFile = new File((Environment.getExternalStorageDirectory()
					+ "/" + Calendar.getInstance().getTimeInMillis() + ".jpg"));
		// 创建路径
		File temp = new File("/sdcard/ll1x/");
		if (!temp.exists()) {
			temp.mkdir();
		}
		// 启动Activity
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("outputFormat", "JPEG");
		startActivityForResult(intent, REQUESTCODE_CUTTING);

	}
	private final int REQUESTCODE_CUTTING = 12;

	 @Override  
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        // Only a crop that is not cancelled leads on: the file is shown in mImg at once, then
	        // uploaded in the background.
	        if(resultCode != RESULT_CANCELED){  
	            switch (requestCode) { 
				case REQUESTCODE_CUTTING: {
					mImg.setImageDrawable(Drawable.createFromPath(tempFile.getAbsolutePath()));  
					showDialog(mContext, "正在上传图片...");
					new HttpGetAsyncTaskUpload().execute("");
					break;
				}
	            }  
	        }  
	    }  
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("test", "==="+Bimp.drr.size());
			// Bimp.drr carries a picked file path back from another screen; only the first entry
			// is used, and the list is cleared first so the same path does not start a second crop
			// on the next resume.
			if (Bimp.drr.size()>0) {
				file = Bimp.drr.get(0);
				Bimp.drr.clear();
				Log.e("test", "===="+file);
				startPhotoZoom( Uri.fromFile(new File(file)));
			}
	}

	/**
	 * 
	 * 方法描述：设置数据
	 * 
	 */
	private void setValue() {
		//设置GridView需要的宽度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
				(mDatas.size() * cWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fixed width with no stretching and one column per item keeps all thumbnails in a single
		// row, e.g. 5 photos at 240 px make the grid 1200 px wide, scrolled by mScrollView.
		mGridView.setLayoutParams(params);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		//设置每隔gridView需要分配宽度
		mGridView.setNumColumns(mAdapter.getCount());
	}
	
	/**
	 * Stores the screen width in screenWidth as well as returning it.
	 */
	private int getWith(){
			DisplayMetrics dm = new DisplayMetrics();
			// 获取屏幕分辩率
			screenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		
		
		return screenWidth;
		
	}
	/**
	 * Returns the larger whole-number ratio of the image size to a 320x480 box, never below 1;
	 * e.g. 1280x960 gives wScale 4 and hScale 2, so 4.
	 */
	private int getInSampleSize(BitmapFactory.Options options) { 
		 int w = options.outWidth ; 
		  int h = options.outHeight ;
		  int width = 320 ; 
		  int height = 480 ;
		  int wScale = 1 ; 
		  int hScale = 1 ; 
		  if (w>width){
		  wScale = w/width; 
		  }       
		  if (h>height){
		  hScale = h/height; 
		  }    
		  
		  int scale = wScale>hScale?wScale:hScale;
		 return scale; 

	}

	/**
	 * Feeds the thumbnail row from a list of URLs; ismap keeps 1 for the selected position and 0
	 * for all others, and getView shows the selector overlay from it.
	 */
	private class HorizontalScrollViewAdapters extends BaseAdapter {
		private HashMap<Integer, Integer> ismap = new HashMap<Integer,Integer>();
		private Boolean ishow = true;

		int p = 0;
		private LayoutInflater mInflater;
		private List<String> mDatas;
		private DisplayImageOptions options;
		private DisplayImageOptions Filletoptions;
		private Context context;


		public HorizontalScrollViewAdapters(Context context, List<String> mDatas) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.defauslt)
					.showImageForEmptyUri(R.drawable.occupying_imageview)
					.showImageOnFail(R.drawable.occupying_imageview)
					.cacheInMemory(true).cacheOnDisc(true).build();
			Filletoptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.logo_transparent)
					.showImageOnFail(R.drawable.logo_transparent)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
			// Picks a random id from minId to maxId inclusive: with 40 and 42, Math.random() times
			// 3 falls in [0,3), and truncation yields 40, 41 or 42. It becomes the initial phid.
			int adminid = (int) (minId + Math.random()
					* (maxId - minId + 1));
			phid = adminid+"";
			String adminUrl = ""
					+ "http://app.topics.example/mobile/" + "ios/photos/photoDown.do?phid="
					+ adminid + "&width=" + screenWidth / 2 + "&height="
					+ screenHeight / 2;
			ImageLoader.getInstance().displayImage(adminUrl, mImg, options);
			getFor();
		}

		/**
		 * 
		 * 方法描述：设置数据
		 *
		 */
		public void getFor() {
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.activity_index_gallery_item, parent, false);
				viewHolder.mImg = (ImageView) convertView
						.findViewById(R.id.id_index_gallery_item_image);
				viewHolder.mText = (TextView) convertView
						.findViewById(R.id.id_index_gallery_item_text);
				viewHolder.mSelector = (ImageView) convertView
						.findViewById(R.id.id_selector);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			int n = ismap.get(position);
			if (n == 1) {
				viewHolder.mSelector.setVisibility(View.VISIBLE);

			} else if (n == 0) {
				viewHolder.mSelector.setVisibility(View.GONE);
			}
			// The listener is set again on every getView call; each one resets the selection,
			// marks the tapped cell, and sets phid to minId plus the position.
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Scroll target in pixels, e.g. left 200, width 100 and a 1080 px screen give
					// 200 + 100 + 50 - 540 = -190.
					int x = (int) (view.getLeft() + view.getWidth() + view.getWidth() / 2.0 - mWidthPixels / 2.0);
					mScrollView.smoothScrollTo(x, 0);
					ImageLoader.getInstance().displayImage(mDatas.get(position),
							mImg, options);
					for (int i = 0; i < mDatas.size(); i++) {
						ismap.put(i, 0);
					}
					ismap.put(position, 1);
					phid = (minId + position) + "";
					Log.i("test", "=================="+phid);
					notifyDataSetChanged();
				}
			});

			// The progress listener drives the shared loading dialog: the first callback opens it,
			// and each callback where current equals total counts one finished image.
			ImageLoader.getInstance().displayImage(mDatas.get(position),
					viewHolder.mImg, options, null, 
					new ImageLoadingProgressListener() {
						
						@Override
						public void onProgressUpdate(String imageUri, View view, int current,
								int total) {
							if (mshow) {
								
								showDialog(mContext, "正在加载...");
								mshow = false;
							}
							if (current==total) {
								count+=1;
								Log.e("test", count+""+mDatas.size());
							}
							if (count==mDatas.size()) {
								dissmissDialog();
							}
						}
					});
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
	 * Made at field setup, so its messages run on the thread that created the activity. Message 1
	 * installs the adapter after the photo list loads, message 2 refreshes it after an upload, and
	 * message 4 scrolls the page down by the large image's height.
	 */
	Handler mHander = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				mScrollView.setVisibility(View.VISIBLE);
				mAdapter = new HorizontalScrollViewAdapters(
						CreatorTopicActivity.this, mDatas);
				mGridView.setAdapter(mAdapter);
				setValue();

				dissmissDialog();
				break;
			case 2:
				mAdapter.getFor();
				mAdapter.notifyDataSetChanged();

				dissmissDialog();
				break;
			case 4:
				mScroll.scrollTo(0, mImg.getHeight());
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Fetches the subject's photo ids and turns them into thumbnail URLs off the main thread, then
	 * hands off to handler message 1.
	 */
	private class HttpGetAsyncTaskView extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			
				// A null response dismisses the dialog and returns before any message is sent, so
				// no adapter is created.
				String result = HttpGetUtils.HttpGet(urlId,"");
				if (result == null) {
					dissmissDialog();
					return "";
				}
				Log.e("test", result);
				try {
					JSONObject json = new JSONObject(result);
					if (json.getString("status").equals("1")) {
						dataId = json.getJSONArray("photos");
						// The ids arrive as strings; the first becomes minId and the last maxId.
						minId = Integer.valueOf((String) dataId.get(0));
						maxId = Integer.valueOf((String) dataId.get(dataId.length()-1));
						Log.e("test", maxId+"");
						mDatas = new ArrayList<String>();
						// Builds URLs from consecutive ids starting at minId, one per array entry,
						// rather than from the entries themselves; e.g. photos ["40","41","42"]
						// give phid 40, 41 and 42.
						for (int i = minId; i < dataId.length()+minId; i++) {
							pictureUrl = "" + "http://app.topics.example/mobile/"
									+ "ios/photos/photoDown.do?" + "phid" + "=" +i
									 + "&width=" + screenWidth / 2
									+ "&height=" + screenHeight / 2;
							mDatas.add(pictureUrl);
						}
						
					} else {
						runOnUiThread(new Runnable() { // a toast and the dialog belong to the main thread
							public void run() {
								dissmissDialog();
								showToast(mContext, "获取数据失败");
							}
						});
						return "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			Log.e("test", mDatas.size()+"");
			// Also reached after a JSONException, in which case mDatas holds whatever list it held
			// before.
			mHander.sendEmptyMessage(1);

			return "";

		}

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	/**
	 * Rounds to the nearest pixel; at density 2.0, 60 dp gives 120.5, stored as 120.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * The reverse of dip2px, also rounded to the nearest whole number.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * 图片上传
	 */
	private class HttpGetAsyncTaskUpload extends AsyncTask<String, Void,String> {
		
		@Override
		protected String doInBackground(String... params) {
			// Sends the cropped file with type=subject, and parses the JSON reply in the same try
			// block.
			String res = UploadUtil.uploadFile(new File(
					tempFile.getAbsolutePath()), "https://app.topics.example/mobile/"
					+ "article/photoUpload.do?" + "userId" + "="
					+ ApplicationSys.userInforManager.getUserId() + "&" + "key"
					+ "=" + ApplicationSys.userInforManager.getKey() + "&"
					+ "type" + "=" + "subject");
			Logger.d(res);

			JSONObject jsons;
			try {
				jsons = new JSONObject(res);

				// On status 1 the server's photoId becomes phid, replacing any thumbnail or random
				// choice.
				if (jsons.optInt("status")==1) {
					phid = jsons.getString("photoId");
					mHander.sendEmptyMessage(2);
				}
				else {
					dissmissDialog();
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including an unreadable reply, is reported on the handler's thread,
				// where the dialog and toast are handled.
				mHander.post(new Runnable() {

					@Override
					public void run() {
						dissmissDialog();
						showToast(mContext, "上传图片失败");
					}
				});
			}
			
			return "";
		}
	}

}
