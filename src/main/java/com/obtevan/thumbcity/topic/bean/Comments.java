/*
 * Holds one comment on an article: author, text, time and ids, with its replies kept as a ReplyDTO
 * list.
 */
package com.obtevan.thumbcity.topic.bean;

import java.util.List;

public class Comments {
    public String logoUrl;
    public String userId;
    public String nickName;
    public String commentTime;
    public List<ReplyDTO> replyDTO;
    public String commentId;
    public String commentText;      //评论内容
    public String interactId;
    public String contentId;
    public String relationId;
}
