/*
 * Content provider for the message centre, built on TableProvider with table "msgcenter", newest
 * first.
 */
package com.obtevan.thumbcity.message.provider;

import android.net.Uri;

/**
 * 消息中心：每个会话（owner+jid）一行，记最后一条消息和未读数，新的在前。
 * type：0私聊，1活动群聊，2系统消息，3话题群聊；isshow='1'时显示。
 */
public class MsgCenterProvider extends TableProvider {

	public static final String AUTHORITY = "com.obtevan.thumbcity.provider.MsgCenter";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/msgcenter");

	public MsgCenterProvider() {
		// Column count defaults to 0 unread messages and isshow defaults to '1', so a new row is
		// visible.
		super("msgcenter", CONTENT_URI, "date DESC",
				"date INTEGER, jid TEXT, msg TEXT, logo TEXT, title TEXT, type INTEGER, count INTEGER DEFAULT 0,"
						+ " contentid TEXT, publishBy TEXT, msgId TEXT, isshow TEXT DEFAULT '1', owner TEXT");
	}
}
