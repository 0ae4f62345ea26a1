/*
 * Screen that shows a ticket order passed in the Intent extras and lets the user pick one of five
 * payment modes before confirming. onCreate registers the activity with ApplicationSys and runs
 * init, which reads the extras, looks up the views, attaches the listeners and fills the labels.
 * The five mode checkboxes behave as a single-choice group that records the choice in payMode. The
 * pay button opens a confirmation dialog whose button sets result code 787 and finishes the
 * activity.
 */
package com.obtevan.thumbcity.payment.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm;
import com.obtevan.thumbcity.common.view.CommonDialogConfirm.ConfirmButtoClickListener;

public class ModeOfPaymentActivity extends Activity {

	// UI
	private static final String TAG = "ModeOfPaymentActivity";
	private Button btnPay;
	private ImageButton btn_back;
	private TextView tv_title;
	private TextView tvTicketType;
	private TextView tvTicketsCount;
	private TextView tvTicketPrice;
	private TextView tvTicketsCost;
	private CheckBox cbPayModeDouzi;
	private CheckBox cbPayModeShexiao;
	private CheckBox cbPayModeYinhang;
	private CheckBox cbPayModeZhifubao;
	private CheckBox cbPayModeWeixin;
	
	private Resources resources;

	// DATA
	private int ticketCount = 0;
	private float grandTotal = 0.0f;
	private float ticketPrice = 0.0f;
	private String itemName = "";
	/**
	 * Holds one of the PAY_MOD_ constants; initData sets it to the first mode on every creation.
	 */
	private int payMode = 0;

	// 支付方式
	private static final int PAY_MOD_DOUZI = 0;
	/**
	 * Mode codes 0 to 4 follow the order of the five checkboxes; the checkbox listener maps each
	 * checkbox id to exactly one of them.
	 */
	private static final int PAY_MOD_SHEXIAO = 1;
	private static final int PAY_MOD_YINHANG = 2;
	private static final int PAY_MOD_ZHIFUBAO = 3;
	private static final int PAY_MOD_WEIXIN = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mode_of_payment);
		resources = getResources();
		ApplicationSys.getInstance().addActivity(this);
		init();
	}

	private void init() {
		// Order matters: initData fills the fields that initState displays, and findView must
		// assign every view before setListener and initState use them, or they would hit null
		// references.
		initData();
		findView();
		setListener();
		initState();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Missing keys fall back to 0, 0.0f or an empty string; grandTotal is taken as passed
			// in, not computed from ticketCount times ticketPrice.
			ticketCount = bundle.getInt("ticketCount", 0);
			ticketPrice = bundle.getFloat("ticketPrice", 0.0f);
			grandTotal = bundle.getFloat("grandTotal", 0.0f);
			itemName = bundle.getString("itemName", "");
		}
		Logger.d(TAG, "ticketCount=" + ticketCount + "  grandTotal="
				+ grandTotal + "  itemName=" + itemName);
		// Matches the checkbox that initState ticks, so the stored mode and the screen agree at
		// start.
		payMode = PAY_MOD_DOUZI;
	}

	private void findView() {
		// The back button and title sit inside the included title bar view, so they are looked up
		// from that view rather than from the activity root.
		View ticketorder = this.findViewById(R.id.titlebar_ordertickets);
		btn_back = (ImageButton) ticketorder.findViewById(R.id.btn_back_titlebar);
		tv_title = (TextView) ticketorder.findViewById(R.id.tv_title_titlebar);
		btnPay = (Button) this.findViewById(R.id.btn_confirmpay_mode_payment);
		tvTicketType = (TextView) this.findViewById(R.id.tickettype_mode_of_payment);
		tvTicketsCount = (TextView) this.findViewById(R.id.ticketcount_mode_of_payment);
		tvTicketPrice = (TextView) this.findViewById(R.id.ticketprice_mode_of_payment);
		tvTicketsCost = (TextView) this.findViewById(R.id.ticketcost_mode_of_payment);
		cbPayModeDouzi = (CheckBox) this.findViewById(R.id.cb_douzi_mode_payment);
		cbPayModeShexiao = (CheckBox) this.findViewById(R.id.cb_shexiao_mode_payment);
		cbPayModeYinhang = (CheckBox) this.findViewById(R.id.cb_yinhang_mode_payment);
		cbPayModeZhifubao = (CheckBox) this.findViewById(R.id.cb_zhifubao_mode_payment);
		cbPayModeWeixin = (CheckBox) this.findViewById(R.id.cb_weixin_mode_payment);
	}

	private void setListener() {
		btn_back.setOnClickListener(backButtonClickListener);
		btnPay.setOnClickListener(payButtonClickListener);
		cbPayModeDouzi.setOnClickListener(payModeChangListener);
		cbPayModeShexiao.setOnClickListener(payModeChangListener);
		cbPayModeYinhang.setOnClickListener(payModeChangListener);
		cbPayModeZhifubao.setOnClickListener(payModeChangListener);
		cbPayModeWeixin.setOnClickListener(payModeChangListener);
	}

	private void initState() {
		// 初始化界面内容
		tvTicketType.setText(itemName);
		tvTicketsCount.setText(Integer.toString(ticketCount));
		// Float.toString prints the value as is, e.g. 12.5f shows "12.5元" and 30f shows "30.0元".
		tvTicketPrice.setText(Float.toString(ticketPrice)+"元");
		tvTicketsCost.setText(Float.toString(grandTotal)+"元");
		tv_title.setText(resources.getString(R.string.pay_mode_of_payment));
		
		// Only the visual state changes here; setChecked does not fire the click listener, so
		// payMode keeps the value set in initData.
		cbPayModeDouzi.setChecked(true);
	}
	
	private OnClickListener backButtonClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener payButtonClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// 弹出支付成功提示框
			ConfirmButtoClickListener btnOnClickListener = new ConfirmButtoClickListener() {
				@Override
				public void OnClick() {
					// 返回支付成功结果码并关闭页面
					setResult(787);
					finish();
				}
			};
			CommonDialogConfirm commonDialogConfirm = new CommonDialogConfirm(
					v.getContext(), null, resources.getString(R.string.paysuccessfull_mode_of_payment), btnOnClickListener);
			commonDialogConfirm.show();
				
		}
	};
	
	private OnClickListener payModeChangListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// A CheckBox toggles itself before its click listener runs, so all five boxes are
			// cleared and the clicked one re-checked; this keeps exactly one ticked, and tapping
			// the ticked box again leaves it ticked instead of clearing it.
			cbPayModeDouzi.setChecked(false);
			cbPayModeShexiao.setChecked(false);
			cbPayModeYinhang.setChecked(false);
			cbPayModeZhifubao.setChecked(false);
			cbPayModeWeixin.setChecked(false);
			
			((CheckBox)v).setChecked(true);
		
			
			// Maps the clicked box's id to its mode code, e.g. tapping cb_zhifubao_mode_payment
			// sets payMode to 3; an unknown id leaves payMode unchanged.
			switch (v.getId()) {
			case R.id.cb_douzi_mode_payment:
				payMode = PAY_MOD_DOUZI;
				break;
			case R.id.cb_shexiao_mode_payment:
				payMode = PAY_MOD_SHEXIAO;
				break;
			case R.id.cb_yinhang_mode_payment:
				payMode = PAY_MOD_YINHANG;
				break;
			case R.id.cb_zhifubao_mode_payment:
				payMode = PAY_MOD_ZHIFUBAO;
				break;
			case R.id.cb_weixin_mode_payment:
				payMode = PAY_MOD_WEIXIN;
				break;
			default:
				break;
			}
		}
	};

}
