/*
 * Lists the user's saved posts. setData replaces the list and appendData adds to it, but neither
 * refreshes the view, so the caller must call notifyDataSetChanged afterwards. Each bind fills in
 * the round avatar, name, time, content, title, read and comment counts, a one-line vote summary,
 * and a row of at most three photos. Tapping the row or the comment count opens PostDetailActivity
 * for a result, using the position stored in the tag; tapping the avatar goes to the login page,
 * another user's page or the user's own page.
 */
package com.obtevan.thumbcity.userinfo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.topic.activity.PostDetailActivity;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.obtevan.thumbcity.userinfo.bean.StoreTopic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我收藏的帖子列表
 */
public class PostAdapter extends BaseAdapter {
	private ArrayList<StoreTopic> dataList = new ArrayList<StoreTopic>();
	private Context mContext;
	private LayoutInflater inflater;

	/**
	 * Most photos shown inline per post; the full photo list is still passed to the image viewer.
	 */
	private static final int MAX_COUNT = 3;

	private String[] arrayVoting;
	private String[] arrayVoteItem;
	private String votePeopleNum;
	private int gapValue;
	/**
	 * imgHeigh and imgWidth are the fixed size of each photo view, and are also the size requested
	 * from the server. imgHeight, two fields below, is the height of the photo row and is
	 * calculated from the screen width.
	 */
	private int imgHeigh;
	private int imgWidth;
	private int imgHeight;

	private DisplayImageOptions options;
	private DisplayImageOptions imgOoptions;

	/**
	 * The context is cast to Activity here and again in clickListener, so a context that is not an
	 * Activity throws ClassCastException.
	 */
	public PostAdapter(Context context, ListView listView) {
		mContext = context;
		inflater = LayoutInflater.from(context);

		arrayVoting = mContext.getResources().getStringArray(R.array.post_vote_voting);
		arrayVoteItem = mContext.getResources().getStringArray(R.array.post_vote_voteitem);
		votePeopleNum = mContext.getResources().getString(R.string.post_vote_people_num);

		imgOoptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview).showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent).bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).build();
		gapValue = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_padding);
		imgHeigh = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_activity_height);
		imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.topic_detail_activity_width);

		// 图片区域的高度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The division is done on ints before multiplying by 0.75. For example, with widthPixels
		// 1080 and gapValue 20: (1080 - 80) / 3 = 333, then 333 * 0.75 = 249.75, truncated to 249.
		imgHeight = (int) (((dm.widthPixels - gapValue * 4) / 3) * 0.75);
	}

	/** 第一页 */
	public void setData(ArrayList<StoreTopic> data) {
		dataList.clear();
		dataList.addAll(data);
	}

	/** 后续页 */
	public void appendData(ArrayList<StoreTopic> data) {
		dataList.addAll(data);
	}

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
		// The item is read before the view is recycled, so attachData always receives the item for
		// this position.
		StoreTopic item = dataList.get(position);
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.topic_detail_post_item, parent, false);
			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.topic_detail_postitem_container);
			holder.logo = (ImageView) convertView.findViewById(R.id.topic_detail_post_logo);
			holder.name = (TextView) convertView.findViewById(R.id.topic_detail_post_name);
			holder.postZhiDing = (TextView) convertView.findViewById(R.id.topic_post_owner);
			holder.time = (TextView) convertView.findViewById(R.id.topic_detail_post_time);
			holder.content = (TextView) convertView.findViewById(R.id.topic_detail_post_content);
			holder.imgList = (LinearLayout) convertView.findViewById(R.id.topic_detail_post_image_grid);
			// The height is set only when the row is inflated; recycled rows keep it, and every
			// row shares the same value.
			holder.imgList.getLayoutParams().height = imgHeight;
			holder.well = (TextView) convertView.findViewById(R.id.topic_detail_well_text);
			holder.describe = (TextView) convertView.findViewById(R.id.topic_detail_post_dsc);
			holder.comment = (TextView) convertView.findViewById(R.id.topic_detail_comment_text);
			holder.voteContainer = (LinearLayout) convertView.findViewById(R.id.topic_detail_post_vote_container);
			holder.voteDsc = (TextView) convertView.findViewById(R.id.topic_detail_post_vote_dsc);
			holder.voteName = (TextView) convertView.findViewById(R.id.topic_detail_post_vote_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 收藏列表没有置顶
		holder.postZhiDing.setVisibility(View.GONE);
		attachData(holder, item, position);
		return convertView;
	}

	private void attachData(ViewHolder holder, final StoreTopic item, int position) {
		String logourl = "http://api.portal.example/mobile/ios/user/photoDown.do?phid=" + item.logoUrl;
		ImageLoader.getInstance().displayImage(logourl, holder.logo, options, imageLoadingListener);

		// clickListener reads this Integer tag to find the item, so the tag must be reset on every
		// bind.
		holder.container.setTag(position);
		holder.container.setOnClickListener(clickListener);
		holder.logo.setOnClickListener(new LogClick(item));

		holder.name.setText(item.nickName);
		holder.time.setText(item.publishTime);
		holder.content.setText(item.articleContent);

		// readNum must hold an integer string; a null or non-numeric value throws
		// NumberFormatException during the bind.
		setReadState(holder.well, Integer.parseInt(item.readNum));
		if (TextUtils.isEmpty(item.articleTitle)) {
			holder.describe.setVisibility(View.GONE);
		} else {
			holder.describe.setVisibility(View.VISIBLE);
			holder.describe.setText(item.articleTitle);
		}
		holder.comment.setText(item.commentNum);
		holder.comment.setOnClickListener(clickListener);
		holder.comment.setTag(position);

		initVote(holder, item);

		int imgCount = item.photosList.size();
		// A recycled row still holds the previous post's photo views, so they must be removed
		// before new ones are added.
		holder.imgList.removeAllViews();
		if (imgCount > 0) {
			holder.imgList.setVisibility(View.VISIBLE);
			// With 5 photos, only indexes 0 to 2 get a view; with 2 photos, two views are created.
			for (int i = 0; i < (imgCount > MAX_COUNT ? MAX_COUNT : imgCount); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgHeigh);
				// Every view except the first gets a left margin of gapValue, so there is space
				// between photos but not before the first one.
				lp.setMargins(i == 0 ? 0 : gapValue, 0, 0, 0);
				ImageView imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imgList.addView(imageview, lp);
				final int index = i;
				// The server is asked for an imgWidth by imgHeigh image with cut=Y, so the
				// downloaded image matches the size of the view.
				String imgUrl = "http://api.portal.example/mobile/ios/photos/photoDown.do?phid=" + item.photosList.get(i)
						+ "&width=" + imgWidth + "&height=" + imgHeigh + "&cut=Y";
				ImageLoader.getInstance().displayImage(imgUrl, imageview, imgOoptions, null);
				imageview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer receives the raw ids of every photo, not the built URLs, plus
						// the index of the tapped photo, so it can page beyond the three shown
						// here.
						imageBrower(index, item.photosList.toArray(new String[item.photosList.size()]));
					}
				});
			}
		} else {
			holder.imgList.setVisibility(View.GONE);
		}
	}

	private void imageBrower(int position, String[] urls) {
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		mContext.startActivity(intent);
	}

	/**
	 * 投票文字：投票中/已结束，多选/单选，参与人数
	 */
	private void initVote(ViewHolder holder, StoreTopic item) {
		// item.vote must not be null; a vote with an empty title hides the vote summary.
		if (TextUtils.isEmpty(item.vote.title)) {
			holder.voteContainer.setVisibility(View.GONE);
		} else {
			holder.voteContainer.setVisibility(View.VISIBLE);
			holder.voteName.setText(item.vote.title);
			boolean isMultiselect = "Y".equals(item.vote.multiselect);
			// A post counts as voting only if it has an endTime and the current time is before it.
			// For example, an open single-choice vote with 12 people gives arrayVoting[0] +
			// arrayVoteItem[1] + "12" + votePeopleNum.
			boolean isVoting = !TextUtils.isEmpty(item.vote.endTime)
					&& new Date().getTime() < TimeUtil.getTimeFromString(item.vote.endTime).getTime();
			holder.voteDsc.setText(arrayVoting[isVoting ? 0 : 1] + arrayVoteItem[isMultiselect ? 0 : 1]
					+ item.vote.votePeopleNum + votePeopleNum);
		}
	}

	private void setReadState(TextView tv, int count) {
		tv.setText(count + "");
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.read_post_iv);
		// setCompoundDrawables uses the drawable's bounds, so they must be set first. 13dp gives
		// 39px at a density of 3.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13,
				mContext.getResources().getDisplayMetrics());
		drawable.setBounds(0, 0, size, size);
		tv.setCompoundDrawables(drawable, null, null, null);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the position stored during the last bind of this view.
			int position = (Integer) v.getTag();
			StoreTopic item = dataList.get(position);
			// 收藏数据里没有成员信息，详情页按未加入处理
			Intent intent = new Intent(mContext, PostDetailActivity.class);
			intent.putExtra("articleId", item.articleId);
			intent.putExtra("subjectId", item.subjectId);
			intent.putExtra("subjectName", item.subjectName);
			intent.putExtra("articleTitle", item.articleTitle);
			intent.putExtra("position", position);
			intent.putExtra("isPart", false);
			intent.putExtra("isPermit", "N");
			((Activity) mContext).startActivityForResult(intent, 90);
		}
	};

	private class LogClick implements View.OnClickListener {
		StoreTopic items;

		public LogClick(StoreTopic item) {
			items = item;
		}

		@Override
		public void onClick(View v) {
			// Logged-out users go to login. Otherwise, a post by someone else opens that user's
			// page, and the user's own post opens UserEventRefreshActivity.
			if (ApplicationSys.userInforManager.isLogined()) {
				// publishBy must not be null, because equals is called on it.
				if (!items.publishBy.equals(ApplicationSys.userInforManager.getUserId())) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("userId", items.publishBy);
					intent.putExtras(bundle);
					intent.setClass(mContext, OthersMainActivity.class);
					mContext.startActivity(intent);
				} else {
					mContext.startActivity(new Intent(mContext, UserEventRefreshActivity.class));
				}
			} else {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
		}
	}

	/**
	 * Each loaded avatar is replaced with a CircleImageDrawable, so avatars appear round.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageDrawable(new CircleImageDrawable(loadedImage));
		}
	};

	private class ViewHolder {
		LinearLayout container;
		ImageView logo;
		TextView name;
		TextView time;
		TextView describe;
		LinearLayout imgList;
		TextView content;
		TextView well;
		TextView comment;
		LinearLayout voteContainer;
		TextView voteName;
		TextView voteDsc;
		TextView postZhiDing;
	}
}
