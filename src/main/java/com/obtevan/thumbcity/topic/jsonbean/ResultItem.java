package com.obtevan.thumbcity.topic.jsonbean;

/**
 * Group search hit. Paging fields are strings here, so they need parsing.
 */
public class ResultItem {
	public String subjectId;// (String, optional): 群ID ,
	public String subjectName;// (String, optional): 群名称 ,
	public String photoPoster;// (String, optional): 群头像 ,
	public String totalReadNum;// (String, optional): 浏览数 ,
	public String contentId;
	public String detail;
	public String doCount;
	public String nickName;
	public String pageNo;
	public String pageSize;
	public String partNum;
	public String queryAll;
	public String roleName;
	public String rows;
	public String startIndex;
}
