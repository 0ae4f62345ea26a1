/*
 * Shows and extends the registration items of an event: onCreate takes the event from the intent,
 * binds the views, then fills a NoScrollListView through a RegistrationAdapter. The list lives in
 * the static listItemDTO and is handed to EventAdministrationActivity.listItemDTO on back, on done
 * and again in onDestroy, so the calling screen reads the edited list. The static flags isDelete
 * and RegistrationAdapter.isDelete decide whether the list is rebuilt from the event or taken over
 * from that shared list. The add button appends an item built from three input fields and the
 * purchase switch.
 */
package com.obtevan.thumbcity.eventadministration.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.view.DateTimePickDialogUtil;
import com.obtevan.thumbcity.common.view.NoScrollListView;
import com.obtevan.thumbcity.event.jsonbean.EventDetailBean;
import com.obtevan.thumbcity.event.jsonbean.ItemDTO;
import com.obtevan.thumbcity.release.adapter.RegistrationAdapter;
import com.obtevan.thumbcity.release.jsonbean.Registration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventAdministrationRegistrationProject  extends BaseActivity{
	private ImageButton ivbtn_back_admini ;
	private TextView tv_done_admini ;
	private NoScrollListView listview_add_registration;
	private LinearLayout event_time_administration ;
	private EditText event_textview_time;
	private LinearLayout select_number_lly;
	private EditText edittext_num;
	private LinearLayout act_type_lly;
	private EditText act_type_ed;
	private RelativeLayout event_administration_swith_rel;
	private ImageView swith_imageview;
	private Button add_button ;
	
	private LinearLayout listview_lin;
	/**
	 * Tracks the purchase switch: true until the first tap turns it off; addData copies it into
	 * the new item.
	 */
	private boolean swithiv = true;
	private RegistrationAdapter administrationAdapter;
	/**
	 * Static, so it keeps its last value across launches; the switch click sets 1 for on and 0 for
	 * off.
	 */
	private static int on_off;

	private static final String TAG = "EventAdministrationRegistrationProject";
	/**
	 * Static, so a launch without extras keeps the event of an earlier launch; getListData needs
	 * it non-null when it rebuilds the list.
	 */
	public static EventDetailBean eventDetailBean;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.eventadministrationregistrationproject);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			eventDetailBean  = (EventDetailBean) bundle.getSerializable("complexDta");
		}
		
		
		// init must come first: getListData uses the list view bound in findView and the lists
		// created in initView.
		init();
		getListData();
		
	};
	/**
	 * Set by addData; once true, getListData takes the shared list instead of rebuilding it from
	 * the event, so added items survive.
	 */
	public static boolean isDelete = false;
	public static boolean modify = true;
	/**
	 * Example: groups holding 2 and 1 itemDTO entries give three rows, in group order.
	 */
	private void getListData(){
		//判断listItemDTO是否（增加、活动项目：删除）
		if (isDelete || RegistrationAdapter.isDelete) {
			//直接从自己创建的对象中取值，重新写入listview中
			int num = EventAdministrationActivity.listItemDTO.size();
			administrationAdapter = new RegistrationAdapter(
					EventAdministrationActivity.listItemDTO, this,
					"EventAdministrationRegistrationProject");
			listview_add_registration.setAdapter(administrationAdapter);
			//更新自己的这个对象
			listItemDTO = EventAdministrationActivity.listItemDTO;

		} else {
			//若没有进行任何操作，则从传递过来的数据中取值
			if (!isDelete && !RegistrationAdapter.isDelete) {
				int  b = EventAdministrationActivity.listItemDTO.size();
				for (int a = 0; a < eventDetailBean.items.size(); a ++) {
					for (int c = 0; c < eventDetailBean.items.get(a).itemDTO.size(); c++) {
						Registration registration =  new Registration();
						ItemDTO itemdto = eventDetailBean.items.get(a).itemDTO.get(c);
						
						registration.setItemId(eventDetailBean.items.get(a).itemDTO.get(c).itemId+"");
						registration.setTime(itemdto.startTime);
						registration.setType(itemdto.itemName);
						// total must be a decimal integer; otherwise parseInt throws
						// NumberFormatException, which nothing here catches.
						registration.setNum(Integer.parseInt(itemdto.total));
						// Only the exact text "1" marks the item as purchase-limited; any other
						// value gives false.
						if (itemdto.purchaseLimit.equals("1")) {
							registration.setPurchase(true);
						}else{
							registration.setPurchase(false);
						}
						
						listItemDto.add(registration);
					}
				}
				
				// Gathered first in listItemDto, then copied into listItemDTO, the list the
				// adapter shows and the caller gets back.
				for (int i = 0; i < listItemDto.size(); i++) {
					
					listItemDTO.add(listItemDto.get(i));
				}
				administrationAdapter = new RegistrationAdapter(listItemDTO, this,
						"EventAdministrationRegistrationProject");
				listview_add_registration.setAdapter(administrationAdapter);
			}
		}
	}
	private List<Registration> listItemDto;
	public static List<Registration> listItemDTO;
	private void init(){
		//视图控件的绑定
		findView();
		//视图控件的初始化
		initView();
		//视图控件的事件监听
		initViewClickListener();
	}
	
	private void initView() {
		// Fresh lists on every creation; the static listItemDTO from an earlier launch is dropped
		// unless getListData replaces it with the shared list.
		listItemDTO = new ArrayList<Registration>();
		listItemDto = new ArrayList<Registration>();
	}
	/**
	 * 点击布局时的事件的监听
	 */
	private void initViewClickListener() {
		ivbtn_back_admini.setOnClickListener(BackListener);
		tv_done_admini.setOnClickListener(BackListener);
		event_time_administration.setOnClickListener(BackListener);
		select_number_lly.setOnClickListener(BackListener);
		act_type_lly.setOnClickListener(BackListener);
		event_administration_swith_rel.setOnClickListener(BackListener);
		add_button.setOnClickListener(BackListener);
		
	}

	private void findView() {
		ivbtn_back_admini = (ImageButton) this.findViewById(R.id.ivbtn_back_admini);
		tv_done_admini = (TextView) this.findViewById(R.id.tv_done_admini);
		listview_add_registration = (NoScrollListView) this.findViewById(R.id.listview_add_registration);
		event_time_administration = (LinearLayout) this.findViewById(R.id.event_time_administration);
		event_textview_time = (EditText) this.findViewById(R.id.event_textview_time);
		select_number_lly = (LinearLayout) this.findViewById(R.id.select_number_lly);
		edittext_num = (EditText) this.findViewById(R.id.edittext_num);
		act_type_lly = (LinearLayout) this.findViewById(R.id.act_type_lly);
		act_type_ed = (EditText) this.findViewById(R.id.act_type_ed);
		event_administration_swith_rel = (RelativeLayout) this.findViewById(R.id.event_administration_swith_rel);
		swith_imageview = (ImageView) this.findViewById(R.id.swith_imageview);
		add_button = (Button) this.findViewById(R.id.add_button);
		int b = this.getResources().getColor(R.color.white);
		add_button.setTextColor(b);
		
		listview_lin = (LinearLayout) this.findViewById(R.id.listview_lin);
		int lins = getResources().getColor(R.color.whith_word);
		listview_lin.setBackgroundColor(lins);
	}
	
	/**
	 * One listener for all clickable views, dispatching on the view id; other ids are ignored.
	 */
	public View.OnClickListener BackListener = new View.OnClickListener(){

		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ivbtn_back_admini://返回键
				// Hands the edited list to the calling screen before finishing.
				EventAdministrationActivity.listItemDTO = listItemDTO;
				finish();
				break;
			case R.id.tv_done_admini://完成
				EventAdministrationActivity.listItemDTO = listItemDTO;
				listItemDTO.size();
				finish();
				break;
			case R.id.event_time_administration://时间dialog
				// The picker starts at the current time from getNewTime and writes its choice into
				// event_textview_time.
				DateTimePickDialogUtil dateTimePicKDialo = new DateTimePickDialogUtil(EventAdministrationRegistrationProject.this,getNewTime());
				dateTimePicKDialo.dateTimePicKDialog(event_textview_time,"");
				break;
			case R.id.select_number_lly://报名人数
				// Makes the field editable on demand, then opens the keyboard on it.
				edittext_num.setFocusable(true);
				edittext_num.setFocusableInTouchMode(true);
				edittext_num.requestFocus();
				showInputMethod(edittext_num);
				break;
			case R.id.act_type_lly://活动类型
				act_type_ed.setFocusable(true);
				act_type_ed.setFocusableInTouchMode(true);
				act_type_ed.requestFocus();
				showInputMethod(act_type_ed);
				break;
			case R.id.event_administration_swith_rel://点击切换
				// Changes image, flag and on_off together so they stay in step.
				if (swithiv) {
					swith_imageview.setBackgroundResource(R.drawable.switch_off);
					on_off = 0;
					swithiv = false;
				} else if(!swithiv) {
					swith_imageview.setBackgroundResource(R.drawable.switch_on);
					on_off = 1;
					swithiv = true;
				}
				break;
			case R.id.add_button://增加事件按钮
				addData();
				break;
			}
			
		}
	};
	
	/**
	 * 当按下系统返回键时
	 */
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Also reached when the system back key closes the screen, since onBackPressed only calls
		// super.
		EventAdministrationActivity.listItemDTO = listItemDTO;
	}
	public static void collectData() {
		
		for (int i = 0; i < 10; i++) {
			
		}
		
	}
	private String getNewTime(){
		//时间
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日    HH:mm");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间
		String str = formatter.format(curDate);
		return str;
	}
	/**
	 * 增加报名项目
	 */
	private void addData() {
		
		// Adds an item only when all three fields are non-empty; otherwise the tap does nothing
		// and the fields keep their text.
		Registration  registration = new Registration();
		String time = event_textview_time.getText().toString();
		String eventNum = edittext_num.getText().toString();
		String eventType = act_type_ed.getText().toString();
		
		if (!time.equals("") && !eventNum.equals("") && !eventType.equals("")) {
			int num;
			try {
				num = Integer.parseInt(eventNum);
			} catch (NumberFormatException e) {
				return;
			}
			// Marks the list as changed here, so the next getListData reuses the shared list.
			modify = false;
			isDelete = true;
			registration.setTime(event_textview_time.getText().toString());
			// The count was parsed above; anything but a whole number that fits in an int makes
			// the tap do nothing.
			registration.setNum(num);
			registration.setType(act_type_ed.getText().toString());
			registration.setPurchase(swithiv);
			// New items carry the id text "0", having no id from the event data.
			registration.setItemId(0+"");
			listItemDTO.add(registration);
			// The adapter was built on this same list object, so notifying it shows the new row at
			// once.
			administrationAdapter.notifyDataSetChanged();
			
			// Fields are cleared only after a successful add.
			event_textview_time.setText("");
			edittext_num.setText("");
			act_type_ed.setText("");
			
		}
		
	}
}
