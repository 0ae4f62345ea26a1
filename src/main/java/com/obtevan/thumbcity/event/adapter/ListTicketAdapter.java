/*
 * Lists the ticket types (ItemDTO) of an event and records the user's choice in the public static
 * fields ItemId, TicketName and TicketMoney, for other code to read. Each row shows the ticket
 * name, its price and its start time with a morning or afternoon label. Tapping a row sets the
 * hook image on that row and no_hook on every hook kept in listbut. When there is only one ticket
 * type, its hook is hidden and binding selects it directly, including tickRemain.
 */
package com.obtevan.thumbcity.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.jsonbean.ItemDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListTicketAdapter extends BaseAdapter {
    private LayoutInflater layoutinflater;
    public List<ItemDTO> list;
    /**
     * Replaced on every getView call by the holder of the row being bound.
     */
    private ViewHolder  holder=new ViewHolder();
    private Context context;
    private TextView datetextview,datetiem_text,ticket_date,needmoney; 
    private List<ImageView> listbut=new ArrayList<ImageView>();
    public static Map<Integer, Boolean> isChecked;
    ItemDTO ticket;
    public static String ItemId;
    public static String TicketName;
    public static String TicketMoney;
    public static int tickRemain;
	public ListTicketAdapter(Context context,List<ItemDTO> list){
		this.context=context;
		this.list=list;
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
	public View getView(int id, View convertView, ViewGroup arg2) {
			// The date, time and price views are fields, looked up again from the current row on
			// every call.
			if(null==convertView){
			    layoutinflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView=layoutinflater.inflate(R.layout.ticketlinear, null);
			    holder=new ViewHolder();
			    holder.imageview=(ImageView)convertView.findViewById(R.id.ticket_hook);
			    // listbut holds every inflated hook image so MyListener can clear them all.
			    listbut.add(holder.imageview);
			    convertView.setTag(holder);
			}else{
			  holder=(ViewHolder) convertView.getTag();
			}
			datetextview=(TextView)convertView.findViewById(R.id.datetextview);
			datetiem_text=(TextView)convertView.findViewById(R.id.datetiem_text);
			ticket_date=(TextView)convertView.findViewById(R.id.ticket_date);
			needmoney=(TextView)convertView.findViewById(R.id.need_money);
				ticket=list.get(id);
		// 只有一种门票时直接选中，隐藏勾选框
		if (list.size() == 1){
			holder.imageview.setClickable(false);
	        holder.imageview.setVisibility(View.GONE);
	        TicketMoney = ticket.needMoney + ""; // 门票价格
			TicketName = ticket.itemName; //门票名称
			ItemId = ticket.itemId + ""; //门票Id
			// Remaining count is total parsed as an integer minus alreadyPart. For example, total
			// "50" with alreadyPart 12 gives 38.
			tickRemain = Integer.parseInt(ticket.total) - ticket.alreadyPart;
		}
		ticket_date.setText(ticket.itemName);
		// A price of exactly 0 shows "免费" instead of a ¥ amount.
		if (ticket.needMoney == 0) {
			needmoney.setText("免费");
		} else {
		needmoney.setText("￥"+ticket.needMoney); //需要人民币的金额
		}
		// startTime must look like "yyyy-MM-dd HH:mm" after trimming. It needs at least 16
		// characters, or substring throws StringIndexOutOfBoundsException.
		String tiemstr=ticket.startTime.trim();
		String strtiemdata=tiemstr.substring(11, 13);
		// Only hours 13 to 23 count as 下午. For example, "14" gives 下午, while both "12" and "09"
		// give 上午.
		if (Integer.parseInt(strtiemdata)>12) {
			datetextview.setText("下午");
			// The range 10 to 16 includes the separator before the time, so "yyyy-MM-dd 14:30"
			// displays " 14:30".
			datetiem_text.setText(tiemstr.substring(10, 16));//门票起始时间
		}else{
			datetextview.setText("上午");
			datetiem_text.setText(tiemstr.substring(10, 16));
		}

		// 点击选中门票
		convertView.setClickable(true);
		// The row id is the list position; MyListener reads it back to find the ticket.
		convertView.setId(id);
		convertView.setOnClickListener(new MyListener());
		
		return convertView;
	}
	/**
	 * Reacts to a row click, using the row's id, which getView set to its list position.
	 */
	private class MyListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int in=v.getId();
			// listbut gains one entry per inflated row, not per bind, so this loop covers every
			// hook currently on screen.
			int n=listbut.size();
			for (int i = 0; i < n; i++) {
				listbut.get(i).setBackgroundResource(R.drawable.no_hook);
			}
			((ViewHolder) v.getTag()).imageview.setBackgroundResource(R.drawable.hook);
			ticket=list.get(in);
			TicketMoney = ticket.needMoney + ""; // 门票价格
			TicketName = ticket.itemName; //门票名称
			ItemId = ticket.itemId + ""; //门票Id
		}} 
	class ViewHolder{
		private ImageView imageview;
	}
}
