/*
 * Holds references to the child views of one list row, each looked up by id once in the
 * constructor, so an adapter can reuse them instead of searching the row on every bind.
 */
package com.obtevan.thumbcity.event.viewholder;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;

public class ViewHolderAll {
	public RelativeLayout jumpactivitytype;
	public TextView recometextview,toviewtextview;
	public ImageView recomImage,toviewimag;
	//控件
	public HorizontalScrollView horizontalScrollView;
	public LinearLayout linearLayout;
	public RoundImageView roundImage;
	public ImageView image_horizontal;
	/**
	 * Expects the inflated row layout; an id missing from it leaves that field null.
	 */
	public ViewHolderAll(View view){
		jumpactivitytype = (RelativeLayout) view.findViewById(R.id.jumpactivitytype);
		recometextview = (TextView) view.findViewById(R.id.recometextview);
		toviewtextview = (TextView) view.findViewById(R.id.toviewtextview);
		toviewimag = (ImageView) view.findViewById(R.id.toviewimag);
		recomImage = (ImageView) view.findViewById(R.id.recomImage);
		horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalscrollview_item);
		linearLayout = (LinearLayout) view.findViewById(R.id.horizontalscrollview_item_linearlayout);
		// Uses the same id as recomImage, so both fields point at one view, typed as ImageView and
		// as RoundImageView.
		roundImage = (RoundImageView) view.findViewById(R.id.recomImage);
	}
}
