package com.obtevan.thumbcity.topic.jsonbean;

import java.util.ArrayList;

public class CommentReply {
    //interactId (String, optional): 互动动态ID ,
    public String interactId ;
    //logoUrl (String, optional): 用户头像 ,
    public String logoUrl ;
    //userId (String, optional): 用户ID ,
    public String userId ;
    //nickName (String, optional): 用户昵称 ,
    public String nickName ;
    //commentTime (String, optional): 评论时间 ,
    public String commentTime ;
    //commentText (String, optional): 评论文本 ,
    public String commentText ;
    //contentId (String, optional): 评论内容ID
    public String contentId ;

    /**
     * commentId and relationId have no field notes; they are plain strings and may be absent, like
     * the other fields.
     */
    public String commentId;

    //replyDTO (Array[subcommentreply], optional): 对评论的回复
    public ArrayList<SubCommentReply> replyDTO;
    /**
     * Every field is public and may stay null when the JSON omits it.
     */
    public String relationId;
}
