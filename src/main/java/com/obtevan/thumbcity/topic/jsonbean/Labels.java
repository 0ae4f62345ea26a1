package com.obtevan.thumbcity.topic.jsonbean;

/**
 * Label attached to a topic or activity; moduleType tells which of the two the targetId points at.
 */
public class Labels {
    //labelId (String, optional): 标签ID ,
    public String labelId ;
    //targetId (String, optional): 对应ID ,
    public String targetId;
    //labelType (String, optional): 标签类型 ,
    public String labelType;
    //labelValue (String, optional): 标签值 ,
    public String labelValue;
    //labelCode (String, optional): 标签描述 ,
    public String labelCode;
    //moduleType (String, optional): 模块类型 10001：话题 10002：活动 ,
    public String moduleType;
    //createdBy (String, optional): 创建人 ,
    public String createdBy;
    //updatedBy (String, optional): 最后修改人
    public String updatedBy;
}
