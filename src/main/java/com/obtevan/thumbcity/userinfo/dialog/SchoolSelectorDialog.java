/*
 * Shows a dialog that fetches the active schools from a server, lists them in a wheel picker with
 * the given school preselected, and sends the chosen school's code back when the user confirms.
 * onCreate calls init, which wires the views and adapter and then calls getSchoolName; that
 * request's handler fills the list shared with the adapter and moves the wheel. The selection
 * listener keeps the chosen value and code in fields, and the confirm button sends that code
 * through saveSelectSchool. The save handler shows the server's message in the title, and on
 * status 1 it notifies the UpdateListener and closes the dialog.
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
import com.obtevan.thumbcity.common.util.httputil.HttpApi;
import com.obtevan.thumbcity.common.util.httputil.HttpGetAsyncTask;
import com.obtevan.thumbcity.common.view.wheelview.TosAdapterView;
import com.obtevan.thumbcity.common.view.wheelview.WheelView;
import com.obtevan.thumbcity.userinfo.adapter.SchoolNameAdapter;
import com.obtevan.thumbcity.userinfo.modle.SchoolItem;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSelectorDialog extends AlertDialog{
	private final static String TAG = "SchoolSelectorDialog";
	private Context mContext;
	private Resources mResources;
	private UpdateListener mUpdateListener;
	private IAccountInfoManager userInforManager;
	
	private Gson gson;
	/**
	 * Set only by the wheel's selection listener; the code is what confirm sends, and both stay
	 * null until a selection is reported.
	 */
	private String strSchoolSelect;
	private String strSchoolCodeSelect;
	/**
	 * School value to preselect, compared against each item's paramValue.
	 */
	private String strSchool;
	
	private TextView title;
	private WheelView schoolSelector;
	private SchoolNameAdapter nameAdapter;
	/**
	 * The adapter holds this same list, so the response handler clears and refills it in place
	 * rather than replacing it.
	 */
	private List<SchoolItem> listSchoolNames = new ArrayList<SchoolItem>();
	private Button btnCancle;
	private Button btnConfirm;
	
	
	/**
	 * Only stores arguments; views and the first request wait until onCreate.
	 */
	public SchoolSelectorDialog(Context context, String strSchool, UpdateListener updateListener){
		super(context,R.style.dialog_notitle_transparent);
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

	private void init(){
		
		gson = new Gson();
		mResources = mContext.getResources();
		ApplicationSys.getInstance();
		userInforManager = ApplicationSys.userInforManager;
		title = (TextView)findViewById(R.id.userinfo_selectschool_title);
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
		// Runs after the adapter is attached, so the response handler can refresh it.
		getSchoolName();
	}
	
	private TosAdapterView.OnItemSelectedListener mListener=new TosAdapterView.OnItemSelectedListener() {
		
		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {
			
		}
		
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			// Position indexes listSchoolNames, the list the adapter displays.
			strSchoolSelect = listSchoolNames.get(position).getparamValue();
			strSchoolCodeSelect = listSchoolNames.get(position).getparamCode();
			Logger.d(TAG, "SELECT:"+ strSchoolSelect+":"+strSchoolCodeSelect);
		}
	};
	
	/**
	 * Returns the index of the first item whose paramValue equals strSchool, otherwise 0; e.g.
	 * strSchool "B" over [A, B, C] gives 1, while null, empty, unmatched or an empty list gives 0.
	 */
	private int getSelectSchoolIndex(){
		int index = 0;
		if (strSchool ==null || strSchool.length()==0 || listSchoolNames.size()==0) {
			return index;
		}
		for (int i = 0; i < listSchoolNames.size(); i++) {
			if (strSchool.equals(listSchoolNames.get(i).getparamValue())) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	public interface UpdateListener{
		public void onUpdate();
	}
	
	private HttpGetAsyncTask.ResultHandler resultHandlerSchoolName = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			JSONArray arraySchoolNames = null;
			try {
				// A null result leaves the current list and selection unchanged.
				if (result!=null) {
					JSONObject resultObj = new JSONObject(result);
					arraySchoolNames = resultObj.getJSONArray("activeSchool");
					// Cleared first so a repeated response replaces entries instead of appending
					// duplicates.
					listSchoolNames.clear();
					for (int i = 0; i < arraySchoolNames.length(); i++) {
						JSONObject schoolName = arraySchoolNames.getJSONObject(i);
						// getString throws JSONException on a missing key, which skips the refresh
						// and selection below.
						SchoolItem item = new SchoolItem(schoolName.getString("description"), schoolName.getString("paramCode"), schoolName.getString("paramId"), schoolName.getString("paramType"), schoolName.getString("paramValue"), schoolName.getString("typeName"));
						listSchoolNames.add(item);
					}
					nameAdapter.notifyDataSetChanged();
					// Moves the wheel to the preselected school once the new items are visible.
					schoolSelector.setSelection(getSelectSchoolIndex(), true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private void getSchoolName() {
		Map<String, String> params = new HashMap<String, String> ();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		// Builds a GET URL from the endpoint plus the user id and key from the account manager.
		String url = HttpApi.wrapGetParameter("http://app.campus-portal.example/mobile/ios/bbgo/activeSchool.do", params, "UTF-8");
		new HttpGetAsyncTask(resultHandlerSchoolName).execute(url);
		Logger.d(TAG, "url:" + url);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_selectschool_cancle:
				dismiss();
				break;
			case R.id.userinfo_selectschool_confirm:
				saveSelectSchool();
				break;
			}
		}

	};
	
	private HttpGetAsyncTask.ResultHandler resultHandlerSaveSelect = new HttpGetAsyncTask.ResultHandler() {
		
		@Override
		public void handleResult(String result) {
			// Defaults make a null or unparseable response show the retry text and keep the dialog
			// open.
			int statuCode = 0;
			String msg = mResources.getString(R.string.userinfo_mainpage_retry);
			try {
				if (result!=null) {
					JSONObject resultObj = new JSONObject(result);
					// optInt yields 0 when "status" is absent, so only an explicit 1 counts as
					// success.
					statuCode = resultObj.optInt("status");
					msg = resultObj.optString("message");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The message is written to the title in every case, including just before dismissing
			// on success.
			title.setText(msg);
			if (statuCode==1) {
				if (mUpdateListener != null) {
					mUpdateListener.onUpdate();
				}
				dismiss();
			}
		}
	};
	
	private void saveSelectSchool() {
		Map<String, String> params = new HashMap<String, String> ();
		params.put("userId", userInforManager.getUserId());
		params.put("key", userInforManager.getKey());
		// Holds the code last reported by the selection listener, or null if none was reported.
		params.put("paramCode", strSchoolCodeSelect);
		String url = HttpApi.wrapGetParameter("http://app.campus-portal.example/mobile/ios/bbgo/saveSchool.do", params, "UTF-8");
		new HttpGetAsyncTask(resultHandlerSaveSelect).execute(url);
		Logger.d(TAG, "url:" + url);
	}
	

}
