/*
 * Feeds a list of RosterList friends into rows showing avatar, nickname and label; each row can be
 * swiped sideways to uncover a delete button. A touch listener snaps each row open or closed on
 * release and remembers the last released row in the view field, so touching another row closes
 * it. Taps on the avatar and on the chat view open other activities with the friend's userId. The
 * delete button sends an HTTP GET on a worker thread and, on status "1", removes the item and
 * refreshes through handler on the main thread. The adapter must be built on a thread with a
 * Looper, since handler binds to it at construction.
 */
package com.obtevan.thumbcity.userinfo.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.HttpGetUtils;
import com.obtevan.thumbcity.common.view.RoundImageView;
import com.obtevan.thumbcity.userinfo.bean.RosterList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFriendsAdapter extends BaseAdapter {

	/**
	 * Shared across calls and overwritten on every getView; it only refers to the row being bound
	 * at that moment.
	 */
	private ViewHolder viewHolder;
	private Context context;
	private List<RosterList> list;
	private int mScreentWidth;
	private String logUrl;
	private LayoutInflater layoutinflater;
	private final int TAG_DELETE_FRIENDS = 1;
	private String deleteFriendsUrl;
	/**
	 * Written from the worker thread in deleteFriends, so each delete overwrites the previous
	 * one's values.
	 */
	private String deleteResult;
	private String status;
	private String userId;
	private String key;

	/**
	 * Replaces the list by reference and redraws. A pending delete removes its captured item from
	 * whichever list this field holds when the removal runs.
	 */
	public void setData(List<RosterList> list) {
		this.list = list;
		this.notifyDataSetChanged();

	}

	public MyFriendsAdapter(Context context, List<RosterList> list,
			int screentWidth) {
		// Each avatar URL is this prefix followed by the friend's logoUrl.
		logUrl = "http://api.example/mobile/ios/user/photoDown.do?phid=";
		this.context = context;
		this.list = list;
		this.mScreentWidth = screentWidth;
		// Read once here, so delete URLs built later use the user id present when the adapter was
		// created.
		userId = ApplicationSys.userInforManager.getUserId();
		key = ApplicationSys.userInforManager.getKey();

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
	public View getView(int position, View convertView,
			final ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.my_friends_item, parent, false);
			viewHolder.action = convertView.findViewById(R.id.delete_friends_layout);
			viewHolder.myLogIv = (RoundImageView) convertView
					.findViewById(R.id.my_log_iv);
			viewHolder.myNicknameTv = (TextView) convertView
					.findViewById(R.id.my_nickname_tv);
			viewHolder.myLabelTv = (TextView) convertView
					.findViewById(R.id.my_friend_label_tv);
			viewHolder.hSView = (HorizontalScrollView) convertView
					.findViewById(R.id.my_friends_horizntal);
			viewHolder.deleteBut = (Button) convertView
					.findViewById(R.id.delete_friends_but);
			viewHolder.deleteBut.setGravity(Gravity.CENTER);
			viewHolder.liaoView = convertView.findViewById(R.id.liao_view);
			viewHolder.content = convertView.findViewById(R.id.friends_content);
			// The row content is sized to the given screen width. Scrolling the
			// HorizontalScrollView by the action's width in the touch handler brings the delete
			// area into view.
			ViewGroup.LayoutParams lp = viewHolder.content.getLayoutParams();
			lp.width = mScreentWidth;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Re-tagged on every bind because a recycled row may have held another position;
		// deleteClick and LiaoClick read these tags.
		viewHolder.deleteBut.setTag(position);
		viewHolder.liaoView.setTag(position);
		viewHolder.myLogIv.setTag(position);
		
		RosterList rosterList = list.get(position);
		viewHolder.myLabelTv.setText(rosterList.labelValue);
		viewHolder.myNicknameTv.setText(rosterList.nickName);
		ImageLoader.getInstance().displayImage(logUrl+rosterList.logoUrl,
				viewHolder.myLogIv, Filletoptions, imageLoadingListener);
		// New listeners are made per bind, so each carries the position being bound now.
		viewHolder.myLogIv.setOnClickListener(new ItemClickListener(position));
		viewHolder.deleteBut.setOnClickListener(new deleteClick());
		viewHolder.liaoView.setOnClickListener(new LiaoClick());

		// 左滑显示删除按钮，松手时按滑动距离决定展开或收起
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN closes the last opened row. UP closes it too, records this row as the open
				// one, then snaps by distance. With an action width of 200, a scroll of 90 is
				// under 100 and closes, while 130 opens fully to 200.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.hSView.smoothScrollTo(0, 0);
					}
					break;
				}
				case MotionEvent.ACTION_UP: {
					if (view != null) {
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.hSView.smoothScrollTo(0, 0);
					}
					ViewHolder holder = (ViewHolder) v.getTag();
					view = v;
					int left = holder.hSView.getScrollX();
					int actionW = holder.action.getWidth();
					if (left < actionW / 2) {
						holder.hSView.smoothScrollTo(0, 0);
					} else {
						holder.hSView.smoothScrollTo(actionW, 0);
					}
					break;
				}
				}
				// Returning false leaves the event unconsumed by this listener.
				return false;
			}
		});

		// A recycled row may still be scrolled open from its previous position, so it is reset at
		// once without animation.
		if (viewHolder.hSView.getScrollX() != 0) {
			viewHolder.hSView.scrollTo(0, 0);
		}
		
		return convertView;
	}

	/**
	 * Last row released in the touch handler; null until the first release. Because rows are
	 * recycled it may now show another friend, but closing it only resets its scroll.
	 */
	private View view;

	/**
	 * Closes any open row, then starts the chat activity by explicit component name. jid joins the
	 * friend's userId, an @ and a fixed host, and the content-related extras are empty strings.
	 */
	public void onItemClick(int position) {
		if (view != null) {
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.hSView.smoothScrollTo(0, 0);
		}
		// 启动私聊
		Intent intent = new Intent();
		ComponentName componentName = new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.message.activity.PrivateChatActivity");
		intent.setComponent(componentName);
		Bundle bundle = new Bundle();
		bundle.putString("jid", list.get(position).userId + "@"
				+ "203.0.113.10");
		bundle.putString("remoteUsserId", list.get(position).userId);
		bundle.putString("logoUrl", list.get(position).logoUrl);
		bundle.putString("nickName", list.get(position).nickName);
		
		// 内容的相关ID
		bundle.putString("contentId", "");
		bundle.putString("actId", "");
		bundle.putString("actTitle", "");
		intent.putExtras(bundle);

		context.startActivity(intent);
	}

	public void deleteFriends(final int position) {

		// The item object is captured before the thread starts, so the removal targets this friend
		// even if positions shift meanwhile.
		final RosterList item = list.get(position);
		new Thread(new Runnable() {
			@Override
			public void run() {

				String rosterId = item.userId;
				
				deleteFriendsUrl = null;
				deleteFriendsUrl = "http://api.example/mobile//user/deleteFriend.do?";
				deleteFriendsUrl += "userId=" + userId + "&rosterId=" + rosterId;
				// Runs on the worker thread, so the network call stays off the main thread.
				deleteResult = HttpGetUtils.HttpGet(deleteFriendsUrl, "");

				try {
					JSONObject jsonObject = new JSONObject(deleteResult);
					status = jsonObject.getString("status");
					// The removal and the refresh message go through the same handler queue in
					// that order, so the list changes on the main thread before
					// notifyDataSetChanged runs. Any other status, or a JSONException, leaves the
					// list as it is and shows no message.
					if (status.equals("1")) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								list.remove(item);
							}
						});
						sendMessage(TAG_DELETE_FRIENDS);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * The tag is carried in arg1, which handleMessage switches on.
	 */
	private void sendMessage(int tag) {
		Message message = new Message();
		message.arg1 = tag;
		handler.sendMessage(message);
	}

	/**
	 * Created during construction with the no-argument constructor, so it dispatches on the Looper
	 * of the thread that built the adapter.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case TAG_DELETE_FRIENDS:
				notifyDataSetChanged();
				Toast.makeText(context, "成功删除好友", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class ViewHolder {
		RoundImageView myLogIv;
		TextView myNicknameTv;
		TextView myLabelTv;
		LinearLayout deleteLayout;
		Button deleteBut;
		View liaoView;
		HorizontalScrollView hSView;
		public View content;
		public View action;
	}

	// 点击头像进入他人主页
	class ItemClickListener implements View.OnClickListener {
		int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			ComponentName componentName = new ComponentName("com.obtevan.thumbcity","com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity");
			intent.setComponent(componentName);
			Bundle bundle = new Bundle();
			bundle.putString("userId", list.get(position).userId);
			bundle.putString("contentId", "");
			bundle.putString("actId", "");
			bundle.putString("actTitle", "");
			intent.putExtras(bundle);

			context.startActivity(intent);
		}
	}

	/**
	 * Reads the position that getView stored in the button's tag.
	 */
	class deleteClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			deleteFriends(position);
		}
	}

	class LiaoClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			onItemClick(position);
		}
	}

	/**
	 * Shared by every avatar load: a fallback image for empty URIs and failed loads, caching in
	 * memory and on disk, and exact stretched scaling.
	 */
	private DisplayImageOptions Filletoptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.logo_transparent)// 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片缩放方式
			.build();

	/**
	 * 加载图片
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Only RoundImageView targets receive the bitmap; any other view is left as it is.
			if (view instanceof RoundImageView) {
				((RoundImageView) view).setImageBitmap(loadedImage);
			}
		}
	};
}
