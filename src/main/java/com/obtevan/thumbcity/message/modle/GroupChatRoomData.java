/*
 * Holds the identifiers and title of one group chat room in public mutable fields, each set once
 * by the constructor.
 */
package com.obtevan.thumbcity.message.modle;

public class GroupChatRoomData {
	public String jid;
	public String activityTitle;
	public String contentId;
	public String msgId;
	public String publishBy;

	public GroupChatRoomData(String jid, String actTitle, String contentId,
			String msgId, String publishBy) {
		this.jid = jid;
		this.activityTitle = actTitle;
		this.contentId = contentId;
		this.msgId = msgId;
		this.publishBy = publishBy;
	}
	
	@Override
	public String toString() {
		return "["+jid+":"+activityTitle+":"+contentId+":"+msgId+":"+publishBy+"]";
	}
}
