/*
 * Lets the user pick how many tickets to order for one item, shows the price totals, and submits
 * the order. Launch extras supply the price, ids, time string and remaining stock. Stock, capped
 * at 99, sets which digits two wheels offer (tens and ones), and the plus and minus buttons move
 * those wheels. Each wheel selection posts MSG_CALCULATOR_TOTAL to mHandler, which keeps the count
 * within stock and recomputes the totals. Paying posts MSG_ORDER, which sends a JSON bill by HTTP
 * POST; resultHandler turns the reply into an OK or FAIL message. On success a free ticket returns
 * the group id to the caller at once, while a paid one opens the payment screen and passes on its
 * completion.
 */
package com.obtevan.thumbcity.ordertickets.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.base.BaseActivity;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.util.httputil.HttpPostAsyncTask;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.wheelview.TosAdapterView;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.login.activity.LoginActivity;
import com.obtevan.thumbcity.ordertickets.adapter.NumberAdapter;
import com.obtevan.thumbcity.payment.activity.ModeOfPaymentActivity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderTicketsActivity extends BaseActivity {
	private static final String TAG = "OrderTicketsActivity";
	
	private static final String CURRENCY_SYMBOL = "¥";
	/**
	 * Comment length the remaining-letters counter counts down from; the watcher only reports it.
	 */
	private static final int MAX_LETTER_LIMITE = 140;
	/**
	 * Extra space in dip left below the comment box when the keyboard pushes the layout up;
	 * findview converts it to pixels in gap.
	 */
	private static final int COMMENT_GAP = 12; 
	
	/**
	 * mHandler message codes: ORDER starts the request, OK/ERR/FAIL report its outcome,
	 * CALCULATOR_TOTAL rechecks the wheel selection.
	 */
	public static final int MSG_ORDER = 100;
	public static final int MSG_ORDER_OK = 101;
	public static final int MSG_ORDER_ERR = 102;
	public static final int MSG_ORDER_FAIL = 103;
	public static final int MSG_CALCULATOR_TOTAL = 104;
	
	/**
	 * CODE_GOTO_PAY is the request code for the payment screen; CODE_PAY_COMPLETE is both the
	 * result this screen sets and the result it expects back from payment.
	 */
	public static final int CODE_GOTO_PAY = 777;
	public static final int CODE_PAY_COMPLETE = 787;
	private String strAM, strPM;

	private Button btn_increase, btn_decrease, btn_pay;
	private WheelView wheel_ten_digits, wheel_single_digits;
	private LinearLayout layoutSelecte,layoutPrice;
	private RelativeLayout rootLayout;
	private Resources resources;
	
	private String itemId,itemName,actId;
	private String timevalue;
	
	private String remainText1;
	private String remainText2;
	/**
	 * Number of tickets that may be ordered, capped at 99 in initdata; bounds the wheels, the plus
	 * button and the pay check.
	 */
	private int ticketRemain=0;
	
	private NumberAdapter tenDigitsAdapter, singleDigitsAdapter;
	private DecimalFormat decimalFormat;
	
	private EditText tv_commentText;
	private TextView tv_ticketCount,tv_ticketPrice,tv_subTotal,tv_grandTotal,tv_reward,tv_time;
	private TextView tv_commentTextCount;
	
	private IAccountInfoManager userInforManager;
	
	private ArrayList<String>tenDigits = new ArrayList();
	private ArrayList<String>singleDigits = new ArrayList();
	
	/**
	 * Starts at 1 to match the ones wheel being set to position 1 in initWheelView.
	 */
	private int ticketCount=1;
	private float ticketPrice=0;
	
	private float subTotal=0;
	private float grandTotal=0;
	private float reward=0;
	
	private int letterCount=0;
	private Context mContext;
	private Resources mResources;
	
	/**
	 * Pixel form of COMMENT_GAP, filled in findview.
	 */
	private int gap=0;
	/**
	 * True while the layout is scrolled up for the keyboard, so the scroll is applied once per
	 * keyboard show, not on every layout pass.
	 */
	private boolean showing=false;
	
	
	
	/**
	 * Set from the server reply when an order succeeds, and returned to the caller with
	 * CODE_PAY_COMPLETE.
	 */
	private String groupId="";


	@Override
	protected void onStop() {
		super.onStop();
		
		dissmissDialog();
		// Drops an order request that was queued but not yet handled, so no order is sent after
		// the screen stops.
		mHandler.removeMessages(MSG_ORDER);
	}




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.participatedailog);
		ApplicationSys.getInstance().addActivity(this);
		
		init();
	}
	
	
	
	/**
	 * Order matters: initdata fills the digit lists and resources that findview, initWheelView and
	 * initState read, and listeners are attached only after the views exist.
	 */
	private void init() {
		initdata();
		findview();
		initWheelView();
		initListener();
		initState();
	}
	
	
	private void initdata(){
		mContext = this;
		mResources = mContext.getResources();
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		
		Bundle datas = this.getIntent().getExtras();
		if (null!=datas) {
			
			// The price arrives as a string extra, so a missing or non-numeric value makes
			// parseFloat throw here.
			ticketPrice = Float.parseFloat(datas.getString("ticketPrice"));
			actId = datas.getString("actId");
			itemId = datas.getString("itemId");
			itemName = datas.getString("itemName");
			timevalue = datas.getString("timevalue");
			ticketRemain = datas.getInt("tickRemain");
			Logger.d(TAG,"ticketRemain:"+ticketRemain);
			// The wheels give two digits, so stock above 99 is offered as 99.
			ticketRemain = (ticketRemain <=99)? ticketRemain:99;
			
			makeStringArray(ticketRemain);
			
			Logger.d(TAG,userInforManager.getUserId()+";"+actId+";"+itemId
					+";"+itemName+";"+timevalue+";"+ticketPrice);
		}
		
		resources = getResources();
		decimalFormat = new DecimalFormat("0.00");
		strAM = resources.getString(R.string.am_ordertickets);
		strPM = resources.getString(R.string.pm_ordertickets);
	}
	
	

	/**
	 * Builds the digit lists for the two wheels. Tens run from 0 to the stock's tens digit; ones
	 * run 0 to 9 once stock exceeds 9, else 0 to the stock. For stock 23 the tens are 0–2 and the
	 * ones 0–9; for stock 0 the tens are [0] and the ones [0, 1], so position 1 set in
	 * initWheelView still exists.
	 */
	private void makeStringArray(int ticketRemain) {
		int n1 = ticketRemain%100/10;
		int n2 = 0;
		
		if (ticketRemain >9) {
			n2 =9;
		} else if (ticketRemain == 0) {
			n2 = 1;
		} else {
			n2=ticketRemain;
		}
		
		for (int i = 0; i<=n1; i++) {
			tenDigits.add(""+i);
		}
		
		for (int i = 0; i<=n2; i++) {
			singleDigits.add(""+i);
		}

	}



	private void findview() {
		// Needs resources, which initdata sets first.
		gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COMMENT_GAP, resources.getDisplayMetrics());
		remainText1 = getResources().getString(R.string.remain_text_part1_count_ordertickets);
		remainText2 = getResources().getString(R.string.remain_text_part2_count_ordertickets);
		tv_ticketCount = (TextView)findViewById(R.id.tv_ticketscount_orderticket);
		tv_ticketPrice = (TextView)findViewById(R.id.tv_ticketprice_orderticket);
		tv_subTotal = (TextView)findViewById(R.id.tv_subtotal_orderticket);
		tv_grandTotal = (TextView)findViewById(R.id.tv_totalprice_ordertickets);
		tv_reward = (TextView)findViewById(R.id.tv_reward_orderticket);
		tv_time = (TextView)findViewById(R.id.tv_daytime_ordertickets);
		tv_commentTextCount = (TextView)findViewById(R.id.tv_orderticket_comment_textcount);
		tv_commentText = (EditText) findViewById(R.id.edit_ordertickets_comment);
		btn_increase = (Button)findViewById(R.id.btn_increase);
		btn_decrease = (Button)findViewById(R.id.btn_decrease);
		btn_pay = (Button)findViewById(R.id.btn_paybill_orderticket);
		layoutSelecte = (LinearLayout)findViewById(R.id.orderticket_selecte_layout);
		layoutPrice = (LinearLayout)findViewById(R.id.orderticket_price_layout);
		wheel_ten_digits = (WheelView) findViewById(R.id.wheel_tens_digit);
		wheel_single_digits = (WheelView) findViewById(R.id.wheel_singal_digit);
		rootLayout = (RelativeLayout)findViewById(R.id.root_layout_ordertickets);
		backzone = findViewById(R.id.back_ordertickets);
	}



	private void initWheelView() {
		wheel_ten_digits.setScrollCycle(false);
		wheel_single_digits.setScrollCycle(false);
		
		tenDigitsAdapter = new NumberAdapter(OrderTicketsActivity.this, tenDigits);
		singleDigitsAdapter = new NumberAdapter(OrderTicketsActivity.this, singleDigits);
		wheel_ten_digits.setAdapter(tenDigitsAdapter);
		wheel_single_digits.setAdapter(singleDigitsAdapter);
		wheel_ten_digits.setOnItemSelectedListener(mListener);
		wheel_single_digits.setOnItemSelectedListener(mListener);
		wheel_ten_digits.setUnselectedAlpha(0.5F);
		wheel_single_digits.setUnselectedAlpha(0.5F);
		
		// Starts at 0 tens and 1 one, so one ticket is selected.
		wheel_ten_digits.setSelection(0, true);
		wheel_single_digits.setSelection(1, true);
	}



	private void initListener() {
		
		btn_increase.setOnClickListener(optTicketsListener);
		btn_decrease.setOnClickListener(optTicketsListener);
		btn_pay.setOnClickListener(payTicketsListener);
		tv_commentText.addTextChangedListener(commentTextWatcher);
		backzone.setOnClickListener(backListener);
	}
	private void initState() {
		
		// A zero price is treated as free: the price panel is hidden and the number picker is
		// centred at a fixed width with full height (-1 is MATCH_PARENT).
		if (ticketPrice != 0) {
			tv_ticketCount.setText(Integer.toString(ticketCount));
			tv_ticketPrice.setText(CURRENCY_SYMBOL + decimalFormat.format(ticketPrice));
			tv_subTotal.setText(CURRENCY_SYMBOL + decimalFormat.format(subTotal));
			tv_reward.setText(CURRENCY_SYMBOL + decimalFormat.format(reward));
			tv_grandTotal.setText(CURRENCY_SYMBOL + decimalFormat.format(grandTotal));
		}else {
			
			layoutPrice.setVisibility(View.GONE);
			int width = (int)getResources().getDimension(R.dimen.ordertickets_selectnumber_region_width);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, -1);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			layoutSelecte.setLayoutParams(lp);
		}
		
		tv_time.setText(formatDateTime(timevalue));
		controlKeyboardLayout(rootLayout, tv_commentText);
	}
	/**
	 * Converts a "yyyy-MM-dd HH:mm:ss" string into weekday, month and day followed by hours and
	 * minutes. A null or unparseable input gives an empty string, since strDateTime is only
	 * replaced after a successful parse.
	 */
	private String formatDateTime(String datetime){
		
		String strDateTime;
		strDateTime = "";
		SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat newFormat_date = new SimpleDateFormat("EEEE、MM月dd日、");
		SimpleDateFormat newFormat_time = new SimpleDateFormat("HH:mm");
		if (datetime != null) {
			try {
				Date date2 = oldFormat.parse(datetime);
				strDateTime = newFormat_date.format(date2);
				strDateTime=strDateTime+newFormat_time.format(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return strDateTime;
	}
	
	/**
	 * Free tickets finish at once with the group id; paid ones open the payment screen with count,
	 * name, total and unit price, and completion comes back through onActivityResult.
	 */
	private void gotoNextActivity(){
		Logger.d(TAG, "ticketPrice:"+ticketPrice);
		if (ticketPrice == 0) {
			Intent itent = new Intent();
			itent.putExtra("groupId", groupId);
			setResult(CODE_PAY_COMPLETE, itent);
			finish();
		} else {
			Intent intent = new Intent(this, ModeOfPaymentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("ticketCount", ticketCount);
			bundle.putString("itemName", itemName);
			bundle.putFloat("grandTotal", grandTotal);
			bundle.putFloat("ticketPrice", ticketPrice);
			intent.putExtras(bundle);
			startActivityForResult(intent, CODE_GOTO_PAY);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d(TAG,"RESULTcODE:"+resultCode);
		// Only the result code is checked, so any child screen that returns CODE_PAY_COMPLETE
		// closes this one and hands the group id back.
		if (resultCode == CODE_PAY_COMPLETE) {
			Intent itent = new Intent();
			itent.putExtra("groupId", groupId);
			setResult(CODE_PAY_COMPLETE, itent);
			finish();
			
		}
	}

	/**
	 * Reads the count from the two wheels and, if it exceeds stock, moves only the ones wheel to
	 * stock%10. For example, with stock 23, a choice of 2 and 7 (27) is moved to 2 and 3; totals
	 * are not recomputed in that branch.
	 */
	private void checkTicketCount() {
		
		int pos1 = wheel_ten_digits.getSelectedItemPosition();
		int pos2 = wheel_single_digits.getSelectedItemPosition();
		
		int selectedNumber = pos1*10+pos2;
		
		if(selectedNumber > ticketRemain){
			wheel_single_digits.setSelection(ticketRemain%10, true);
		}else{
			calculateTotal();
		}
		
	}
	
	/**
	 * ticketCount is taken from the wheel positions, not from the buttons. With price 12.5 and 3
	 * tickets, subTotal is 37.50 and grandTotal is 37.50 minus reward; a zero count or a free
	 * ticket gives a grandTotal of 0.
	 */
	private void calculateTotal(){
		
		int pos1 = wheel_ten_digits.getSelectedItemPosition();
		int pos2 = wheel_single_digits.getSelectedItemPosition();
		
		ticketCount = pos1*10+pos2;
		subTotal = ticketPrice*ticketCount;
		if(ticketCount >0 && ticketPrice !=0){
			grandTotal = subTotal-reward;
		}else{
			grandTotal =0;
		}
		// Free tickets have their price panel hidden, so only the values are updated and nothing
		// is shown.
		if (ticketPrice !=0) {
			tv_ticketCount.setText(ticketCount+"");
			tv_subTotal.setText(CURRENCY_SYMBOL + decimalFormat.format(subTotal));
			tv_grandTotal.setText(CURRENCY_SYMBOL + decimalFormat.format(grandTotal));
		}
	}
	
	
	/**
	 * Builds the order body: one payItems entry with the count and item id, plus the activity id,
	 * the comment as memo, and the account's user id and key. Returns null if building the JSON
	 * fails.
	 */
	String makeTicketsBill() {
		String billJson = null;
		try {
			String strComment = tv_commentText.getText().toString();
			JSONObject item = new JSONObject();
			item.put("count", ticketCount);
			item.put("itemId", itemId);

			JSONArray payItems = new JSONArray();
			payItems.put(item);

			JSONObject bill = new JSONObject();
			bill.put("payItems", payItems);
			bill.put("actId", actId);
			bill.put("memo", strComment);
			bill.put("userId", userInforManager.getUserId());
			bill.put("key", userInforManager.getKey());
			
			billJson = bill.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return billJson;
	}
	
	/**
	 * Scrolls root up when the soft keyboard appears, so that scrollToView plus gap sits above the
	 * visible bottom, and scrolls back when the keyboard closes. Keyboard state is inferred from
	 * how much of the root view lies below the visible window frame.
	 */
	private void controlKeyboardLayout(final View root, final View scrollToView) {
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				
				//1、获取main在窗体的可视区域
				root.getWindowVisibleDisplayFrame(rect);
				//2、获取main在窗体的不可视区域高度
				//在键盘没有弹起时，main.getRootView().getHeight()调节度应该和rect.bottom高度一样
				int rootInvisibleHeight = root.getRootView().getHeight()-rect.bottom;
				Logger.d(TAG,"rootInvisibleHeight="+rootInvisibleHeight);
				//3、不可见区域大于100：说明键盘弹起了
				if (rootInvisibleHeight > 100) {
					int[] location = new int[2];
					//获取scrollToView在窗体的坐标,location[0]为x坐标，location[1]为y坐标
					scrollToView.getLocationInWindow(location);
					//4、计算root滚动高度，使scrollToView在可见区域
					int srollHeight = (location[1]+scrollToView.getHeight()) - rect.bottom+gap;
					
					if(!showing){
						root.scrollTo(0, srollHeight);
						showing = true;
					}
					
				}else {
					//键盘收起
					root.scrollTo(0, 0);
					showing = false;
				}
			}
		});
	}
	
	
	
	//监听
	private TextWatcher commentTextWatcher = new TextWatcher() {
		

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override
		public void afterTextChanged(Editable s) {
			// Remaining count is the limit minus the current length; for example, 25 characters
			// leave 115.
			letterCount = MAX_LETTER_LIMITE - s.length();
			tv_commentTextCount.setText(remainText1+letterCount+remainText2);
		}
	};
	
	
	private View.OnClickListener payTicketsListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Sends users who are not logged in to the login screen and stops, so the later
			// isLogined check in this method only matters if that state changes between the two
			// calls.
			if(!ApplicationSys.userInforManager.isLogined()){
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
				return;
			}
			
			// A zero count shows the "not selected" dialog; a count above stock shows the "not
			// enough" dialog; otherwise the order goes through mHandler.
			if (ticketCount != 0) {
				
				if (ticketCount > ticketRemain) {
					CommonDialogConfirm dialog = new CommonDialogConfirm(mContext, null, mResources.getString(R.string.notenough_ordertickets), null);
					dialog.show();
				} else {
					if (userInforManager.isLogined()) {
						mHandler.sendEmptyMessage(MSG_ORDER);
					} else {
						Intent in = new Intent(OrderTicketsActivity.this, LoginActivity.class);
						startActivity(in);
					}
				}
			} else {
				CommonDialogConfirm dialog = new CommonDialogConfirm(mContext,null,mResources.getString(R.string.notselected_ordertickets),null);
				 dialog.show();
			}
		}
	};
	
	private View backzone;
	private View.OnClickListener backListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	
	
	private View.OnClickListener optTicketsListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			// The plus button stops at stock and the minus button stops at 0; the new count is
			// then split into wheel positions, for example 14 becomes tens 1 and ones 4.
			switch (v.getId()) {
			case R.id.btn_increase:
				if(ticketCount <ticketRemain){
					ticketCount +=1;
				}
				break;
			case R.id.btn_decrease:
				if(ticketCount >0){
					ticketCount -=1;
				}
				break;
			default:
				break;
			}
			
			int tenPosition = ticketCount/10;
			int singlePositon = ticketCount%10;
			// Only wheels whose position changes are moved, so an unchanged wheel does not post
			// another recalculation.
			if (wheel_ten_digits.getSelectedItemPosition() != tenPosition) {
				wheel_ten_digits.setSelection(tenPosition, true);
			}
			
			if (wheel_single_digits.getSelectedItemPosition() != singlePositon) {
				wheel_single_digits.setSelection(singlePositon, true);
			}
		}
	};
	
	
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,	int position, long id) {
			// Recalculation goes through mHandler instead of running directly, so it runs after
			// the selection event has been handled.
			mHandler.sendEmptyMessage(MSG_CALCULATOR_TOTAL);		
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {}
		
	};
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			
			switch (msg.what) {
			case MSG_ORDER:
				// The pay button stays disabled until an OK, ERR or FAIL message turns it back on,
				// which blocks duplicate orders while one is pending.
				showDialog(mContext, mResources.getString(R.string.event_details_loading));
				btn_pay.setEnabled(false);
				// makeTicketsBill runs here, so the count and comment are read at the moment the
				// order is sent.
				new HttpPostAsyncTask("https://app.ticketing.example/mobile/ios/bbgo/iospay.do", makeTicketsBill(), resultHandler).execute();
				break;
			case MSG_ORDER_OK:
				gotoNextActivity();
				btn_pay.setEnabled(true);
				
				
				break;
			case MSG_ORDER_ERR:
				
				CommonDialogConfirm dialog = new CommonDialogConfirm(OrderTicketsActivity.this, null, resources.getString(R.string.nodata_ordertickets), null);
				dialog.show();
				btn_pay.setEnabled(true);
				break;
			case MSG_ORDER_FAIL:
				CommonDialogConfirm res = new CommonDialogConfirm(OrderTicketsActivity.this, null, (String)msg.obj, null);
				res.show();
				btn_pay.setEnabled(true);
				break;
			case MSG_CALCULATOR_TOTAL:
				checkTicketCount();
				break;
			default:
				break;
			}
		};
	};
	

	private HttpPostAsyncTask.ResultHandler resultHandler = new HttpPostAsyncTask.ResultHandler() {

		@Override
		public void handleResult(String result) {
			// statusCode stays -1 and message keeps its default when the result is null or not
			// valid JSON, which leads to FAIL. A reply with status 1 and no groupId still counts
			// as success, because statusCode is set before getString throws, so groupId keeps its
			// old value.
			int statusCode = -1;
			String message = resources.getString(R.string.nodata_ordertickets);
			if (null != result) {
				Logger.d(TAG,"result:::"+result);
				try {
					JSONObject re = new JSONObject(result);
					statusCode = re.optInt("status");
					if(statusCode == 1){//下单成功
						groupId = re.getString("groupId");
					}else{//下单失败
						// optString gives an empty message if the reply has none, and that empty
						// text is then shown in the failure dialog.
						message = re.optString("message");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The loading dialog is closed before the outcome is posted, on both the success and
			// the failure path.
			dissmissDialog();
			if (statusCode == 1) {
				mHandler.sendEmptyMessage(MSG_ORDER_OK);
			} else {
				Message msg = mHandler.obtainMessage();
				msg.obj = message;
				msg.what = MSG_ORDER_FAIL;
				mHandler.sendMessage(msg);
			}
			
		}
	};

}
