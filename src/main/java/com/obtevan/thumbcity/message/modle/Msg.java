/*
 * Represents one chat message and converts it between wire formats: analyseMsgBody reads a JSON
 * body, analyseMsgBodySystem reads an underscore-delimited system text, and toJson writes the JSON
 * form back using the same key constants. Every field starts from a non-null default and each
 * setter ignores null, so a parse that stops early leaves the remaining fields at those defaults.
 * isNewTopicReply runs the system parser to decide whether a raw body is a topic reply notice.
 */
package com.obtevan.thumbcity.message.modle;

import android.util.Log;

import com.obtevan.thumbcity.common.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class Msg {
	
	/**
	 * Values of the msgType key; a JSON body without that key is read as private.
	 */
	public static final String MSGTYPE = "msgType";
	public static final String MSG_TYPE_GROUP = "G";
	public static final String MSG_TYPE_PRIVATE = "P";
	public static final String MSG_TYPE_SYSTEM = "S";
	public static final String MSG_TYPE_TOPICGROUP = "T";
	
	/**
	 * JSON key names shared by analyseMsgBody and toJson, which keeps reading and writing in step.
	 */
	public static final String MSG = "content";
	public static final String CONTENTID = "contentId";
	public static final String ACTID = "actId";
	public static final String ACTTITLE = "actTitle";
	public static final String TIME = "sendDate";
	public static final String NICKNAME = "nickName";
	public static final String LOGOID = "logoId";
	public static final String USERID = "userId";
	public static final String PUBLISHBY = "publishBy";
	public static final String MSGID = "msgId";
	public static final String ISNOTICE = "isNotice";
	/**
	 * A system message body begins with this text instead of being JSON.
	 */
	public static final String SYSTEM_MSG_FLAG = "groupId";

	/**
	 * Values of isNotice, plus the user id given to every system message.
	 */
	public static final String MSGID_TYPE_ISNOTICE = "Y";
	public static final String MSGID_TYPE_NOTNOTICE = "N";
	public static final String MSGID_TYPE_ADMIN = "admin";
	
	public Msg(){
		
	}

	/**
	 * Assigns the fields directly, bypassing the setters' null checks, so a null passed here stays
	 * in its field.
	 */
	public Msg(String msg, String contentId, String actId, String actTitle,
			String time, String nickName, String logoId, String userId) {
		super();
		this.msg = msg;
		this.contentId = contentId;
		this.actId = actId;
		this.actTitle = actTitle;
		this.time = time;
		this.nickName = nickName;
		this.logoId = logoId;
		this.userId = userId;
	}

	public String getTime() {
		return time;
	}

	/**
	 * Like every setter in this class, a null argument leaves the current value untouched.
	 */
	public void setTime(String time) {
		if (time != null) {
			this.time = time;
		}
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		if (msg != null) {
			this.msg = msg;
		}
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		if (contentId != null) {
			this.contentId = contentId;
		}
	}

	public String getActId() {
		return actId;
	}

	public void setActId(String actId) {
		if (actId != null) {
			this.actId = actId;
		}
	}

	public String getNickName() {
		return nickName;
	}

	public void setNikName(String nic) {
		if (nic != null) {
			this.nickName = nic;
		}
	}

	public String getLogoId() {
		return logoId;
	}

	public void setLogoId(String logoid) {
		if (logoid != null) {
			this.logoId = logoid;
		}
	}

	public String getActTitle() {
		return actTitle;
	}

	public void setActTitle(String actTitle) {
		if (actTitle != null) {
			this.actTitle = actTitle;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUseId(String userId) {
		if (userId != null) {
			this.userId = userId;
		}
	}

	public String getPublishBy() {
		return publishBy;
	}

	public void setPublishBy(String s) {
		if (s != null) {
			this.publishBy = s;
		}
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		if (msgId != null) {
			this.msgId = msgId;
		}
	}

	public String getIsNotice() {
		return isNotice;
	}

	public void setIsNotice(String isNotice) {
		if (isNotice != null) {
			this.isNotice = isNotice;
		}
	}

	public String getIsKick() {
		return isKick;
	}

	public void setIsKick(String isKick) {
		if (isKick != null) {
			this.isKick = isKick;
		}
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		if (msgType != null) {
			this.msgType = msgType;
		}
	}

	/**
	 * Defaults that survive when a parsed message lacks a field: logoId "0", isNotice and isKick
	 * "N", and a private msgType.
	 */
	String msg = "";
	String contentId = "";
	String actId = "";
	String actTitle = "";
	String time = "";
	String nickName = "";
	String logoId = "0";
	String userId = "";
	String publishBy = "";
	String msgId = "";
	String isNotice = "N";
	String isKick = "N";
	String msgType = MSG_TYPE_PRIVATE;

	@Override
	public String toString() {
		return "Msg [msg=" + msg + ", contentId=" + contentId + ", actId="
				+ actId + ", actTitle=" + actTitle + ", time=" + time
				+ ", nickName=" + nickName + ", userId=" + userId + ", logoId="
				+ logoId + ", publishBy=" + publishBy + "," + "msgId=" + msgId
				+ ", isNotice=" + isNotice + "," + "msgType=" + msgType + "]";
	}

	/**
	 * Builds a Msg from a JSON body; it never throws a JSONException to the caller and always
	 * returns an object.
	 */
	public static Msg analyseMsgBody(String data) {
		Msg msg = new Msg();
		JSONObject jsonObject = null;
		try {
			try {
				jsonObject = new JSONObject(data);
				// getString throws on a missing key, so the fields read after the first missing
				// one keep their defaults while the earlier ones stay set.
				msg.setMsg(jsonObject.getString(Msg.MSG));
				msg.setContentId(jsonObject.getString(Msg.CONTENTID));
				msg.setActId(jsonObject.getString(Msg.ACTID));
				msg.setActTitle(jsonObject.getString(Msg.ACTTITLE));
				msg.setTime(jsonObject.getString(Msg.TIME));
				msg.setNikName(jsonObject.getString(Msg.NICKNAME));
				msg.setLogoId(jsonObject.getString(Msg.LOGOID));
				msg.setUseId(jsonObject.getString(Msg.USERID));
				msg.setPublishBy(jsonObject.getString(Msg.PUBLISHBY));
				msg.setMsgId(jsonObject.getString(Msg.MSGID));
				// Optional keys: a missing msgType means private and a missing isNotice means not
				// a notice.
				msg.setMsgType(jsonObject.optString(Msg.MSGTYPE, MSG_TYPE_PRIVATE));
				msg.setIsNotice(jsonObject.optString(Msg.ISNOTICE, MSGID_TYPE_NOTNOTICE));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} finally {

			// Returning from finally hands back the partly filled or default Msg whatever happened
			// above; text that is not JSON yields all defaults.
			return msg;
		}
	}

	/**
	 * Expects a non-null string. Only a body starting with "groupId" whose value at position 7
	 * equals "reply" counts; a shorter body leaves isKick at "N" and gives false.
	 */
	public static boolean isNewTopicReply(String data) {
		if (data.startsWith(Msg.SYSTEM_MSG_FLAG)) {
			Msg msg = Msg.analyseMsgBodySystem(data);
			if (msg.getIsKick().equals("reply")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Fields are found by position after splitting on underscores: positions 1, 3, 5, 7 and 9
	 * carry the values and the even positions their labels, so the values themselves must not
	 * contain underscores or later fields move.
	 */
	public static Msg analyseMsgBodySystem(String data) {
		// groupId_1_actTitle_中国梦：我们的梦_msg_希望我们未来更美好！_isKick_nonreply_sendTime_2014-04-15
		// 17:52:27

		Logger.d("Msg","data:" + data);
		Msg msg = new Msg();
		String[] values = data.split("_");
		msg.setActId(valueAt(values, 1));
		msg.setActTitle(valueAt(values, 3));
		msg.setMsg(valueAt(values, 5));
		msg.setTime(valueAt(values, 9));
		// Sender fields are fixed for system messages, with the admin user id.
		msg.setNikName("系统消息");
		msg.setUseId(MSGID_TYPE_ADMIN);
		msg.setIsKick(valueAt(values, 7));
		msg.setMsgType(MSG_TYPE_SYSTEM);

		return msg;
	}

	/**
	 * Returns null past the end of the array, which the null-ignoring setters turn into keeping
	 * the default.
	 */
	private static String valueAt(String[] values, int index) {
		return index < values.length ? values[index] : null;
	}

	/**
	 * Writes each field under the keys analyseMsgBody reads; returns an empty string if building
	 * the JSON fails.
	 */
	public static String toJson(Msg msg) {
		JSONObject jsonObject = new JSONObject();
		String jsonstr = "";
		try {
			// Concatenating "" turns a null field into the text "null" for these four keys.
			jsonObject.put(Msg.MSG, msg.getMsg() + "");
			jsonObject.put(Msg.ACTID, msg.getActId() + "");
			jsonObject.put(Msg.ACTTITLE, msg.getActTitle() + "");
			jsonObject.put(Msg.CONTENTID, msg.getContentId() + "");
			jsonObject.put(Msg.TIME, msg.getTime());
			jsonObject.put(Msg.NICKNAME, msg.getNickName());
			jsonObject.put(Msg.LOGOID, msg.getLogoId());
			jsonObject.put(Msg.USERID, msg.getUserId());
			jsonObject.put(Msg.PUBLISHBY, msg.publishBy);
			jsonObject.put(Msg.MSGID, msg.msgId);
			jsonObject.put(Msg.ISNOTICE, msg.isNotice);
			jsonObject.put(Msg.MSGTYPE, msg.msgType);
			jsonstr = jsonObject.toString();
			Log.d("msg json", jsonstr + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonstr;
	}
}
