/*
 * Groups one MainArticle with a list of ViceArticle entries.
 */
package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class PostDatas {
	public MainArticle mainArticle;
	public ArrayList<ViceArticle> viceArticle;
}
