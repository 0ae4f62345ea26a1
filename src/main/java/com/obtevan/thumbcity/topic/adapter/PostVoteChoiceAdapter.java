/*
 * Renders a post's vote options and holds the user's choices until the vote is sent. The
 * constructor decides once whether rows show results (already voted, or showResult "Y") or
 * selection marks, and whether rows are tappable (isPart and not showing results). Taps flip
 * entries in the selected array, clearing the others first in single-choice mode; voteId later
 * joins the chosen itemIds in list order and hands the string to a callback. In result mode each
 * row shows its votes and an integer percentage of voteNum.
 */
package com.obtevan.thumbcity.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.bean.Voteitme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 帖子详情里的投票选项。
 * 未投票时可选择（multiselect "Y"多选，"N"单选）；已投票或showResult为"Y"时显示各项票数和比例。
 */
public class PostVoteChoiceAdapter extends BaseAdapter {

	/** 投票时取得所选项的itemId，多个用逗号分隔，未选为"" */
	public interface VoteItemId {
		void voteId(String itemIds);
	}

	private Context mContext;
	private List<Voteitme> items;
	private boolean isMultiselect;
	private boolean showResult;
	private int voteNum;
	private boolean canChoose;
	/**
	 * Parallel to items by index and sized once here, so the items list must keep its length.
	 */
	private boolean[] selected;
	private DisplayImageOptions options;

	public PostVoteChoiceAdapter(Context context, List<Voteitme> items, String multiselect,
			String showResult, int voteNum, boolean voteStatus, boolean isPart) {
		this.mContext = context;
		this.items = items;
		this.isMultiselect = "Y".equals(multiselect);
		// 已投过票或刚投完票时显示结果
		this.showResult = voteStatus || "Y".equals(showResult);
		this.voteNum = voteNum;
		// Showing results always disables choosing, even for participants.
		this.canChoose = isPart && !this.showResult;
		this.selected = new boolean[items.size()];
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.occupying_imageview)
				.showImageOnFail(R.drawable.occupying_imageview)
				.cacheInMemory(true).cacheOnDisc(true).build();
	}

	/**
	 * 把所选项交给回调（同步）
	 */
	public void voteId(VoteItemId callback) {
		// With ids a, b, c and b and c selected the result is "b,c"; with nothing selected it is
		// "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			if (selected[i]) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(items.get(i).itemId);
			}
		}
		callback.voteId(sb.toString());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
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
					R.layout.post_vote_choice_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.mark = (ImageView) convertView.findViewById(R.id.post_vote_choice_mark);
			holder.name = (TextView) convertView.findViewById(R.id.post_vote_choice_name);
			holder.photo = (ImageView) convertView.findViewById(R.id.post_vote_choice_photo);
			holder.resultLayout = convertView.findViewById(R.id.post_vote_choice_result);
			holder.bar = (ProgressBar) convertView.findViewById(R.id.post_vote_choice_bar);
			holder.count = (TextView) convertView.findViewById(R.id.post_vote_choice_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Voteitme item = items.get(position);
		holder.name.setText(item.itemName);

		// Rows without a photoId hide the photo, which also resets a recycled row that showed one.
		if (TextUtils.isEmpty(item.photoId)) {
			holder.photo.setVisibility(View.GONE);
		} else {
			holder.photo.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					"http://app.example/mobile/ios/photos/photoDown.do?phid=" + item.photoId,
					holder.photo, options);
		}

		if (showResult) {
			holder.mark.setVisibility(View.GONE);
			holder.resultLayout.setVisibility(View.VISIBLE);
			// Integer division truncates: 1 vote of 3 gives 33, so the percentages can add up to
			// less than 100; with no votes it shows 0 instead of dividing by zero.
			int percent = voteNum > 0 ? item.number * 100 / voteNum : 0;
			holder.bar.setProgress(percent);
			holder.count.setText(mContext.getString(R.string.topic_user_vote_count, item.number, percent));
		} else {
			holder.mark.setVisibility(View.VISIBLE);
			holder.resultLayout.setVisibility(View.GONE);
			holder.mark.setImageResource(selected[position] ? R.drawable.choice_yes : R.drawable.choice_no);
		}

		// Listener and clickable state are set on every bind so a recycled row does not keep a
		// listener from another row.
		convertView.setOnClickListener(canChoose ? new ChoiceClick(position) : null);
		convertView.setClickable(canChoose);
		return convertView;
	}

	private class ChoiceClick implements View.OnClickListener {
		private int position;

		public ChoiceClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (isMultiselect) {
				selected[position] = !selected[position];
			} else {
				// Tapping the already chosen item in single-choice mode clears it, leaving nothing
				// chosen.
				boolean choose = !selected[position];
				for (int i = 0; i < selected.length; i++) {
					selected[i] = false;
				}
				selected[position] = choose;
			}
			// Redraws so every row's mark follows the new selection.
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		ImageView mark;
		TextView name;
		ImageView photo;
		View resultLayout;
		ProgressBar bar;
		TextView count;
	}
}
