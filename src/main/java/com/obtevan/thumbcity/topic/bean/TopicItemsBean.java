/*
 * Holds a list of TagItem entries in subjectLable. It is reached only through a getter and a
 * setter, which hand the list over by reference without copying it.
 */
package com.obtevan.thumbcity.topic.bean;

import com.obtevan.thumbcity.userinfo.modle.TagItem;

import java.util.ArrayList;

public class TopicItemsBean {
	private ArrayList<TagItem> subjectLable;

	public ArrayList<TagItem> getSubjectLable() {
		return subjectLable;
	}

	public void setSubjectLable(ArrayList<TagItem> subjectLable) {
		this.subjectLable = subjectLable;
	}
	
}
