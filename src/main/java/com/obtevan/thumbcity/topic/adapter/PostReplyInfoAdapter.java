/*
 * Adapter for the comment list on a reply's detail page. Each row shows the commenter's avatar,
 * name, time and text, plus a second text block listing every sub-reply as "name：text" lines,
 * hidden when there are none. Avatars load by id through ImageLoader and are swapped for a
 * CircleImageDrawable once loading completes. Tapping an avatar sends a logged-out user to login,
 * the current user to their own page, and anyone else to OthersMainActivity with that userId.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.bean.Comments;
import com.obtevan.thumbcity.topic.bean.ReplyDTO;
import com.obtevan.thumbcity.userinfo.activity.UserEventRefreshActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 回帖详情页的评论列表：头像、昵称、时间、评论内容及对评论的回复
 */
public class PostReplyInfoAdapter extends BaseAdapter {
	private Context mContext;
	private List<Comments> list;
	private DisplayImageOptions options;

	public PostReplyInfoAdapter(Context context, List<Comments> list) {
		this.mContext = context;
		this.list = list;
		// EXACTLY_STRETCHED scales the avatar to the view's size; empty or failed loads show the
		// transparent logo.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.post_reply_info_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.post_reply_info_logo);
			holder.name = (TextView) convertView.findViewById(R.id.post_reply_info_name);
			holder.time = (TextView) convertView.findViewById(R.id.post_reply_info_time);
			holder.text = (TextView) convertView.findViewById(R.id.post_reply_info_text);
			holder.replies = (TextView) convertView.findViewById(R.id.post_reply_info_replies);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comments item = list.get(position);
		holder.name.setText(item.nickName);
		holder.time.setText(item.commentTime);
		holder.text.setText(item.commentText);
		// initReplies resets the replies view on each bind, so recycled rows show only this
		// comment's replies.
		initReplies(holder.replies, item.replyDTO);
		// A new listener each bind ties the avatar to this row's Comments item.
		holder.logo.setOnClickListener(new LogClick(item));
		// The commenter's logo id is appended as the phid query value.
		String logourl = "http://app.backend.example/mobile/ios/user/photoDown.do?phid=" + item.logoUrl;
		// The listener only runs on a completed load, so a failed load keeps the square
		// placeholder.
		ImageLoader.getInstance().displayImage(logourl, holder.logo, options, imageLoadingListener);
		return convertView;
	}

	/**
	 * 对评论的回复，每条一行“昵称：内容”
	 */
	private void initReplies(TextView tv, List<ReplyDTO> replies) {
		// Null and empty both hide the view, so a recycled row does not show an earlier row's
		// replies.
		if (replies == null || replies.size() == 0) {
			tv.setVisibility(View.GONE);
			return;
		}
		tv.setVisibility(View.VISIBLE);
		// Cleared before appending because the view may be reused.
		tv.setText("");
		for (int i = 0; i < replies.size(); i++) {
			// Newlines go only between lines, so 3 replies give 2 newlines and no trailing blank
			// line.
			if (i != 0) {
				tv.append("\n");
			}
			ReplyDTO reply = replies.get(i);
			// The full-width colon is kept in the name span so it takes the name colour.
			SpannableString spName = new SpannableString(reply.nickName + "：");
			spName.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.comment_replyname_color)), 0, spName.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			SpannableString spText = new SpannableString(reply.replyText);
			spText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.comment_text_color)), 0, spText.length(),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			tv.append(spName);
			tv.append(spText);
		}
	}

	/**
	 * 点击头像：未登录去登录，自己的头像进自己的主页，别人的进他人主页
	 */
	private class LogClick implements View.OnClickListener {
		private Comments item;

		public LogClick(Comments item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			if (ApplicationSys.userInforManager.isLogined()) {
				// The comment's userId is compared with the logged-in user's id to choose between
				// the own page and another user's page.
				if (item.userId.equals(ApplicationSys.userInforManager.getUserId())) {
					mContext.startActivity(new Intent(mContext, UserEventRefreshActivity.class));
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("userId", item.userId);
					intent.putExtras(bundle);
					intent.setClass(mContext, OthersMainActivity.class);
					mContext.startActivity(intent);
				}
			} else {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}
		}
	}

	/**
	 * One listener shared by all rows; the view it receives is the ImageView passed to
	 * displayImage.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			((ImageView) view).setImageDrawable(new CircleImageDrawable(loadedImage));
		}
	};

	private class ViewHolder {
		ImageView logo;
		TextView name;
		TextView time;
		TextView text;
		TextView replies;
	}
}
