/*
 * Shows Registration entries as rows with a time, a shortened type, a count and a yes/no purchase
 * flag. Each row has a delete icon that opens a confirm dialog. On confirm, the entry is removed
 * from the list passed in and the view is refreshed, with rules that depend on the tag given to
 * the constructor. The static flags isDelete and modify are written here and are shared by all
 * instances.
 */
package com.obtevan.thumbcity.release.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.CommonDialogConfirmCancel;
import com.obtevan.thumbcity.release.activity.RegistrationProject;
import com.obtevan.thumbcity.release.jsonbean.Registration;

import java.util.List;

/**
 * 活动的展示列表
 */
public class RegistrationAdapter extends BaseAdapter {
	/**
	 * Set to true on a confirmed delete under either known tag; nothing here sets it back to
	 * false.
	 */
	public static boolean isDelete = false;
    /**
     * Cleared only when an entry is actually removed under the
     * EventAdministrationRegistrationProject tag.
     */
    public static boolean modify = true;
    
	private Context context;
	private ViewHolder viewHolder;
	private LayoutInflater layoutinflater = null;
	private List<Registration> list;

	private String tag;
	
	public RegistrationAdapter(List<Registration> list,Context context,String tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
	}
	
	public int getCount() {
		return list.size();
	}
	public Object getItem(int position) {
		return list.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(final int position, View view, ViewGroup arg2) {
		viewHolder = new ViewHolder();
		if (view == null) {
			layoutinflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			view = layoutinflater.inflate(
					R.layout.registration_items, null);
			viewHolder.event_time = (TextView) view
					.findViewById(R.id.event_time);
			viewHolder.event_type = (TextView) view
					.findViewById(R.id.event_type);
			viewHolder.purchase = (TextView) view
					.findViewById(R.id.purchase);
			viewHolder.dele_release = (ImageView) view
					.findViewById(R.id.dele_release);
			viewHolder.event_num = (TextView) view.findViewById(R.id.event_num);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Registration reg = list.get(position);
		// Shows the first 16 characters of the time; for example, "yyyy-MM-dd HH:mm:ss" becomes
		// "yyyy-MM-dd HH:mm".
		viewHolder.event_time.setText(reg.getTime().substring(0, 16));
		// A type longer than 3 characters is cut to its first 2 plus "..."; a 5-character type
		// shows 2 characters and "...", while a 3-character type is shown whole.
		if (reg.getType().length() > 3) {
			String types = reg.getType().substring(0, 2) + "...";
			viewHolder.event_type.setText(types);
		} else {
			viewHolder.event_type.setText(reg.getType());
		}
		
		viewHolder.event_num.setText(reg.getNum()+"");
		
		if(reg.isPurchase()){
			viewHolder.purchase.setText("是");
		}else{
			viewHolder.purchase.setText("否");
		}
		
		// A new listener is attached on every bind, so a recycled row deletes the entry at its
		// current position.
		viewHolder.dele_release.setOnClickListener(new DeleteListener(position));
		return view;
	}
	
	public class DeleteListener implements View.OnClickListener{
		int position;
		
		public DeleteListener(int positions){
			this.position = positions;
		}

		@Override
		public void onClick(View view) {
			new CommonDialogConfirmCancel(context, null, context.getResources().getString(R.string.del_msg), new CommonDialogConfirmCancel.ButtoClickListener() {
				
				@Override
				public void OnConfirmButtonClick() {
					//点击确定按钮
					if(tag.equals("EventAdministrationRegistrationProject")){
						isDelete = true;
						if(list.size() != 1){
							modify = false;
							list.remove(position);
							notifyDataSetChanged();
						}else{
							Toast.makeText(context, "活动项至少有一个", Toast.LENGTH_SHORT).show();
						}
					}else if(tag.equals("RegistrationProject")){
						isDelete = true;
						list.remove(position);
						notifyDataSetChanged();
						// Under this tag the list can become empty, and then the activity's layout
						// is hidden through its static method.
						if(list.size() == 0){
							RegistrationProject.goneLinearLayout();
						}
					}
				}
				
				@Override
				public void OnCancelButtonClick() {
					
				}
			}).show();;
		}
		
	}
	
	class ViewHolder {
		TextView event_time;//时间
		TextView event_type;//活动种类
		ImageView dele_release;//删除发布的活动
		TextView event_num;//报名人数
		TextView purchase;
	}
}
