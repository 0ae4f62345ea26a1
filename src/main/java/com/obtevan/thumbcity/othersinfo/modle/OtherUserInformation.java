/*
 * Response envelope pairing a numeric status and message with one OtherUserInfo.
 */
package com.obtevan.thumbcity.othersinfo.modle;

/**根据userID 获取好友详细信息返回的JSON
 * 属性名必须和JSON 中的字段名完全一致
 **/  
public class OtherUserInformation {
	public int status;
	public String message; 
	public OtherUserInfo userInfo;
}
