/*
 * Lets the user tick several photos from one album for a post or a reply, capped so the post's
 * total stays at nine images. onCreate reads the album's ImageItem list from the intent and
 * subtracts the images the target page already holds (chosen by Bimp.selector_is) from the cap.
 * Each grid tap toggles an item's isSelected flag and selectedCount together. Done appends the
 * ticked paths to Bimp.drr, sets the static choicePicture flags and sends a broadcast with "yes";
 * cancel and the back key send it with "no".
 */
package com.obtevan.thumbcity.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.util.Bimp;
import com.obtevan.thumbcity.topic.bean.ImageItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 相册里的照片（多选），用于发帖、回帖。
 * 选中的图片路径放入Bimp.drr，并通知发帖/回帖页面有新图片（choicePicture = "yes"）。
 */
public class ImageGridActivity extends BaseActivity {

	/** 选取方式：选完相册图片后为false，调用方用完后置回true */
	public static boolean isPhotograph = true;
	/** 帖子最多9张图片 */
	private static final int MAX_PHOTOS = 9;

	private Context mContext;
	private List<ImageItem> dataList;
	private GridView gridView;
	private TextView doneTv;
	private ImageGridAdapter adapter;
	/**
	 * Slots left in this session: MAX_PHOTOS minus the images already attached, e.g. 9 − 3 = 6.
	 */
	private int maxSelect;
	/**
	 * Kept in step with the isSelected flags in dataList, so the limit check needs no rescan of
	 * the list.
	 */
	private int selectedCount = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_grid_activity);
		mContext = this;
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(
				CustomPicActivity.EXTRA_IMAGE_LIST);
		// 已有的图片数，发帖和回帖各自记录
		int already = "publish".equals(Bimp.selector_is) ? PublishArticle.listBitmapurl.size()
				: PostDetailActivity.listBitmapurl.size();
		// If the target already holds 9 or more images, maxSelect is 0 or negative, and the check
		// in onItemClick blocks every new tick (0 >= 0).
		maxSelect = MAX_PHOTOS - already;
		initView();
	}

	private void initView() {
		TextView cancelTv = (TextView) findViewById(R.id.image_grid_cancel);
		doneTv = (TextView) findViewById(R.id.image_grid_done);
		gridView = (GridView) findViewById(R.id.image_grid_gridview);
		cancelTv.setOnClickListener(clickListener);
		doneTv.setOnClickListener(clickListener);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageItem item = dataList.get(position);
				// Only adding is limited; unticking is allowed even at the cap, so the user can
				// swap one photo for another.
				if (!item.isSelected && selectedCount >= maxSelect) {
					showToast(mContext, getString(R.string.topic_user_pick_max, maxSelect));
					return;
				}
				item.isSelected = !item.isSelected;
				selectedCount += item.isSelected ? 1 : -1;
				// Redraws the cells so the mark image follows the new flag.
				adapter.notifyDataSetChanged();
				refreshDone();
			}
		});
		// Shows the counter as 0 of maxSelect before the first tap.
		refreshDone();
	}

	private void refreshDone() {
		doneTv.setText(getString(R.string.topic_user_done_count, selectedCount, maxSelect));
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_grid_cancel:
				cancel();
				break;
			case R.id.image_grid_done:
				// Done with nothing ticked behaves like cancel, so Bimp.drr is untouched and the
				// caller is told "no".
				if (selectedCount == 0) {
					cancel();
				} else {
					done();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 把选中的图片交给发帖/回帖页面
	 */
	private void done() {
		// Paths are appended in grid order, not tap order, after whatever Bimp.drr already holds.
		for (ImageItem item : dataList) {
			if (item.isSelected) {
				Bimp.drr.add(item.imagePath);
			}
		}
		// The class comment says the caller sets this back to true once it has used the images.
		isPhotograph = false;
		PostDetailActivity.choicePicture = "yes";
		PublishArticle.choicePicture = "yes";
		// The broadcast action is "AA" and the ChoicePicture extra tells the receiver whether new
		// images were added.
		Intent mIntent = new Intent("AA");
		mIntent.putExtra("ChoicePicture", "yes");
		sendBroadcast(mIntent);
		finish();
	}

	/**
	 * 取消返回，与相册列表的取消相同
	 */
	private void cancel() {
		PostDetailActivity.choicePicture = "no";
		Intent mIntent = new Intent("AA");
		mIntent.putExtra("ChoicePicture", "no");
		sendBroadcast(mIntent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through cancel so the caller still gets the "no" broadcast; returning true
		// consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid cells reuse their views through a Holder tag, and each cell shows the photo plus a
	 * ticked or unticked mark taken from isSelected.
	 */
	private class ImageGridAdapter extends BaseAdapter {
		private DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.cacheInMemory(true).build();

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.image_grid_activity_item, parent, false);
				holder = new Holder();
				holder.image = (ImageView) convertView.findViewById(R.id.image_grid_item_image);
				holder.mark = (ImageView) convertView.findViewById(R.id.image_grid_item_mark);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ImageItem item = dataList.get(position);
			// Prefers the thumbnail file and falls back to the full image when the entry has none.
			String path = item.thumbnailPath != null ? item.thumbnailPath : item.imagePath;
			ImageLoader.getInstance().displayImage("file://" + path, holder.image, options);
			holder.mark.setImageResource(item.isSelected ? R.drawable.choice_yes : R.drawable.choice_no);
			return convertView;
		}

		private class Holder {
			ImageView image;
			ImageView mark;
		}
	}
}
