/*
 * Binds a list of post items to ListView rows. Each row shows a circular avatar, the author's name
 * and time, a title, the body, a count with an icon, a comment count, an optional vote summary and
 * up to three photo thumbnails. Taps on a row, its comment count or its photo grid open the post
 * detail screen for a result, gated by the public flag and the part flag that callers set. Tapping
 * the count sends a like request, and the shared result handler then updates the item found
 * through indexSetLike. The context must be an Activity, and setIsPublic must be called before any
 * row click is handled.
 */
package com.obtevan.thumbcity.topic.adapter;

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
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.TimeUtil;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.activity.ImagePagerActivity;
import com.obtevan.thumbcity.topic.activity.PostDetailActivity;
import com.obtevan.thumbcity.topic.jsonbean.PostItem;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAdapter extends BaseAdapter
{
	/**
	 * Owned by the adapter: setData copies the caller's items in and appendData adds to the end,
	 * so later changes to the caller's list are not seen here.
	 */
	private ArrayList<PostItem> dataList = new ArrayList<PostItem>();
	private Context mContext;
	private LayoutInflater inflater;

	private static final String TAG = "PostAdapter";
	/**
	 * Caps the thumbnails built per row; photos beyond this are not shown in the row but still
	 * reach the pager.
	 */
	private static final int MAX_COUNT = 3;

	private ListView mListView;

	/**
	 * arrayVoting index 0 reads as open and 1 as closed; arrayVoteItem index 0 is multiselect and
	 * 1 is single; votePeopleNum is the suffix placed after the voter count.
	 */
	private String[] arrayVoting;
	private String[] arrayVoteItem;
	private String votePeopleNum;
	/**
	 * Pixel gap placed between thumbnails, also subtracted when computing imgHeight.
	 */
	private int gapValue;
	/**
	 * imgHeigh and imgWidth give the fixed pixel size of each thumbnail view and are also sent as
	 * the requested photo size.
	 */
	private int imgHeigh;
	private int imgWidth;

	/**
	 * options is used for avatars (RGB_565, exact scaling, logo placeholder); imgOoptions is used
	 * for photos with their own placeholder.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions imgOoptions;
	/**
	 * Height applied to the whole photo grid, derived from screen width; distinct from imgHeigh.
	 */
	private int imgHeight;

	private String subjectName;

	/**
	 * Passed unchanged to the detail screen as the "isPermit" extra.
	 */
	private String isPermits;

	/**
	 * Expected to be "Y" or "N"; read on every row click to decide whether to open the detail
	 * screen.
	 */
	private String pubSub;

	private boolean mIsPart;

	public static final int REQUEST_CODE = 99;

	/**
	 * Only stores the value; it is read when the detail screen is opened.
	 */
	public void getisPermit(String isPermit)
	{
		isPermits = isPermit;
	}

	/**
	 * Resources are read once here, so rows never reload them; the context is cast to Activity by
	 * getImageViewHeight and gotoComment.
	 */
	public PostAdapter(Context context, String subjectName, ListView listView)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
		this.subjectName = subjectName;
		mListView = listView;

		// 获得数组中的值
		arrayVoting = mContext.getResources().getStringArray(R.array.post_vote_voting);
		arrayVoteItem = mContext.getResources().getStringArray(R.array.post_vote_voteitem);
		votePeopleNum = mContext.getResources().getString(R.string.post_vote_people_num);

		// imgUrl 占位符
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
		// Must come after gapValue is read, because the height formula uses it.
		getImageViewHeight();// 计算ImageView的高度
	}

	/**
	 * 计算ImageView的高度
	 */
	private void getImageViewHeight()
	{
		// 取得屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Four gaps frame three images; integer division runs before the 0.75 factor, e.g. width
		// 1080 and gap 10 gives (1080-40)/3 = 346, then 346*0.75 = 259.5, truncated to 259.
		imgHeight = (int) (((screenWidth - gapValue * 4) / 3) * 0.75);
	}

	/**
	 * 设置View的高
	 * 
	 * @param view
	 * @param height
	 */
	private void initViewHeight(View view, int height)
	{
		// Mutates the existing LayoutParams in place; it is only called on a freshly inflated row,
		// before that row is laid out.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.height = height;
	}

	/**
	 * A null list leaves both the items and the part flag unchanged; no notifyDataSetChanged is
	 * issued, so the caller must notify.
	 */
	public void setData(ArrayList<PostItem> data, boolean isPart)
	{
		if (null != data)
		{
			mIsPart = isPart;
			dataList.clear();
			dataList.addAll(data);
		}

	}

	public void setIsPart(boolean isPart)
	{
		mIsPart = isPart;
	}

	public void setIsPublic(String isPub)
	{
		pubSub = isPub;
	}

	// 当前页码，为0时显示置顶标记
	private int dataPageIndexs = 0;

	/**
	 * A null or empty list is ignored; the caller must notify the list, and the top-marker page
	 * index is set separately through setIndexs.
	 */
	public void appendData(ArrayList<PostItem> data, int dataPageIndex)
	{
		if (null != data)
		{
			if (data.size() != 0)
			{
				dataList.addAll(data);
			}
		}
	}

	/**
	 * Applies to every row at its next bind: only while this is 0 do items with isTop "Y" show the
	 * top marker.
	 */
	public void setIndexs(int dataPageIndex)
	{
		dataPageIndexs = dataPageIndex;
	}

	/**
	 * An out-of-range position is ignored; a removal notifies at once, unlike setData and
	 * appendData.
	 */
	public void removeItem(int position)
	{
		if (0 <= position && position < dataList.size())
		{
			dataList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so ids of later rows shift after removeItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows keep the previous item's state, so everything below is rewritten for each
		// position.
		PostItem item = dataList.get(position);

		ViewHolder holder;
		if (null == convertView)
		{
			convertView = inflater.inflate(R.layout.topic_detail_post_item, parent, false);

			holder = new ViewHolder();
			holder.container = (LinearLayout) convertView.findViewById(R.id.topic_detail_postitem_container);
			holder.logo = (ImageView) convertView.findViewById(R.id.topic_detail_post_logo);
			holder.name = (TextView) convertView.findViewById(R.id.topic_detail_post_name);
			holder.postZhiDing = (TextView) convertView.findViewById(R.id.topic_post_owner);
			holder.time = (TextView) convertView.findViewById(R.id.topic_detail_post_time);

			holder.content = (TextView) convertView.findViewById(R.id.topic_detail_post_content);
			holder.imgList = (LinearLayout) convertView.findViewById(R.id.topic_detail_post_image_grid);

			initViewHeight(holder.imgList, imgHeight);// 设置图片的高度
			holder.well = (TextView) convertView.findViewById(R.id.topic_detail_well_text);
			holder.describe = (TextView) convertView.findViewById(R.id.topic_detail_post_dsc);
			holder.comment = (TextView) convertView.findViewById(R.id.topic_detail_comment_text);
			holder.voteContainer = (LinearLayout) convertView.findViewById(R.id.topic_detail_post_vote_container);
			holder.voteDsc = (TextView) convertView.findViewById(R.id.topic_detail_post_vote_dsc);
			holder.voteName = (TextView) convertView.findViewById(R.id.topic_detail_post_vote_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set in both branches so that a recycled row never keeps a stale marker.
		if (dataPageIndexs == 0 && item.isTop.equals("Y"))
		{
			holder.postZhiDing.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.postZhiDing.setVisibility(View.GONE);
		}
		attachData(holder, item, position);
		return convertView;
	}

	/**
	 * The clickable views are tagged with the position so that the shared clickListener can find
	 * the item in dataList.
	 */
	private void attachData(ViewHolder holder, PostItem item, int position)
	{
		String logourl = "http://app.example/mobile/ios/user/photoDown.do?phid=" + item.logoUrl;
		// imageLoadingListener rounds the avatar once it loads; an empty URI or a failed load
		// leaves the placeholder from options.
		ImageLoader.getInstance().displayImage(logourl, holder.logo, options, imageLoadingListener);

		// 设置Tag 和OnClick
		holder.container.setTag(position);
		holder.container.setOnClickListener(clickListener);
		// A new listener per bind captures this row's item, replacing the one from the row's
		// previous use.
		holder.logo.setOnClickListener(new LogClick(item));

		holder.name.setText(item.nickName);
		holder.time.setText(item.publishTime);
		holder.content.setText(item.articleContent);

		// Shows readNum, parsed as an int, so a non-numeric value throws NumberFormatException
		// during binding.
		setLikeState(holder.well, Integer.parseInt(item.readNum), item.likeStatus);
		holder.well.setTag(position);
		holder.well.setOnClickListener(clickListener);
		if (TextUtils.isEmpty(item.articleTitle))
		{
			holder.describe.setVisibility(View.GONE);
		}
		else
		{
			holder.describe.setVisibility(View.VISIBLE);
			holder.describe.setText(item.articleTitle);
		}
		holder.comment.setText(item.commentNum);
		holder.comment.setOnClickListener(clickListener);
		holder.comment.setTag(position);
		holder.imgList.setOnClickListener(clickListener);
		holder.imgList.setTag(position);

		initVote(holder, item, position);

		// 计算出显示图片的数目
		int imgCount = item.photosList.size();
		if (imgCount > 0)
		{
			// Without clearing, a recycled row would keep the thumbnails of the item it last
			// showed and add more.
			holder.imgList.removeAllViews();
			holder.imgList.setVisibility(View.VISIBLE);
			// 循环处理 图片
			for (int i = 0; i < (imgCount > MAX_COUNT ? MAX_COUNT : imgCount); i++)
			{
				// Runs min(imgCount, 3) times, e.g. 5 photos build 3 views.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgHeigh);
				if (i == 0)
				{
					lp.setMargins(0, 0, 0, 0);
				}
				else
				{
					// The first thumbnail sits flush left; each later one is offset by gapValue.
					lp.setMargins(gapValue, 0, 0, 0);
				}
				ImageView imageview = new ImageView(mContext);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				holder.imgList.addView(imageview, lp);
				final int index = i;
				// ivSize is the full photo count, so the pager receives every photo id, not just
				// the ones shown.
				final int ivSize = imgCount;
				// 图片ID变成Url
				String imgUrl = "http://app.example/mobile/ios/photos/photoDown.do?phid=" + item.photosList.get(i)+"&width="+imgWidth+"&height="+imgHeigh+"&cut=Y";
				ImageLoader.getInstance().displayImage(imgUrl, imageview, imgOoptions, null);

				imageview.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Built on tap from the item's ids; index picks the page the pager opens
						// on.
						String[] strings = new String[ivSize];
						for (int j = 0, size = ivSize; j < size; j++)
						{
							strings[j] = item.photosList.get(j);
						}
						imageBrower(index, strings);
					}
				});
			}
		}
		else
		{
			holder.imgList.setVisibility(View.GONE);
		}

	}

	private void imageBrower(int position, String[] urls)
	{
		// Opened with startActivity, so no result comes back to the host.
		Intent intent = new Intent(mContext, ImagePagerActivity.class);
		intent.putExtra("http://114.215.86.246:8083/mobile/ios/photos/photoDown.do?", urls);
		intent.putExtra("image_index", position);
		mContext.startActivity(intent);
	}

	/**
	 * 初始化投票文字
	 * 
	 * @param holder
	 * @param item
	 * @param position
	 */
	private void initVote(ViewHolder holder, PostItem item, int position)
	{
		// An empty vote title hides the whole vote block for this row.
		if (TextUtils.isEmpty(item.vote.title))
		{
			holder.voteContainer.setVisibility(View.GONE);
		}
		else
		{
			holder.voteContainer.setVisibility(View.VISIBLE);
			holder.voteName.setText(item.vote.title);
			// Only the exact string "Y" counts as multiselect; anything else is single choice.
			boolean isMultiselect = (item.vote.multiselect.equals("Y"));
			boolean isVoting = false;

			// With no end time, isVoting stays false and the vote is shown as closed; at exactly
			// the end time it also counts as closed.
			if (!TextUtils.isEmpty(item.vote.endTime))
			{
				Date date = new Date();
				if (date.getTime()<TimeUtil.getTimeFromString(item.vote.endTime).getTime())
				{
					isVoting = true;
				}
				else
				{
					isVoting = false;
				}
			}

			// For example, an open single-choice vote with 12 voters shows arrayVoting[0] +
			// arrayVoteItem[1] + "12" + votePeopleNum.
			holder.voteDsc.setText(arrayVoting[!(isVoting) ? 1 : 0] + arrayVoteItem[isMultiselect == true ? 0 : 1]
					+ item.vote.votePeopleNum + votePeopleNum);
		}
	}

	/**
	 * 头像加载完成后显示为圆形
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener()
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			// Replaces the loaded bitmap with a circular drawable on the same view.
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};

	/**
	 * Only a JSON reply with status "1" counts as success; a null reply, unparsable JSON or any
	 * other status shows the failure toast.
	 */
	private HttpGetAsyncTask.ResultHandler handler = new HttpGetAsyncTask.ResultHandler()
	{
		@Override
		public void handleResult(String result)
		{
			int statusCode = -1;
			if (result != null)
			{
				Logger.d(TAG, result);
				try
				{
					JSONObject jsons = new JSONObject(result);

					if (jsons.has("status") && jsons.getString("status").equals("1"))
					{
						statusCode = 1;
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			if (statusCode == 1)
			{
				Toast toast = Toast.makeText(mContext, "操作成功", Toast.LENGTH_LONG);
				toast.show();
				// Acts on indexSetLike, the position stored when the request was sent, so a second
				// like sent before this reply redirects the update.
				updateItemLikeState();
			}
			else
			{
				Toast toast = Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Container, comment count and photo grid go to the detail screen: always when pubSub
			// is "Y", only when mIsPart is set when it is "N", and never for any other value.
			switch (v.getId())
			{
			case R.id.topic_detail_postitem_container:
			case R.id.topic_detail_comment_text:
			case R.id.topic_detail_post_image_grid:
				if (pubSub.equals("Y"))
				{
					gotoComment(v);
				}
				else if (pubSub.equals("N"))
				{
					if (mIsPart)
					{
						gotoComment(v);
					}
				}
				break;
			case R.id.topic_detail_well_text:
				setLike(v);
				break;
			}
		}
	};
	/**
	 * Position of the most recent like request; read by updateItemLikeState when the reply
	 * arrives.
	 */
	private int indexSetLike;

	/**
	 * Not logged in opens the login screen; an item already liked shows a notice and sends
	 * nothing; otherwise one GET request is sent.
	 */
	private void setLike(View v)
	{
		int position = (Integer) v.getTag();
		PostItem item = dataList.get(position);

		if (ApplicationSys.userInforManager.isLogined())
		{
			// 需要先判断是否已经点过赞了
			if (!item.likeStatus)
			{
				Logger.d("PostAdapter", "setLike");

				// 发送赞，先发送至服务器，成功后更新数据；
				indexSetLike = position;
				// Query parameters are URL-encoded as UTF-8 by wrapGetParameter.
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", ApplicationSys.userInforManager.getUserId()); // 用户编号
				params.put("key", ApplicationSys.userInforManager.getKey()); // 登录Key
				params.put("articleId", item.articleId); // 文章编号
				params.put("contentId", item.contentId);

				String url = HttpApi.wrapGetParameter("https://app.example/mobile/article/articleLike.do", params,
						"UTF-8");
				new HttpGetAsyncTask(handler).execute(url);
			}
			else
			{
				Toast toast = Toast.makeText(mContext,
						mContext.getResources().getString(R.string.topic_post_setlike_notice), Toast.LENGTH_LONG);
				toast.show();
			}
		}
		else
		{
			mContext.startActivity(new Intent(mContext, LoginActivity.class));
		}
	}

	/**
	 * 点赞成功后更新数据和UI
	 */
	private void updateItemLikeState()
	{
		// Setting likeStatus makes later taps on this item take the already-liked branch in
		// setLike.
		PostItem item = dataList.get(indexSetLike);
		item.likeStatus = true;
		int likeNum = 0;
		// 更新Like的UI
		int firstIndex = mListView.getFirstVisiblePosition();
		
		// ListView children cover only the visible rows, so the child index is the position minus
		// the first visible one, e.g. position 7 with first visible 5 gives child 2.
		TextView tvLike = (TextView) (mListView.getChildAt(indexSetLike - firstIndex)
				.findViewById(R.id.topic_detail_well_text));
		
		// The stored likeNum goes up by one, while the visible text shows readNum plus one;
		// item.readNum itself is not changed.
		likeNum = Integer.parseInt(item.likeNum) + 1;
		int readNum = Integer.parseInt(item.readNum) + 1;
		setLikeState(tvLike,readNum, true);

		item.likeNum = likeNum + "";
	}

	/**
	 * setCompoundDrawables draws using the drawable's own bounds, so they are set explicitly to
	 * 13dp square, e.g. 26 by 26 pixels at density 2.0.
	 */
	private void setLikeState(TextView tvLike, int count, boolean likestate)
	{
		tvLike.setText(count+"");
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.read_post_iv);
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext
				.getResources().getDisplayMetrics());
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, mContext
				.getResources().getDisplayMetrics());
		drawable.setBounds(0, 0, width, height);
		tvLike.setCompoundDrawables(drawable, null, null, null);
	}

	private void gotoComment(View v)
	{
		// The position comes from the tag set in attachData, so the view must be one of the tagged
		// row views.
		int position = (Integer) v.getTag();

		PostItem item = dataList.get(position);
		Intent intent = new Intent(mContext, PostDetailActivity.class);
		intent.putExtra("articleId", item.articleId);
		intent.putExtra("subjectId", item.subjectId);
		intent.putExtra("subjectName", subjectName);
		intent.putExtra("articleTitle", item.articleTitle);
		intent.putExtra("position", position);
		intent.putExtra("isPart", mIsPart);
		intent.putExtra("isPermit", isPermits);
		
		((Activity) mContext).startActivityForResult(intent, 90);

	}

	/**
	 * A logged-in user tapping another author's avatar opens that author's page; tapping their own
	 * opens their events page; a user not logged in goes to the login screen.
	 */
	private class LogClick implements View.OnClickListener
	{
		PostItem items;

		public LogClick(PostItem item)
		{
			items = item;
		}

		@Override
		public void onClick(View v)
		{

			if (ApplicationSys.userInforManager.isLogined())
			{
				if (!items.publishBy.equals(ApplicationSys.userInforManager.getUserId()))
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("userId", items.publishBy);
					intent.putExtras(bundle);
					intent.setClass(mContext, OthersMainActivity.class);
					mContext.startActivity(intent);
				}
				else if (items.publishBy.equals(ApplicationSys.userInforManager.getUserId()))
				{
					Intent intent = new Intent(mContext, UserEventRefreshActivity.class);
					mContext.startActivity(intent);
				}
			}
			else
			{
				Intent itent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(itent);
			}
		}
	}

	/**
	 * Caches the row's view lookups; it is stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder
	{
		public LinearLayout container;
		public ImageView logo;
		public TextView name;
		public TextView time;
		public TextView describe;
		public LinearLayout imgList;
		public TextView content;
		public TextView well;
		public TextView comment;
		public LinearLayout voteContainer;
		public TextView voteName;
		public TextView voteDsc;
		private TextView postZhiDing;
	}

}
