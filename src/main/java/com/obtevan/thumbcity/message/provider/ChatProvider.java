/*
 * Content provider for chat messages, built on TableProvider with table "chats", sorted by date.
 */
package com.obtevan.thumbcity.message.provider;

import android.net.Uri;

/**
 * 聊天记录：每条私聊和群聊消息一行（jid为对方或群的JID，owner为本机登录用户），按日期排序。
 */
public class ChatProvider extends TableProvider {

	public static final String AUTHORITY = "com.obtevan.thumbcity.provider.Chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/chats");

	/** read列：已收到或已发出 */
	public static final int DONE = 1;
	/** read列：未连接时保存，登录后再发送 */
	public static final int PENDING = 2;

	public ChatProvider() {
		// Column "read" holds DONE or PENDING; from_me marks messages this user sent.
		super("chats", CONTENT_URI, "date",
				"date INTEGER, from_me INTEGER, jid TEXT, message TEXT, read INTEGER, owner TEXT, pid TEXT");
	}
}
