/*
 * A transparent dialog pinned to the bottom-right corner offers topic actions for the topic
 * identified by subjectid. The main constructor inflates the layout, stores the topic data and
 * routes clicks on all four image views to onClick. The article and vote buttons open their
 * activities with the subject id. The event button proceeds only for the publisher or either head
 * user and passes the title, content and id in a Bundle. Each launched activity is followed by
 * cancelling the dialog.
 */
package com.obtevan.thumbcity.topic.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.release.activity.ReleaseEventActivity;

public class IncitationDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private String topicContent;
	private String subjectid;
	private String topicTitle;

	private ImageView rearticle, vote,cance_all,creator_event;
	private String head1,head2,publishby;

	public IncitationDialog(Context context, String subid,String title,String Publishby,String Head1,String Head2) {
		// Builds the themed dialog first; setContentView must run before the findViewById calls
		// below, which need the inflated layout.
		this(context, R.style.dialog_notitle_transparent);
		setContentView(R.layout.invitation_view);
		this.mContext = context;
		subjectid = subid;
		topicTitle = title;
		publishby = Publishby;
		head1 = Head1;
		head2 = Head2;
		// Anchors the window at the bottom-right, and a touch outside the dialog closes it.
		getWindow().setGravity(Gravity.BOTTOM| Gravity.RIGHT);
		this.setCanceledOnTouchOutside(true);

		rearticle = (ImageView) findViewById(R.id.rearticle);
		rearticle.setOnClickListener(this);
		cance_all = (ImageView) findViewById(R.id.cance_all);
		vote = (ImageView) findViewById(R.id.vote);
		creator_event = (ImageView) findViewById(R.id.creator_event);
		vote.setOnClickListener(this);
		cance_all.setOnClickListener(this);
		creator_event.setOnClickListener(this);
	}

	public IncitationDialog(Context context, int theme) {
		super(context, theme);
	}


	/**
	 * Sets topicContent, which only the event branch reads; if this is never called, the Bundle
	 * carries null for topicContent.
	 */
	public void setContents(String content){
		topicContent = content;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cance_all:
			dismiss();
			break;
		case R.id.rearticle:
			Intent intents = new Intent();
			intents.setClass(mContext, PublishArticle.class);
			intents.putExtra("subjectId", subjectid);
			mContext.startActivity(intents);
			// cancel() also fires any cancel listener before dismissing, unlike the plain
			// dismiss() used by cance_all.
			this.cancel();
			break;
		case R.id.vote:
			Intent intentv = new Intent();
			intentv.setClass(mContext, VoteActivity.class);
			intentv.putExtra("subjectId", subjectid);
			mContext.startActivity(intentv);
			this.cancel();
			break;
		case R.id.creator_event: //发表活动
			
			// Shows the refusal unless the current user id equals publishby, head1 or head2. For
			// example, if the user equals head2, the third test is false, so the whole condition
			// fails and the event screen opens.
			if(!publishby.equals(ApplicationSys.userInforManager.getUserId())
					&& !head1.equals(ApplicationSys.userInforManager.getUserId())
					&& !head2.equals(ApplicationSys.userInforManager.getUserId()))
			Toast.makeText(mContext, "只有管理员才能发活动", Toast.LENGTH_SHORT).show();
			else {
				Intent intent4 = new Intent();
				
				intent4.setClass(mContext, ReleaseEventActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicTitle", topicTitle);
				bundle.putString("topicContent", topicContent);
				bundle.putString("subjectId", subjectid);
				intent4.putExtras(bundle);
				mContext.startActivity(intent4);
				this.cancel();
			}
			break;
		}
	}
}
