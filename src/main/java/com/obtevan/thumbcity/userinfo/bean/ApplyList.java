/*
 * Plain data holder for one friend request entry, with every field kept as a string.
 */
package com.obtevan.thumbcity.userinfo.bean;

public class ApplyList {
    public String applyId;    
    public String nickName;  
    public String logoUrl;  
    public String targetId;   
    public String userId;   
    public String message;
    public String deleteFlag;
}
