/*
 * Shows the people enrolled in an event as avatar cells, built from the enrollPeople list of an
 * EventDetailBean, with one toggle cell that expands or collapses lists of more than twelve
 * people. getCount chooses the number of cells and sets needShowAllButton, and initItem then reads
 * that flag to draw either the toggle or a person. Tapping the toggle flips isShowingAll and
 * redraws. Tapping an avatar opens that person's page, or the login screen when no user is logged
 * in. In manage mode a long press opens a member popup, and deletions come back through
 * onDeleteItem, which shrinks the list and reports the index to the ItemDeleteListener.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.FileUtils;
import com.obtevan.thumbcity.common.view.CircleImageDrawable;
import com.obtevan.thumbcity.event.jsonbean.EnrollPeople;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.eventadministration.view.ActMemberOperatePopupWidow;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.othersinfo.activity.OthersMainActivity;
import com.obtevan.thumbcity.topic.interfaces.IAdapterDeleteItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class EnrollPeopleAdapter extends BaseAdapter implements IAdapterDeleteItem {

	private Context mContext;
	/**
	 * This is the same list object as the bean's enrollPeople, so removals made here also change
	 * the bean.
	 */
	private List<EnrollPeople> enrollPeopleList;
	private boolean isShowingAll;
	/**
	 * Set only as a side effect of getCount, so initItem relies on getCount having run before
	 * cells are drawn.
	 */
	private boolean needShowAllButton;
	private EventDetailBean detailData;
	private String strClose;
	private String strSeeAll;
	private ItemDeleteListener itemDeleteListener;
	private DisplayImageOptions options;
	private boolean inManageMode;
	private int deleteItemIndex;
	private boolean isDeleting;
	private static final String TAG = EnrollPeopleAdapter.class.getSimpleName();

	public EnrollPeopleAdapter(Context context, EventDetailBean data, boolean inManageMode) {
		mContext = context;
		detailData = data;
		enrollPeopleList = data.enrollPeople;
		this.inManageMode = inManageMode;
		// Empty or failed image addresses show the transparent logo, and loaded images are cached
		// in memory and on disc.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.logo_transparent)
				.showImageOnFail(R.drawable.logo_transparent).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		strClose = mContext.getResources().getString(R.string.event_detail_enrollpeople_close);
		strSeeAll = mContext.getResources().getString(R.string.event_detail_enrollpeople_seeall);
	}

	public void setItemDeleteListener(ItemDeleteListener listener) {
		itemDeleteListener = listener;
	}

	public interface ItemDeleteListener {
		public void OnItemDelete(int index);
	}

	@Override
	public int getCount() {
		// With 12 or fewer people there is one cell each and no toggle. With 20 people, the
		// collapsed view has 12 cells: positions 0–10 are people and 11 is the toggle, so only 11
		// avatars show. The expanded view has 21 cells: positions 0–19 are people and 20 is the
		// toggle.
		int count = 0;
		if (enrollPeopleList == null) {
			count = 0;
			needShowAllButton = false;
		} else if (enrollPeopleList.size() > 12) {
			needShowAllButton = true;
			if (isShowingAll) {
				count = enrollPeopleList.size() + 1;
			} else {
				count = 12;
			}
		} else {
			count = enrollPeopleList.size();
			needShowAllButton = false;
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.event_detail_enrollpeople_item, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.event_detail_enrollpeople_icon);
			holder.deleteButton = (ImageButton) convertView.findViewById(R.id.event_detail_enrollpeople_deletebutton);
			holder.seeAll = (TextView) convertView.findViewById(R.id.event_detail_enrollpeople_seeall);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initItem(holder, position);
		return convertView;

	}

	private void initItem(ViewHolder holder, int position) {
		// The toggle sits at position size when expanded and at position 11 when collapsed,
		// matching the counts from getCount; every other position is a person.
		if ((needShowAllButton && position == enrollPeopleList.size()) && isShowingAll
				|| (needShowAllButton && position == 11) && !isShowingAll) {
			initShowAllButton(holder, position, isShowingAll);
		} else {
			initEnrollPeopleItem(holder, position);
		}
	}

	private void initShowAllButton(ViewHolder holder, int position, boolean isShowingAll) {
		holder.icon.setVisibility(View.INVISIBLE);
		holder.deleteButton.setVisibility(View.INVISIBLE);
		holder.seeAll.setVisibility(View.VISIBLE);
		// Shows the close text while expanded and the see-all text while collapsed.
		holder.seeAll.setText(isShowingAll ? strClose : strSeeAll);
		holder.seeAll.setOnClickListener(seeAllButtonlistener);
	}

	private void initEnrollPeopleItem(ViewHolder holder, int position) {
		holder.icon.setVisibility(View.VISIBLE);
		holder.seeAll.setVisibility(View.INVISIBLE);
		holder.deleteButton.setVisibility(View.INVISIBLE);
		EnrollPeople itemData = enrollPeopleList.get(position);
		// Builds the photo address by appending the person's logoUrl as the photo id query value.
		String logourl = "http://service.example/mobile/ios/user/photoDown.do?phid=" + itemData.logoUrl;
		ImageLoader.getInstance().displayImage(logourl, holder.icon, options, imageLoadingListener);
		if (inManageMode) {
			holder.icon.setOnLongClickListener(showDialogListener);
		}
		holder.icon.setOnClickListener(showEnrollPeopleInfoListener);
		// Stores the position on the icon so the shared click and long-click listeners can look up
		// which person was touched.
		holder.icon.setTag(position);
	}

	private View.OnClickListener showEnrollPeopleInfoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (ApplicationSys.userInforManager.isLogined()) {
				// Passes the event title, activity id, content id and the person's user id to the
				// profile screen.
				int position = (Integer) v.getTag();
				EnrollPeople peopleItem = enrollPeopleList.get(position);
				Intent intent = new Intent(mContext, OthersMainActivity.class);
				Bundle datas = new Bundle();
				datas.putString("actTitle", detailData.act.activityTitle);
				datas.putString("actId", detailData.act.activityId);
				datas.putString("contentId", detailData.act.contentId);
				datas.putString("userId", peopleItem.userId);
				intent.putExtras(datas);
				mContext.startActivity(intent);
			}else{
				mContext.startActivity(new Intent(mContext,LoginActivity.class));
			}


		}
	};
	
	private View.OnLongClickListener showDialogListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			int ItemIndex = (Integer) v.getTag();
			showOperationDialog(v, ItemIndex);
			return true;
		}
	};

	private View.OnClickListener seeAllButtonlistener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Notifying makes the list call getCount again, which grows the cells to size + 1 or
			// shrinks them back to 12.
			isShowingAll = !isShowingAll;
			notifyDataSetChanged();
		}
	};

	private SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// Wraps each successfully loaded bitmap in a CircleImageDrawable before showing it.
			CircleImageDrawable drawable = new CircleImageDrawable(loadedImage);
			((ImageView) view).setImageDrawable(drawable);
		}
	};

	protected void showOperationDialog(View v, int itemIndex) {
		// Hands the index, activity id and user id to ActMemberOperatePopupWidow, and gives the
		// popup this adapter as its IAdapterDeleteItem.
		Bundle data = new Bundle();
		data.putInt("index", itemIndex);
		data.putString("activityId", detailData.act.activityId);
		data.putString("userId", enrollPeopleList.get(itemIndex).userId);
		ActMemberOperatePopupWidow window = new ActMemberOperatePopupWidow(mContext, data, this);
		// A negative offset shifts the popup up by the avatar's height plus 38dp plus the
		// fadding_edge dimension, and the x offset of minus the window width shifts it left by its
		// own width.
		int yOffset = (int) -(v.getHeight() + FileUtils.dip2px(mContext, 38)
				+ mContext.getResources().getDimension(R.dimen.fadding_edge));
		int xOffset = -window.getWidth();
		window.showAsDropDown(v, xOffset, yOffset);
	}

	@Override
	public void onDeleteItem(int position) {
		// Removes the person from the shared list and redraws first, then reports the same index
		// to the listener, which must have been set through setItemDeleteListener before any
		// delete arrives.
		enrollPeopleList.remove(position);
		notifyDataSetChanged();
		itemDeleteListener.OnItemDelete(position);

	}

	private class ViewHolder {
		public ImageView icon;
		public ImageButton deleteButton;
		public TextView seeAll;
	}

}
