package com.obtevan.thumbcity.topic.jsonbean;

/**
 * Reply to a comment; it carries no user id, only a nickname.
 */
public class SubCommentReply {
    //interactId (String, optional): 互动动态ID ,
    public String interactId ;
    //replyTime (String, optional): 评论时间 ,
    public String replyTime ;
    //replyText (String, optional): 评论文本 ,
    public String replyText ;
    //nickName (String, optional): 用户昵称
    public String nickName ;
}
