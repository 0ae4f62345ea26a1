/*
 * Turns one comment JSON object into display fields and binds them, with its replies, into a row
 * of the comment list adapter. The constructor copies the scalar fields, reformats the time and
 * collects each reply as a small string map. initReplyRegion runs on every bind: with more than
 * two replies it shows two or all of them, depending on isExpanded. Because isExpanded lives on
 * the item, a recycled row shows the same state when rebound. The toggle listener redraws the
 * reply text and flips that flag.
 */
package com.obtevan.thumbcity.comment.modle;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.comment.adapter.CommentsAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: CommentItem.java
 * @Description:评论的条目内容包装
 */
public class CommentItem {

	private int commentId;
	private String commentText;
	private String commentTime;
	private int contentId;
	private String interactId;
	private String logoUrl;
	/**
	 * Per-item state, so each comment keeps its own expanded or collapsed replies whichever row
	 * view shows it.
	 */
	private boolean isExpanded = false;//标志当前评论的回复内容是否为展开状态
	private String nickName;
	private int relationId;
	private String userId;
	/**
	 * Reply maps with the keys interactId, nickName, replyText and replyTime; never null after
	 * construction, possibly empty.
	 */
	private List<Map<String, String>> list;
	public CommentItem(JSONObject jo){
		// optInt yields 0 and optString yields an empty string for missing keys, so absent fields
		// never throw here.
		this.commentId = jo.optInt("commentId");
		this.commentText = jo.optString("commentText");
		this.commentTime =getFormatDate(jo.optString("commentTime"));
		this.contentId = jo.optInt("contentId");
		this.interactId = jo.optString("interactId");
		// The JSON value is only the photo id; it is appended to a fixed download address to form
		// the image URL.
		this.logoUrl = "http://app.service.example/mobile/ios/user/photoDown.do?phid="+ jo.optString("logoUrl");
		this.nickName = jo.optString("nickName");
		this.relationId = jo.optInt("relationId");
		this.userId = jo.optString("userId");
		list = new ArrayList<Map<String, String>>();
		JSONArray array = jo.optJSONArray("replyDTO");
		if(array != null){
			for(int i = 0; i < array.length(); i++){
				// Each array element is cast straight to JSONObject, so a non-object element fails
				// the cast.
				JSONObject replyOBJ = (JSONObject) array.opt(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("interactId", replyOBJ.optString("interactId"));
				map.put("nickName", replyOBJ.optString("nickName"));
				map.put("replyText", replyOBJ.optString("replyText"));
				map.put("replyTime", replyOBJ.optString("replyTime"));
				this.list.add(map);
			}
		}
	}
	
	public String getLogoURL(){
		return this.logoUrl;
	}
	
	public String getNickName(){
		return this.nickName;
	}
	
	public String getCommentText() {
		return commentText;
	}
	
	public String getCommentTime() {
		return commentTime;
	}
	
	public String getInteractId(){
		return this.interactId;
	}
	
	public List<Map<String, String>> getReplys(){
		return this.list;
	}
	
	public String getUserId(){
		return userId;
	}
	
	/**
	 * 设置回复内容，length为显示的条数，-1表示全部显示
	 */
	private void setReplyText(Context context,TextView tv,int length){
		tv.setText("");
		for(int i = 0; i < list.size(); i++){
			// A length of -1 disables the cut-off; with 5 replies and length 2, only indexes 0 and
			// 1 are written.
			if(length != -1){
				if(i>=length){
					break;
				}
			}
			// A newline goes before every reply except the first, so each reply sits on its own
			// line with no trailing newline.
			if(i != 0){
				tv.append("\n");
			}
			Map<String, String> map = list.get(i);
			String name = map.get("nickName");
			String replyText = map.get("replyText");
			  /*
	           * style 可以边色等 多种格式，
	           * 这里只用了一种前景色（字体颜色）
	           */
	          ForegroundColorSpan styleYELLOW = new ForegroundColorSpan(
	          		context.getResources().getColor(
	          		R.color.comment_replyname_color));//回复人昵称高亮颜色
	          
	          ForegroundColorSpan styleGRAY = new ForegroundColorSpan(
	         		context.getResources().getColor(
	         		R.color.comment_text_color));//回复人内容颜色
	      
	          /* SpannableString用于处理字符格式 */
	         SpannableString sp_name = new SpannableString(name+"：");
	         // The nickname plus a full-width colon is tinted with the reply-name colour, and the
	         // reply body with the comment-text colour.
	         sp_name.setSpan(	//设置第i份文字的前景色(style样式)
	                  styleYELLOW,    //style
	                  0,             //start
	                  sp_name.length(),            //end
	                  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	         
	          /* 对TextView赋值 */
	          SpannableString sp_text = new SpannableString(replyText);
	          sp_text.setSpan(styleGRAY,0,sp_text.length(),
	                  Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	          
			// append keeps the spans, so the colours survive into the TextView.
			tv.append(sp_name);
			tv.append(sp_text);
		}
	}
	
	public void initReplyRegion(CommentsAdapter.ViewHolder vh, Context context){
		if(list != null){
			if(list.size() != 0){
				vh.replyContainer.setVisibility(View.VISIBLE);
				// Two replies or fewer always show in full with the toggle hidden; only longer
				// threads can collapse.
				if(list.size() > 2){
					if(isExpanded){
						setReplyText(context,vh.reply,-1);
						vh.optreply.setVisibility(View.VISIBLE);
						vh.optreply.setText(context.getResources().getString(R.string.shrinkreply_comments));
					}else{
						setReplyText(context,vh.reply,2);
						vh.optreply.setVisibility(View.VISIBLE);
						vh.optreply.setText(context.getResources().getString(R.string.expandreply_comments));
					}
					// The toggle's tag holds the reply TextView, which lets the shared listener
					// find which text to rewrite.
					vh.optreply.setTag(vh.reply);
					vh.optreply.setOnClickListener(optReplyListener);
				}else{
					setReplyText(context,vh.reply,-1);
					vh.optreply.setVisibility(View.GONE);
				}
			}else{
				// No replies hides the whole reply area, so a recycled row does not show an
				// earlier comment's replies.
				vh.replyContainer.setVisibility(View.GONE);
			}			
		}
	}
	
	private View.OnClickListener optReplyListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			TextView btn = (TextView) v;
			TextView et = (TextView) btn.getTag();
			// Redraws the opposite of the current state, then flips isExpanded on the last line so
			// later binds match.
			if(isExpanded){
				setReplyText(v.getContext(),et,2);
				btn.setText(btn.getContext().getResources().getString(R.string.expandreply_comments));
			}else{
				setReplyText(v.getContext(),et,-1);
				btn.setText(btn.getContext().getResources().getString(R.string.shrinkreply_comments));
			}
			isExpanded = !isExpanded;
		}
	};
	
	private String getFormatDate(String old)
	{
	    String newStr = "";
	    // Input must match this pattern; the output drops the seconds and uses year, month and day
	    // markers.
	    SimpleDateFormat oldformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    SimpleDateFormat newformat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	    try {
	        Date tempDate = oldformat.parse(old);
	        newStr = newformat.format(tempDate);
	    } catch (ParseException e) {
	        // On a parse failure the empty string is kept, so the comment shows no time.
	        e.printStackTrace();
	    }
	    return newStr;
	}

}
