package com.obtevan.thumbcity.topic.jsonbean;

/**
 * isPart has no field note; like status, it is a string.
 */
public class PostDetailItem {
    //status (String, optional): 返回码
    public String status;
    //mainDTO (designermain, optional): 首帖信息
    public PostDatas mainDTO;
    public String isPart;
}
