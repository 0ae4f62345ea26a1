/*
 * Shows a topic's shared photos as a single-row, horizontally scrolling strip of thumbnails, and
 * switches the main fragment container according to the type of the tapped photo. onCreate puts a
 * TwoTopicCodeFragment in the container and starts a background request. The AsyncTask fills the
 * parallel lists mType and mPhid and the URL list mDatas, then posts message 1 to mHander. The
 * handler then builds the adapter and sizes the grid on the main thread. A grid tap marks the item
 * selected and, by its modelType, either hands the photo to twoFragment or swaps in the template
 * fragment; isshown records which fragment is in the container.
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
import com.obtevan.thumbcity.share.fragment.ShareTopicTemplateTowFragment;
import com.obtevan.thumbcity.share.fragment.TwoTopicCodeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题分享页面
 */
public class ShareTopicActivity extends BaseActivity {

	private HorizontalScrollViewAdapters mAdapter;
	/**
	 * mType and mPhid are filled in server order by the task, so index i of each list, and of
	 * mDatas, refers to the same photo and the same grid position.
	 */
	private List<String> mType = new ArrayList<String>();
	private List<String> mPhid = new ArrayList<String>();
	private int screenHeight = 500;
	/**
	 * mshow lets the image progress callback open the loading dialog only once; count tallies
	 * finished downloads and starts at 1.
	 */
	private boolean mshow = true;
	private int count = 1;
	/** 屏幕宽度像素 */
	private int mWidthPixels;

	private HorizontalScrollView mScrollView;
	private GridView mGridView;
	/**
	 * Static, so the list outlives this activity and is shared by every instance; the adapter
	 * keeps a reference to this same list object.
	 */
	private static List<String> mDatas;
	private JSONArray dataId;
	private Context mContext;
	// 用于加载圖片
	private DisplayImageOptions options;
	/**
	 * Width in pixels given to each grid column by setValue.
	 */
	private int cWidth;
	private String urlId;
	private String activityId;
	private ScrollView mScroll;

	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManger;
	private TwoTopicCodeFragment twoFragment;
	private ShareTopicTemplateTowFragment twoTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_event);
		mContext = this;
		// The "subjectId" extra, passed along with a photo id to both fragments.
		activityId = getIntent().getStringExtra("subjectId");
		inintFragment();
		inintView();
	}

	/**
	 * 函数描述:初始化Fragment
	 * 
	 * 返回值类型:void
	 */
	private void inintFragment() {
		twoFragment = new TwoTopicCodeFragment();
		twoTemplate = new ShareTopicTemplateTowFragment();
		fragmentManger = getFragmentManager();
		fragmentTransaction = fragmentManger.beginTransaction();
		// twoFragment is in the container from the start, before the task hands it the first image
		// URL.
		fragmentTransaction.add(R.id.share_main_fragment, twoFragment);
		fragmentTransaction.show(twoFragment);
		fragmentTransaction.commit();

	}

	/**
	 * 函数描述:初始化控件
	 * 
	 * 返回值类型:void
	 */
	private void inintView() {
		getWith();
		initOption();
		urlId = "https://app.photoshare.example/mobile/subjectShare/subjectSharePhotos.do?key="
				+ ApplicationSys.userInforManager.getKey();
		cWidth = FileUtils.dip2px(mContext, mContext.getResources()
				.getDimension(R.dimen.gallery_width));
		// Closed again by mHander once the photo list has been handled.
		showDialog(mContext, "正在加载...");
		// The request runs off the main thread; its results reach the views only through mHander.
		new HttpGetAsyncTaskLibView().execute("");
		mWidthPixels = getResources().getDisplayMetrics().widthPixels;
		mGridView = (GridView) findViewById(R.id.mGridView);
		mScroll = (ScrollView) findViewById(R.id.topic_scroll);
		mScrollView = (HorizontalScrollView) findViewById(R.id.mScrollView);
		mScrollView.setHorizontalScrollBarEnabled(false);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection marker moves for every tap, so an item whose modelType is neither
				// "0" nor "2" only changes the highlight.
				mAdapter.getNotice(position);
				if (mType.get(position).equals("0")) {
					// 0跳转到拼悦图
					if (isshown) {
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("a");
					} else {
						FragmentTransaction fragmentTransaction = fragmentManger
								.beginTransaction();
						fragmentTransaction.replace(R.id.share_main_fragment,
								twoFragment);
						fragmentTransaction.commit();
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("b");
					}

				} else if (mType.get(position).equals("2")) {
					// 3连拍图
					FragmentTransaction fragmentTransaction = fragmentManger
							.beginTransaction();
					fragmentTransaction.replace(R.id.share_main_fragment,
							twoTemplate);
					fragmentTransaction.commit();
					// Recorded so the next type "0" tap knows twoFragment must be put back before
					// use.
					isshown = false;
				} else if (mType.get(position).equals("0")) {
					// 0跳转到拼悦图
					if (isshown) {
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("a");
					} else {
						FragmentTransaction fragmentTransaction = fragmentManger
								.beginTransaction();
						fragmentTransaction.replace(R.id.share_main_fragment,
								twoFragment);
						fragmentTransaction.commit();
						twoFragment.setAPvalue(activityId, mPhid.get(position));
						twoFragment.upLoadPhoto("b");
					}
				}

			}
		});

	}

	/**
	 * HTTP请求获取网络信息
	 * 
	 */
	private class HttpGetAsyncTaskLibView extends
			AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 请求主题分享的图片列表
			String result = HttpGetUtils.HttpGet(urlId, "");
			try {
				JSONObject json = new JSONObject(result);
				String status = json.getString("status");
				// Photos are read before status is checked; a reply without "status" or "photos"
				// throws JSONException and lands in the catch.
				JSONArray jarray = json.getJSONArray("photos");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject mjson = jarray.getJSONObject(i);
					mType.add(mjson.getString("modelType"));
					mPhid.add(mjson.getString("photoId"));
				}

				if (status.equals("1")) {
					// 成功之后获取图片Id进行拼接
					mDatas = new ArrayList<String>();
					// startIndex is never assigned in this class and stays 0, so every photoId
					// gets one URL, in the same order as mPhid.
					for (int i = startIndex; i < mPhid.size(); i++) {
						pictureUrl = "http://app.photoshare.example/mobile/ios/photos/photoDown.do?phid="
								+ mPhid.get(i);
						mDatas.add(pictureUrl);
					}
					// 传入第一张图片地址
					if (!mDatas.isEmpty()) {
						// The first photo's URL becomes twoFragment's initial image.
						twoFragment.fistImag(mDatas.get(0));
					}
				} else {
					showToast(mContext, "获取数据失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// mDatas is static: a list from an earlier share would not match this mType and mPhid
				mDatas = null;
			}
			// Sent on every path, failure included, so the handler always runs and the dialog is
			// closed; the Handler was created with the activity, so handleMessage runs on the main
			// thread.
			mHander.sendEmptyMessage(1);
			return "";
		}

	}

	private class HorizontalScrollViewAdapters extends BaseAdapter {

		private Context context;
		private LayoutInflater mInflater;
		private List<String> mDatas;
		private String murl;
		/**
		 * Maps grid position to a selection flag, 1 for selected and 0 otherwise; getView unboxes
		 * the entry for each position, so every position in mDatas needs one.
		 */
		private HashMap<Integer, Integer> ismap = new HashMap<>();

		public HorizontalScrollViewAdapters(Context context,
				List<String> mDatas) {
			this.context = context;
			mInflater = LayoutInflater.from(context);
			this.mDatas = mDatas;
			getFor();
		}

		// 遍历初始化
		public void getFor() {
			// Filled once at construction, so the flags only cover positions that existed when the
			// adapter was built.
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

		/**
		 * 设置选中标志
		 * 
		 * @param position
		 */
		public void getNotice(int position) {
			// Clearing every flag before setting one keeps at most one item selected;
			// notifyDataSetChanged makes getView redraw the selector icons.
			for (int i = 0; i < mDatas.size(); i++) {
				ismap.put(i, 0);
			}
			ismap.put(position, 1);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused through the ViewHolder kept in the view's tag, so the views are
			// looked up only when a row is first inflated.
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
			// 设置状态
			int i = ismap.get(position);
			if (i == 1) {
				viewHolder.mSelector.setVisibility(View.VISIBLE);
			} else if (i == 0) {
				viewHolder.mSelector.setVisibility(View.GONE);
			}
			// 拼接网络图片的Url
			if (position == 0) {
				murl = mDatas.get(position) + "&width=100&height=150";
			} else {
				murl = mDatas.get(position) + "&width=200&height=160";
			}
			// 设置图片
			ImageLoader.getInstance().displayImage(murl, viewHolder.mImg, options,null,
                        new ImageLoadingProgressListener() {

                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                if (mshow) {
                                    showDialog(mContext, "正在加载...");
                                    mshow = false;
                                }
                                if (current == total) {
                                    count++;
                                    Log.e("test",count+""+mDatas.size());
                                }

                                // Checked on every progress update; with count starting at 1 and
                                // three photos, the dialog is dismissed when the second download
                                // reports current equal to total. mshow and count are activity
                                // fields, so a new adapter does not reset them.
                                if (count == mDatas.size()) {
                                    dissmissDialog();
                                }
                            }
                        });

			viewHolder.mText.setText(position + "some info ");

			return convertView;
		}

		private class ViewHolder {
			ImageView mImg;
			TextView mText;
			ImageView mSelector;
		}

	}

	/**
	 * 函数描述:设置GridView的参数
	 * 
	 * 返回值类型:void
	 */
	private void setValue() {
		// 获取GridView的宽度，如果要显示的Item的总宽>GridView宽，HorizontalView可以滚动；
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				mDatas.size() * (cWidth), LinearLayout.LayoutParams.WRAP_CONTENT
				);

		// For example, 4 photos with cWidth 250 give a 1000-pixel grid; one column per item puts
		// every item in a single row, and NO_STRETCH keeps each column at its set width.
		mGridView.setLayoutParams(params);
		mGridView.setStretchMode(GridView.NO_STRETCH);
		mGridView.setNumColumns(mAdapter.getCount());
	}

	/**
	 * 函数描述:初始化图片加载的属性
	 * 
	 * 返回值类型:void
	 */
	private void initOption() {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.occupying_imageview)// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.occupying_imageview)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.occupying_imageview)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.build();
	}

	/**
	 * 函数描述:获得宽度
	 * 
	 * @return 屏幕宽度
	 */
	private int getWith() {
		DisplayMetrics dm = new DisplayMetrics();
		// Stores the display width in screenWidth; the caller ignores the returned value.
		screenWidth = getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels;

		return screenWidth;
	}

	@Override
	public void onBackPressed() {
		// Closes the activity on back; the fragment replacements are not added to a back stack, so
		// there is nothing to pop.
		this.finish();
	}

	/**
	 * 定义请求成功获取数据
	 */
	Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The strip is shown only once data, or an empty list, is ready.
				mScrollView.setVisibility(View.VISIBLE);
				// Needs at least three photos, so the third photo is only passed when the list
				// returned by the server has three or more entries.
				if (mPhid.size() > 2) {
					twoTemplate.getActivityId(activityId, mPhid.get(2));
				}
				// After a parse failure mDatas is null; an empty list lets the adapter and
				// setValue run with zero items and a zero-width grid.
				if (mDatas == null) {
					mDatas = new ArrayList<String>();
				}
				mAdapter = new HorizontalScrollViewAdapters(
						ShareTopicActivity.this, mDatas);
				mGridView.setAdapter(mAdapter);
				setValue();
				// The image callbacks can open the dialog again afterwards, because mshow stays
				// true until the first progress update.
				dissmissDialog();
				break;
			default:
				break;
			}
		};
	};

	int pageIndex = 0;
	/**
	 * Holds each URL in turn while the task builds mDatas.
	 */
	private String pictureUrl;
	private String phid;
	/**
	 * Starts true and is set to false when a type "2" tap swaps in the template; it decides
	 * whether a type "0" tap must first put twoFragment back.
	 */
	private boolean isshown = true;
	private int screenWidth;
	private int spare;
	private int startIndex;
}
