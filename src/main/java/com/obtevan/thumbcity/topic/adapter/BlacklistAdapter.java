/*
 * Shows the members of a topic blacklist as avatars with nicknames, plus one trailing cell that
 * switches the view into delete mode. getCount adds that extra cell only when there is at least
 * one member. Tapping it sets showDeleteIon and redraws, after which each member shows a delete
 * button and its avatar click removes that member. Removal sends a GET request to take the user
 * off the topic blacklist and drops the row locally at once, before the reply arrives. A reply
 * with status "1" shows a toast, and avatars are redrawn as circles.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.topic.bean.DeputyHeadBean;
import com.obtevan.thumbcity.topic.bean.ResultList;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题黑名单人员列表
 */
public class BlacklistAdapter extends BaseAdapter {
	/**
	 * Context used both for inflating rows and for showing toasts.
	 */
	private Context mCcontext;
	private List<ResultList> list = new ArrayList<ResultList>();
	private LayoutInflater layoutinflater;
	/**
	 * False until the trailing cell is tapped; nothing in this adapter sets it back to false.
	 */
	private boolean showDeleteIon = false;
	/**
	 * Holds the holder of the row bound last, while each row reads its own holder back from the
	 * view tag.
	 */
	private ViewHolder viewHolder;
	/**
	 * Topic id sent with every removal request.
	 */
	private String subjectId;

	public BlacklistAdapter(Context mCcontext,String subjectId) {
		super();
		this.mCcontext = mCcontext;
		this.subjectId=subjectId;
	}

	/**
	 * The argument must not be null, since addAll is called on it directly. The rows are replaced
	 * and redrawn.
	 */
	public void setData(List<ResultList> list) {
		this.list.clear();
		this.list.addAll(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With 3 members this returns 4, where positions 0 to 2 are members and position 3 is the
		// trailing cell. An empty list returns 0, so the trailing cell is not shown either.
		return list.size() > 0 ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed through the adapter; the listeners work from the position tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {

		if (view == null) {
			viewHolder = new ViewHolder();
			layoutinflater = (LayoutInflater) mCcontext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(R.layout.delete_head_item, null);
			viewHolder.icon = (ImageView) view
					.findViewById(R.id.topic_enrollpeople_icon);
			viewHolder.deleteButton = (ImageButton) view
					.findViewById(R.id.topic_enrollpeople_deletebutton);
			viewHolder.nicknameTv = (TextView) view.findViewById(R.id.nickname_item_tv);
			viewHolder.seeAll = (TextView) view
					.findViewById(R.id.topic_enrollpeople_seeall);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		initEnrollPeopleItem(viewHolder, position);

		return view;
	}

	private void initEnrollPeopleItem(ViewHolder holder, int position) {
		// The see-all label is hidden in every cell.
		holder.seeAll.setVisibility(View.INVISIBLE);
		// Positions below the list size are members; the only other position is the trailing cell.
		if (position < list.size()) {
			ResultList itemData = list.get(position);
			holder.deleteButton.setVisibility(showDeleteIon ? View.VISIBLE
					: View.INVISIBLE);
			viewHolder.nicknameTv.setText(list.get(position).nickName);
			String logourl = "http://app.example/mobile/ios/user/photoDown.do?phid="+ itemData.logoUrl;
			ImageLoader.getInstance().displayImage(logourl, holder.icon,
					options, imageLoadingListener);
			// Avatar clicks delete only in delete mode. Otherwise the listener is cleared so a
			// recycled view keeps no handler from earlier.
			holder.icon
					.setOnClickListener(showDeleteIon ? deleteEnrollPeopleBlistener
							: null);
			holder.icon.setTag(position);
		} else {
			holder.deleteButton.setVisibility(View.INVISIBLE);
			holder.nicknameTv.setText("");
			// The trailing cell reuses the same views, so its nickname is blanked and its delete
			// button hidden in case the view last showed a member.
			holder.icon.setImageResource(R.drawable.delete_group);
			holder.icon.setOnClickListener(showDeleteIconlistener);
		}
	}

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.logo_transparent)
			.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();

	private View.OnClickListener deleteEnrollPeopleBlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The request takes the member's id before the row is removed. Removing first would
			// shift the index onto the next member.
			int deleteItemIndex = (Integer) v.getTag();
			deleteMembers(list.get(deleteItemIndex).userId);
			list.remove(deleteItemIndex);
			notifyDataSetChanged();
		}
	};
	private View.OnClickListener showDeleteIconlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Entering delete mode redraws every cell so the delete buttons appear and avatar
			// clicks become deletions.
			showDeleteIon = true;
			notifyDataSetChanged();
		}
	};
	private class ViewHolder {
		public ImageView icon;
		public ImageButton deleteButton;
		public TextView nicknameTv;
		public TextView seeAll;
	}
	/**
	 * 把话题黑名单里的人移出黑名单
	 */
	private HttpGetAsyncTask.ResultHandler resultDelMember = new HttpGetAsyncTask.ResultHandler() {
		@Override
		public void handleResult(String result) {
			// A null result, or a status other than "1", ends quietly. The row has already been
			// removed locally either way.
			if (result != null) {
				DeputyHeadBean headBean = new Gson().fromJson(result,
						DeputyHeadBean.class);
				if (headBean != null) {
					if (headBean.status.equals("1")) {
						Toast.makeText(mCcontext, "删除成功", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};

	/**
	 * Builds the request from the signed-in user's id and key, the topic id, and the member's id
	 * as the black parameter, with UTF-8 as the charset. It then runs it on a background task
	 * whose reply goes to resultDelMember.
	 */
	private void deleteMembers(String memberId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", ApplicationSys.userInforManager.getUserId());
		params.put("key", ApplicationSys.userInforManager.getKey());
		params.put("subjectId", subjectId);
		params.put("black", memberId);

		String url = HttpApi.wrapGetParameter(
				"http://app.example/mobile/subject/outBlackList.do", params, "UTF-8");
		new HttpGetAsyncTask(resultDelMember).execute(url);
	}

	/**
	 * Replaces each loaded avatar bitmap with a circular drawable made from it.
	 */
	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};
}
