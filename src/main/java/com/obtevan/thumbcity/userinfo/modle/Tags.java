/*
 * Wraps the list of TagItem entries that TagsView lays out as buttons.
 */
package com.obtevan.thumbcity.userinfo.modle;

import java.util.ArrayList;

//标签实体类
public class Tags {
	private ArrayList<TagItem> activeLable;
	 public ArrayList<TagItem> getactiveLable()
	 {
		 return activeLable;
	 }
	 public void setactiveLable(ArrayList<TagItem> value)
	 {
		 activeLable = value;
	 }
}
