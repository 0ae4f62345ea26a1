/*
 * Builds a small popup menu with one entry. Tapping that entry opens the blacklist screen for the
 * activity id given to the constructor. The popup closes after any click on its listener.
 */
package com.obtevan.thumbcity.eventadministration.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.EventBlacklistActivity;

public class EventAdminBlanName extends PopupWindow{
    private TextView tvChat;
    private Context mContext;
    private View conentView;
    private String activityid;



    public EventAdminBlanName(Context context,String acid) {
        super();
        mContext = context;
        this.activityid = acid;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.black_view, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus a background and outside touch let a tap outside the popup close it.
        setFocusable(true);
        setBackgroundDrawable(mContext.getResources().getDrawable(
                R.drawable.popup_window_bg));
        setOutsideTouchable(true);
        // Applies the size, focus and touch settings set above to the window.
        update();
        initView();
    }

    private void initView() {
        tvChat = (TextView) conentView
                .findViewById(R.id.other_user_menu_chat);
        tvChat.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.other_user_menu_chat:
                    gotoEvent();
                    break;
            }
            // Runs after the switch, so the popup is dismissed even for ids that have no case.
            dismiss();
        }
    };


    /**
     * 跳转到活动黑名单界面
     */
    protected void gotoEvent() {
        Intent intent = new Intent(mContext, EventBlacklistActivity.class);
        // The id passed to the constructor travels under the extra key "activityid".
        intent.putExtra("activityid",activityid);
        mContext.startActivity(intent);
    }
}
