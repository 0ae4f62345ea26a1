/*
 * Wheel-picker dialog that offers study lengths of two to eight years and starts on the third
 * entry. init fills the list, binds it to the wheel and schedules the default selection. Each
 * selection change stores the item text in strSelect. Confirm calls IUpdateListener.onUpdate()
 * with no argument and then dismisses, so the caller reads the choice through getSelectedText from
 * inside that callback.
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
import com.obtevan.thumbcity.common.view.wheelview.TosAdapterView;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.userinfo.adapter.TextItemAdapter;
import com.obtevan.thumbcity.userinfo.interfaces.IUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class EductionalSystmeSelectorDialog extends AlertDialog {
	private final static String TAG = "SchoolSelectorDialog";
	/**
	 * This is an index into list, so 2 selects the third entry, "4年".
	 */
	private static final int DEFAULT_TYPE = 2;
	private Context mContext;
	private Resources mResources;
	
	private TextView title;
	private Button btnCancle, btnConfirm;
	private WheelView schoolSelector;
	private IUpdateListener mUpdateListener;
	
	private List<String> list = new ArrayList<String>();
	private TextItemAdapter nameAdapter;
	private String strSelect;

	public EductionalSystmeSelectorDialog(Context context, IUpdateListener listener) {
		super(context, R.style.dialog_notitle_transparent);
		mContext = context;
		mUpdateListener = listener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_select_school);
		init();
	}
	
	private void init() {
		mResources = mContext.getResources();
		
		title = (TextView) findViewById(R.id.userinfo_selectschool_title);
		btnCancle = (Button) findViewById(R.id.userinfo_selectschool_cancle);
		btnConfirm = (Button) findViewById(R.id.userinfo_selectschool_confirm);
		schoolSelector = (WheelView) findViewById(R.id.userinfo_selectschool_wheelview);
		
		title.setText(R.string.userinfo_auth_selecte_edusys);
		btnCancle.setOnClickListener(mClickListener);
		btnConfirm.setOnClickListener(mClickListener);
		
		// The items are appended rather than replaced, so the list holds seven entries only if
		// init runs once per dialog instance.
		list.add("2年");
		list.add("3年");
		list.add("4年");
		list.add("5年");
		list.add("6年");
		list.add("7年");
		list.add("8年");
		nameAdapter = new TextItemAdapter(mContext, list);
		schoolSelector.setAdapter(nameAdapter);
		schoolSelector.setScrollCycle(false);
		schoolSelector.setUnselectedAlpha(0.5f);
		schoolSelector.setOnItemSelectedListener(mListener);
		// Posting defers the selection until the wheel's queued message runs, which is after init
		// and onCreate have returned.
		schoolSelector.post(new Runnable() {
			
			@Override
			public void run() {
				schoolSelector.setSelection(DEFAULT_TYPE);
			}
		});
	}
	
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
			strSelect = list.get(position);
		}
		
		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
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
				// Called without a null check, so the dialog must be constructed with a non-null
				// listener before confirm is pressed.
				mUpdateListener.onUpdate();
				dismiss();
				break;
			default:break;
			}
		}
	};
	
	/**
	 * Returns null until a selection event has fired.
	 */
	public String getSelectedText() {
		return strSelect;
	}
}
