/*
 * Shows a screen built from the activity_selectimg layout, adding nothing to the base activity's
 * creation step except setting that layout.
 */
package com.obtevan.thumbcity.topic.activity;

import android.os.Bundle;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.base.BaseActivity;

public class PublishedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectimg);
    }

}
