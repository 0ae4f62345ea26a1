/*
 * Inflates the common title bar layout into this RelativeLayout. Its back button, menu icon, text
 * menu and title are exposed as public fields for the hosting screen to configure. Only the
 * one-argument constructor exists, so the bar is created in code rather than from XML attributes.
 */
package com.obtevan.thumbcity.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;

/**
 * 标题栏
 * 
 * 
 */
public class CommonTitleBar extends RelativeLayout {

    public ImageButton btnBack;
    public ImageButton btnMenu;
    public TextView btnTextMenu;
    public TextView tvTitle;

    public CommonTitleBar(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this with true makes the layout's views children of the bar, so the lookups
        // below find them.
        View view = inflater.inflate(R.layout.common_title_bar, this, true);
        btnBack = (ImageButton) view.findViewById(R.id.btn_back_titlebar);
        btnMenu = (ImageButton) view.findViewById(R.id.btn_go_titlebar);
        btnTextMenu = (TextView) view.findViewById(R.id.tv_done_titlebar);
        tvTitle = (TextView) view.findViewById(R.id.tv_title_titlebar);
    }

    public void showNotice(String msg) {

        AnimationUtils.loadAnimation(getContext(), R.anim.from_up_to_dowm_then_up);
    }
}
