/*
 * Caches the child views of one event list row, found by id once in the constructor, so an adapter
 * can set their text, images and click handling without searching the row each time it binds it.
 * The holder only keeps references and does no work of its own after construction.
 */
package com.obtevan.thumbcity.event.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.view.RoundImageView;

public class ViewHolderMain {

	public ImageView imageview;
	public TextView tv_title,textaddrss,textviewtiem;
	public TextView text_new,textnew,eventMroeTv,eventTypeName;
	public Button btOne;
	public TextView textviewtype,textview_tiem;
	public LinearLayout content;
	public RelativeLayout eventTitleRel;
	public TextView textold;
	public RelativeLayout relative_imagview;
	public RoundImageView roundImage_network,recomIv;
	public TextView canYuTv,shouCangTv;
	/**
	 * Each id must name a view of the declared type in the passed row, or the cast throws; an id
	 * absent from the layout leaves its field null. tv_title is bound to the view whose id is
	 * text_city.
	 */
	public ViewHolderMain(View view){
		imageview = (ImageView) view.findViewById(R.id.imageview);
		tv_title = (TextView) view.findViewById(R.id.text_city);
		textaddrss = (TextView) view.findViewById(R.id.textaddrss);
		textviewtiem= (TextView) view.findViewById(R.id.textviewtiem);
		textnew= (TextView) view.findViewById(R.id.textnew);
		btOne=(Button)view.findViewById(R.id.button1);
		textviewtype= (TextView) view.findViewById(R.id.textviewtype);
		content = (LinearLayout) view.findViewById(R.id.ll_content);
		textview_tiem = (TextView) view.findViewById(R.id.textview_tiem);
		relative_imagview = (RelativeLayout) view.findViewById(R.id.relative_imagview);
		roundImage_network = (RoundImageView) view.findViewById(R.id.roundImage_network);
		shouCangTv = (TextView) view.findViewById(R.id.shou_cang_tv);
		canYuTv = (TextView) view.findViewById(R.id.can_yu_tv);
		eventTitleRel =(RelativeLayout) view.findViewById(R.id.event_title_rel);
		recomIv = (RoundImageView) view.findViewById(R.id.recom_iv);
		eventTypeName = (TextView) view.findViewById(R.id.event_type_name);
		eventMroeTv= (TextView) view.findViewById(R.id.event_mroe_tv);
	}
}
