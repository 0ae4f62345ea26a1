/*
 * Wheel-picker dialog that lists one item per year from 2000 to 2100. It preselects the item whose
 * param value matches the string it was created with and hands the chosen param value back on
 * confirm. onCreate inflates the layout and calls init, which wires the buttons and the wheel and
 * then fills the list through getSchoolName. The wheel's selection listener keeps the current
 * choice in strSchoolSelect, and the confirm button passes it to UpdateListener before dismissing;
 * cancel dismisses without a callback.
 */
package com.obtevan.thumbcity.userinfo.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.common.userinfor.IAccountInfoManager;
import com.obtevan.thumbcity.common.util.Logger;
import com.obtevan.thumbcity.common.view.wheelview.TosAdapterView;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.userinfo.adapter.SchoolNameAdapter;
import com.obtevan.thumbcity.userinfo.modle.SchoolItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CheckInfoDiallog extends AlertDialog {
	private final static String TAG = "SchoolSelectorDialog";
	private Context mContext;
	private Resources mResources;
	
	private TextView title;
	private Button btnCancle, btnConfirm;
	private WheelView schoolSelector;
	private UpdateListener mUpdateListener;
	
	/**
	 * The adapter is given this same list instance, so refilling it and calling
	 * notifyDataSetChanged updates the wheel.
	 */
	private List<SchoolItem> listSchoolNames = new ArrayList<SchoolItem>();
	private SchoolNameAdapter nameAdapter;
	private String strSchoolSelect, strSchoolCodeSelect;
	
	private IAccountInfoManager userInforManager;
	private String strSchool;
	private Gson gson;
    
	public CheckInfoDiallog(Context context,String strSchool ,UpdateListener updateListener) {
		super(context, R.style.dialog_notitle_transparent);
		
		this.strSchool = strSchool;
		mContext = context;
		mUpdateListener = updateListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_select_school);
		init();
	}
	
	private void init() {
		gson = new Gson();
		mResources = mContext.getResources();
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		title = (TextView) findViewById(R.id.userinfo_selectschool_title);
		btnCancle = (Button) findViewById(R.id.userinfo_selectschool_cancle);
		btnConfirm = (Button) findViewById(R.id.userinfo_selectschool_confirm);
		schoolSelector = (WheelView) findViewById(R.id.userinfo_selectschool_wheelview);
		
		btnCancle.setOnClickListener(mClickListener);
		btnConfirm.setOnClickListener(mClickListener);
		
		nameAdapter = new SchoolNameAdapter(mContext, listSchoolNames);
		schoolSelector.setAdapter(nameAdapter);
		schoolSelector.setScrollCycle(false);
		schoolSelector.setUnselectedAlpha(0.5f);
		schoolSelector.setOnItemSelectedListener(mListener);
		getSchoolName();
    }
	
	/**
	 * Returns 0 when strSchool is null or empty, or when nothing matches. The scan covers only
	 * indexes 15 to 99, which are the items built for 2015 through 2099; for example, a match on
	 * the item at index 18 returns 18.
	 */
	private int getSelectSchoolIndex() {
		int ret = 0;
		if(strSchool==null||strSchool.length()==0){
			 ret=0;
		}else{
		for(int i = 15; i < 100; i++) {
			if(strSchool.equals(listSchoolNames.get(i).getparamValue())) {
				ret = i;
				break;
			}	
		}
	}
	 return ret;
	} 
	
	
	
	/**
	 * Clears the list before refilling it, so it holds exactly 101 items. The selection is made
	 * only after the adapter is notified, so the index refers to the new items.
	 */
	private void getSchoolName() {
		title.setText("请选择入学时间");
			listSchoolNames.clear();
			// one entry per year from 2000 to 2100
			for(int i = 0; i < (2100 - 2000+1); i++) {
				SchoolItem schoolItem = new SchoolItem("", i+"", "", "", (2000 + i)+"", "");
				listSchoolNames.add(schoolItem);
			}
			
			nameAdapter.notifyDataSetChanged();
			schoolSelector.setSelection(getSelectSchoolIndex(), true);
	}
	
	
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			// Records both the param value and the code of the centred item; only the value is
			// passed out on confirm.
			strSchoolSelect = listSchoolNames.get(position).getparamValue();
			strSchoolCodeSelect = listSchoolNames.get(position).getparamCode();
			Logger.d(TAG, "SELECT:" + strSchoolSelect+":" +strSchoolCodeSelect);
		}
		
		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
			// Nothing to do for now!
		}
	};
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.userinfo_selectschool_cancle:
				dismiss();
				break;
			case R.id.userinfo_selectschool_confirm:
				// strSchoolSelect stays null until onItemSelected has run, and whatever value it
				// holds is what the listener receives.
				if(mUpdateListener != null) {
					mUpdateListener.onUpdate(strSchoolSelect);
				}
				dismiss();
				break;
			default:break;
			}
		}
	};
	
	public interface UpdateListener {
		void onUpdate(String school);
	}
}
