/*
 * Lists the comments under one reply floor, each row a single text block of "name：text" lines: the
 * comment itself, then every sub-reply beneath it. With more than FOLD_COUNT comments the list
 * starts folded at two rows; switchWrapState flips the fold and redraws, and getSwitchState
 * reports it so the owner can label its toggle. Tapping a row opens ReplyTopicActivity for a
 * result, carrying the floor's ids and the commenter's name, but only for a logged-in user when
 * isPart is true.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.topic.activity.PostDetailActivity;
import com.obtevan.thumbcity.topic.activity.ReplyTopicActivity;
import com.obtevan.thumbcity.topic.interfaces.RefreshAdapter;
import com.obtevan.thumbcity.topic.jsonbean.CommentReply;
import com.obtevan.thumbcity.topic.jsonbean.SubCommentReply;
import com.obtevan.thumbcity.topic.jsonbean.ViceArticle;

import java.util.List;

/**
 * 回帖（楼层）里的评论列表。3条以上可折叠，折叠时只显示前2条。
 * 已加入话题的登录用户点击一条评论，进入该楼层的回复页面并@评论者。
 */
public class PostReplyAdapter extends BaseAdapter {
	/** 折叠时显示的条数 */
	private static final int FOLD_COUNT = 2;

	private Context context;
	private ViceArticle article;
	private List<CommentReply> list;
	private String subjectName;
	private boolean isPart;
	/**
	 * Index of this floor in the owner's list; it is only passed on in the reply bundle.
	 */
	private int position;
	/** true：折叠状态（按钮显示“展开回复”） */
	private boolean isFolded = true;

	public PostReplyAdapter(Context context, ViceArticle article, String subjectName,
			boolean isPart, int position, RefreshAdapter refresh) {
		this.context = context;
		this.article = article;
		// The adapter reads article.comments itself, so changes to that list appear on the next
		// notifyDataSetChanged.
		this.list = article.comments;
		this.subjectName = subjectName;
		this.isPart = isPart;
		this.position = position;
	}

	/** 切换折叠/展开 */
	public void switchWrapState() {
		isFolded = !isFolded;
		notifyDataSetChanged();
	}

	/** @return true 为折叠状态 */
	public boolean getSwitchState() {
		return isFolded;
	}

	@Override
	public int getCount() {
		// With 5 comments: folded gives 2 rows, unfolded 5; with 2 or fewer, folding changes
		// nothing.
		if (isFolded && list.size() > FOLD_COUNT) {
			return FOLD_COUNT;
		}
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.post_reply_adapter_item, parent, false);
		}
		// Looked up on every bind rather than kept in a holder; the row has one TextView.
		tv = (TextView) convertView.findViewById(R.id.post_reply_text);
		CommentReply comment = list.get(pos);
		// Clearing is needed because appendLine only appends and the view may be recycled from
		// another row.
		tv.setText("");
		appendLine(tv, comment.nickName, comment.commentText);
		if (comment.replyDTO != null) {
			for (SubCommentReply reply : comment.replyDTO) {
				tv.append("\n");
				appendLine(tv, reply.nickName, reply.replyText);
			}
		}
		// The comment is stored as the tag so the one shared listener knows which row was tapped.
		convertView.setTag(comment);
		convertView.setOnClickListener(replyClickListener);
		return convertView;
	}

	/**
	 * 追加一行“昵称：内容”，昵称高亮
	 */
	private void appendLine(TextView tv, String name, String text) {
		// The full-width colon sits inside the name span, so it takes the name colour.
		SpannableString spName = new SpannableString(name + "：");
		spName.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.comment_replyname_color)), 0, spName.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		SpannableString spText = new SpannableString(text);
		spText.setSpan(new ForegroundColorSpan(context.getResources().getColor(
				R.color.comment_text_color)), 0, spText.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.append(spName);
		tv.append(spText);
	}

	// 回复这条评论：打开本楼层的回复页面并@评论者
	private View.OnClickListener replyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Taps from logged-out users or from users with isPart false are ignored without
			// feedback.
			if (!ApplicationSys.userInforManager.isLogined() || !isPart) {
				return;
			}
			CommentReply comment = (CommentReply) v.getTag();
			// The context must be an Activity, as it is cast to start the reply page for a result
			// under PostDetailActivity.REQUEST_CODE_REPLY.
			Intent intent = new Intent(context, ReplyTopicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("articleId", article.articleId);
			bundle.putString("nickName", comment.nickName);
			bundle.putString("subjectName", subjectName);
			bundle.putString("contentId", article.contentId);
			bundle.putString("mainPostArticleId", article.mainArticleId);
			bundle.putString("floor", article.floor);
			bundle.putString("showname", "Y");
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			((Activity) context).startActivityForResult(intent, PostDetailActivity.REQUEST_CODE_REPLY);
		}
	};
}
