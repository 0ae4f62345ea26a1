/*
 * Wraps one Smack XMPPTCPConnection for MessageService. login builds a fresh connection, adds
 * synchronous listeners for chat/normal and groupchat messages, accepts all subscription requests,
 * then connects and authenticates. Outgoing private and group messages go through storeAndSend:
 * they are saved to ChatProvider as PENDING, sent if online and then marked DONE;
 * sendPendingMessages retries the rest after the next login. Incoming messages are saved by
 * processMessage and processGroupChatMessage, and each conversation keeps a single row per jid and
 * owner in MsgCenterProvider, upserted by saveMsgCenter. Every row is keyed by owner(), the
 * current user id, and lastMessageDate limits the room history requested on each join to messages
 * newer than those already stored.
 */
package com.obtevan.thumbcity.message.smack;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import com.obtevan.thumbcity.common.base.ApplicationSys;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.obtevan.thumbcity.message.provider.MsgCenterProvider;
import com.obtevan.thumbcity.message.service.MessageService;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterGroup;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.ping.PingManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.util.Date;
import java.util.Set;

/**
 * XMPP会话（Smack 4.4）：登录、好友、私聊和群聊。收发的每条消息都存入ChatProvider，
 * 并更新消息中心MsgCenterProvider中该会话的一行（最后一条消息、未读数）。
 */
public class SmackImpl implements Smack {

	private static final String TAG = "SmackImpl";

	/** 服务器域名，用户JID为 userId@域名 */
	public static final String XMPP_DOMAIN = "203.0.113.10";
	/** 群聊服务，群JID为 id@conference.域名 */
	public static final String GROUP_CHAT_SERVICE = "conference." + XMPP_DOMAIN;
	private static final int XMPP_PORT = 5222;

	private final MessageService mService;
	private final ContentResolver mContentResolver;
	private XMPPTCPConnection mConnection;
	private MultiUserChat mLastJoinedRoom;

	public SmackImpl(MessageService service, ContentResolver contentResolver) {
		mService = service;
		mContentResolver = contentResolver;
	}

	/**
	 * Example: id "42" gives "42@" plus GROUP_CHAT_SERVICE. sendPendingMessages recognises group
	 * conversations by this same suffix.
	 */
	public static String makeGroupChatJIDfromID(String id) {
		return id + "@" + GROUP_CHAT_SERVICE;
	}

	@Override
	public boolean login(String account, String password) throws SmackException {
		try {
			// The previous connection is closed before a new one is built, so two connections
			// never feed the stores at once.
			if (mConnection != null) {
				mConnection.disconnect();
			}
			// 服务器地址取自设置 xmpp.host，缺省为域名本身
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setXmppDomain(XMPP_DOMAIN)
					.setHost(System.getProperty("xmpp.host", XMPP_DOMAIN))
					.setPort(XMPP_PORT)
					.setSecurityMode(SecurityMode.disabled)
					.setUsernameAndPassword(account, password)
					.build();
			// Listeners and the subscription mode are installed before connect(), so they apply
			// from the first stanza the server sends.
			mConnection = new XMPPTCPConnection(config);
			mConnection.addConnectionListener(new ConnectionListener() {
				@Override
				public void connectionClosedOnError(Exception e) {
					// Only errors that close the connection are reported here; a disconnect from
					// logout produces no -1.
					mService.connectionStatusChanged(-1, e.getMessage());
				}
			});
			// 按到达顺序逐条处理（异步监听可能并发、乱序）
			mConnection.addSyncStanzaListener(this::processMessage, MessageTypeFilter.NORMAL_OR_CHAT);
			// Synchronous listeners handle stanzas one at a time in arrival order, which the
			// duplicate check and the unread counting rely on.
			mConnection.addSyncStanzaListener(this::processGroupChatMessage, MessageTypeFilter.GROUPCHAT);
			Roster.getInstanceFor(mConnection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
			mConnection.connect();
			mConnection.login();
			// false is possible only when login() returns without an exception but the connection
			// is still not authenticated.
			return mConnection.isAuthenticated();
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null", so the message
			// passed on is never null.
			throw new SmackException(String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	public boolean logout() {
		if (mConnection == null) {
			return false;
		}
		mConnection.disconnect();
		// Clearing the field makes isAuthenticated false, and the next login builds a fresh
		// connection.
		mConnection = null;
		return true;
	}

	@Override
	public boolean isAuthenticated() {
		return mConnection != null && mConnection.isAuthenticated();
	}

	@Override
	public String getNameForJID(String jid) {
		RosterEntry entry = getRosterEntry(jid);
		// Falls back to the raw jid when there is no roster entry or the entry has no name.
		return entry != null && entry.getName() != null ? entry.getName() : jid;
	}

	@Override
	public void sendServerPing() {
		try {
			// A failed ping is only reported to listeners as -1; the connection itself is left as
			// it is.
			PingManager.getInstanceFor(mConnection).pingMyServer();
		} catch (Exception e) {
			mService.connectionStatusChanged(-1, e.getMessage());
		}
	}

	@Override
	public void addRosterItem(String user, String alias, String group) throws SmackException {
		try {
			// A null group adds the contact with no groups at all.
			Roster.getInstanceFor(mConnection).createItemAndRequestSubscription(JidCreate.bareFrom(user), alias,
					group == null ? null : new String[] { group });
		} catch (Exception e) {
			throw new SmackException(String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	public void removeRosterItem(String user) throws SmackException {
		try {
			RosterEntry entry = getRosterEntry(user);
			if (entry != null) {
				Roster.getInstanceFor(mConnection).removeEntry(entry);
			}
		} catch (Exception e) {
			throw new SmackException(String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	public void renameRosterItem(String jid, String newName) throws SmackException {
		try {
			RosterEntry entry = getRosterEntry(jid);
			if (entry == null) {
				throw new SmackException("no roster entry " + jid);
			}
			entry.setName(newName);
		} catch (SmackException e) {
			throw e;
		} catch (Exception e) {
			throw new SmackException(String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	public void moveRosterItemToGroup(String user, String group) throws SmackException {
		try {
			RosterEntry entry = getRosterEntry(user);
			if (entry == null) {
				throw new SmackException("no roster entry " + user);
			}
			// The entry is first removed from every group it is in, so it ends up in exactly one
			// group, or none when group is null or empty.
			for (RosterGroup old : entry.getGroups()) {
				old.removeEntry(entry);
			}
			if (group != null && group.length() > 0) {
				Roster roster = Roster.getInstanceFor(mConnection);
				// The target group is created when it does not exist yet.
				RosterGroup target = roster.getGroup(group);
				(target != null ? target : roster.createGroup(group)).addEntry(entry);
			}
		} catch (SmackException e) {
			throw e;
		} catch (Exception e) {
			throw new SmackException(String.valueOf(e.getMessage()), e);
		}
	}

	@Override
	public void addRosterGroup(String group) {
		Roster roster = Roster.getInstanceFor(mConnection);
		if (roster.getGroup(group) == null) {
			roster.createGroup(group);
		}
	}

	@Override
	public void renameRosterGroup(String group, String newGroup) {
		RosterGroup rosterGroup = Roster.getInstanceFor(mConnection).getGroup(group);
		if (rosterGroup != null) {
			try {
				rosterGroup.setName(newGroup);
			} catch (Exception e) {
				Log.d(TAG, "rename group failed: " + e);
			}
		}
	}

	@Override
	public void requestAuthorizationForRosterItem(String user) {
		try {
			mConnection.sendStanza(mConnection.getStanzaFactory().buildPresenceStanza()
					.ofType(Presence.Type.subscribe).to(JidCreate.bareFrom(user)).build());
		} catch (Exception e) {
			Log.d(TAG, "subscribe failed: " + e);
		}
	}

	@Override
	public void setStatusFromConfig() {
		try {
			mConnection.sendStanza(mConnection.getStanzaFactory().buildPresenceStanza()
					.ofType(Presence.Type.available).build());
		} catch (Exception e) {
			Log.d(TAG, "presence failed: " + e);
		}
	}

	/**
	 * 私聊，先存库再发送（见 storeAndSend）。
	 * 后三个参数是对方的用户ID、头像ID和昵称（PrivateChatActivity按此顺序传入），用于消息中心的这一行。
	 */
	@Override
	public void sendMessage(String user, Msg chatMsg, String eventTitle, String posterUrl, String activityId) {
		// Type 0 marks a private conversation in the message centre. With the argument order
		// MessageService uses, the nickname goes into the title column and the logo id into the
		// logo column; the first of the three is not stored.
		storeAndSend(user, chatMsg, Message.Type.chat, 0, activityId, posterUrl);
	}

	@Override
	public void sendMessage(String user, String message) {
		// Row id -1 tells send that no ChatProvider row exists to mark as sent.
		send(user, message, Message.Type.chat, -1);
	}

	/**
	 * 退出活动后：隐藏该活动的群聊条目并退出群聊。参数是活动ID，即群聊消息的msgId。
	 */
	@Override
	public void refreshGroupChatItem(String jid) {
		// Type 1 rows are activity group chats (see typeOf). Every room whose row matches is left,
		// and then the same rows are hidden with isshow 0 rather than deleted.
		String[] args = new String[] { jid, owner() };
		Cursor cursor = mContentResolver.query(MsgCenterProvider.CONTENT_URI, new String[] { "jid" },
				"msgId=? AND owner=? AND type=1", args, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				leaveRoom(cursor.getString(0));
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("isshow", "0");
		mContentResolver.update(MsgCenterProvider.CONTENT_URI, values, "msgId=? AND owner=? AND type=1", args);
	}

	@Override
	public void sendGroupChatMessage(String user, Msg message) {
		// The message-centre type comes from typeOf: 3 for a topic group and 1 otherwise. The
		// title and logo are taken from the message itself.
		storeAndSend(user, message, Message.Type.groupchat, typeOf(message), message.getActTitle(), message.getLogoId());
	}

	@Override
	public void sendGroupChatMessage(String user, String message) {
		send(user, message, Message.Type.groupchat, -1);
	}

	/**
	 * 加入所有群聊，每个群只取本地最后一条消息之后的历史。
	 */
	@Override
	public void JoinAllGroupChat(Set<String> rooms) {
		// The room nickname is the user's own id, the same as for joins made through
		// MessageService.
		String nick = owner();
		for (String room : rooms) {
			joinChatRoom(room, nick, lastMessageDate(room));
		}
	}

	@Override
	public void clearNewMsgCount(String to) {
		ContentValues values = new ContentValues();
		values.put("count", 0);
		// Only the unread count is reset; the conversation row itself stays.
		mContentResolver.update(MsgCenterProvider.CONTENT_URI, values, "jid=? AND owner=?", new String[] { to, owner() });
	}

	/**
	 * 从消息中心删除与from的会话（调用方传的第二个参数是会话类型，这里不需要）。
	 */
	@Override
	public void removeHistoryMsg(String from, int localID) {
		ContentValues values = new ContentValues();
		values.put("isshow", "0");
		mContentResolver.update(MsgCenterProvider.CONTENT_URI, values, "jid=? AND owner=?", new String[] { from, owner() });
	}

	@Override
	public boolean joinChatRoom(String chatjoin, String nickname, Date timestamp) {
		try {
			MultiUserChat muc = MultiUserChatManager.getInstanceFor(mConnection)
					.getMultiUserChat(JidCreate.entityBareFrom(chatjoin));
			// A room that is already joined is not entered again, but it still becomes
			// mLastJoinedRoom.
			if (!muc.isJoined()) {
				MucEnterConfiguration.Builder builder = muc.getEnterConfigurationBuilder(Resourcepart.from(nickname));
				// With no timestamp, no since-filter is sent and the server decides how much
				// history to return.
				if (timestamp != null) {
					builder.requestHistorySince(timestamp);
				}
				// createOrJoin returns a handle only when this call created the room; makeInstant
				// accepts the default configuration so the new room opens at once.
				MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(builder.build());
				if (handle != null) {
					handle.makeInstant();
				}
			}
			mLastJoinedRoom = muc;
			return true;
		} catch (Exception e) {
			Log.d(TAG, "join " + chatjoin + " failed: " + e);
			return false;
		}
	}

	@Override
	public boolean leaveChatRoom() {
		if (mLastJoinedRoom == null) {
			return false;
		}
		// Only the most recently joined room is remembered, so this leaves just that one.
		return leaveRoom(mLastJoinedRoom.getRoom().toString());
	}

	private boolean leaveRoom(String room) {
		try {
			MultiUserChat muc = MultiUserChatManager.getInstanceFor(mConnection)
					.getMultiUserChat(JidCreate.entityBareFrom(room));
			if (muc.isJoined()) {
				muc.leave();
			}
			return true;
		} catch (Exception e) {
			Log.d(TAG, "leave " + room + " failed: " + e);
			return false;
		}
	}

	/**
	 * 登录后把未连接时保存的消息发出去。
	 */
	public void sendPendingMessages() {
		// Pending rows for this owner are read oldest first, so they are resent in the order they
		// were written.
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[] { "_id", "jid", "message" },
				"read=? AND owner=?", new String[] { String.valueOf(ChatProvider.PENDING), owner() }, "date");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String jid = cursor.getString(1);
			boolean group = jid.endsWith("@" + GROUP_CHAT_SERVICE);
			if (group) {
				// The room is joined first, so the groupchat message is sent as an occupant.
				joinChatRoom(jid, owner(), lastMessageDate(jid));
			}
			// The row id lets send mark the row DONE; a failed send leaves it PENDING for the next
			// login.
			send(jid, cursor.getString(2), group ? Message.Type.groupchat : Message.Type.chat, cursor.getLong(0));
		}
		cursor.close();
	}

	/**
	 * 先存库（标为待发）并更新消息中心，已连接时立即发出；发出后标为已发，否则登录后再发。
	 */
	private void storeAndSend(String to, Msg msg, Message.Type type, int centerType, String title, String logo) {
		// The row is stored even when offline. The message centre is updated with incoming false,
		// so the unread count stays the same.
		String body = Msg.toJson(msg);
		long id = saveChat(to, body, true, new Date(), null, ChatProvider.PENDING);
		saveMsgCenter(to, msg, centerType, title, logo, false, new Date());
		// When not authenticated, the row stays PENDING until sendPendingMessages runs after a
		// later login.
		if (isAuthenticated()) {
			send(to, body, type, id);
		}
	}

	private void send(String to, String body, Message.Type type, long chatRowId) {
		try {
			mConnection.sendStanza(mConnection.getStanzaFactory().buildMessageStanza()
					.to(JidCreate.from(to)).ofType(type).setBody(body).build());
			// Only calls that pass a real row id (0 or more) update ChatProvider; raw string sends
			// pass -1 and update nothing.
			if (chatRowId >= 0) {
				ContentValues values = new ContentValues();
				values.put("read", ChatProvider.DONE);
				mContentResolver.update(ChatProvider.CONTENT_URI, values, "_id=?", new String[] { String.valueOf(chatRowId) });
			}
		} catch (Exception e) {
			Log.d(TAG, "send to " + to + " failed: " + e);
		}
	}

	/** 私聊和系统消息 */
	private void processMessage(Stanza stanza) {
		Message message = (Message) stanza;
		MUCUser muc = MUCUser.from(message);
		// This listener runs on Smack's thread, so the join for an invitation is queued on the
		// service's executor rather than done here.
		if (muc != null && muc.getInvite() != null && message.getFrom() != null) { // 被邀请进群聊（建群、加人）：加入
			String room = message.getFrom().asBareJid().toString();
			mService.joinGroupChat(room, null, lastMessageDate(room));
			return;
		}
		String body = message.getBody();
		if (body == null || message.getFrom() == null) {
			return;
		}
		String from = message.getFrom().asBareJid().toString();
		Date date = dateOf(message);
		// System messages use centre type 2, with the sender's nickname as the title.
		if (body.startsWith(Msg.SYSTEM_MSG_FLAG)) {
			Msg msg = Msg.analyseMsgBodySystem(body);
			saveChat(from, body, false, date, message.getStanzaId(), ChatProvider.DONE);
			saveMsgCenter(from, msg, 2, msg.getNickName(), msg.getLogoId(), true, date);
			if (Msg.isNewTopicReply(body)) {
				Intent intent = new Intent("TopicReply");
				intent.putExtra("havepost", "Y");
				intent.putExtra("subjectId", msg.getActId());
				mService.sendBroadcast(intent);
			} else if ("Y".equals(msg.getIsKick())) { // 被移出群聊
				Intent intent = new Intent("BeKick");
				intent.putExtra("jid", makeGroupChatJIDfromID(msg.getActId()));
				mService.sendBroadcast(intent);
			}
			return;
		}
		// Ordinary private messages use centre type 0 and also raise a notification through the
		// service.
		Msg msg = Msg.analyseMsgBody(body);
		saveChat(from, body, false, date, message.getStanzaId(), ChatProvider.DONE);
		saveMsgCenter(from, msg, 0, msg.getNickName(), msg.getLogoId(), true, date);
		mService.newMessage(from, msg.getNickName(), body);
	}

	/** 群聊消息，自己发的（群里回显的和历史中的）已在发送时保存 */
	private void processGroupChatMessage(Stanza stanza) {
		Message message = (Message) stanza;
		String body = message.getBody();
		if (body == null || message.getFrom() == null) {
			return;
		}
		Msg msg = Msg.analyseMsgBody(body);
		// Messages from this user, whether room echoes or history, are dropped because
		// storeAndSend already saved them.
		if (owner().equals(msg.getUserId())) {
			return;
		}
		String room = message.getFrom().asBareJid().toString();
		String pid = message.getStanzaId();
		// Rejoining a room can deliver history a second time; stanza ids already stored are
		// skipped. A message without an id is always saved.
		if (pid != null && isStored(room, pid)) {
			return;
		}
		Date date = dateOf(message);
		saveChat(room, body, false, date, pid, ChatProvider.DONE);
		saveMsgCenter(room, msg, typeOf(msg), msg.getActTitle(), msg.getLogoId(), true, date);
	}

	private long saveChat(String jid, String body, boolean fromMe, Date date, String pid, int read) {
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("message", body);
		values.put("from_me", fromMe ? 1 : 0);
		values.put("date", date.getTime());
		values.put("read", read);
		values.put("owner", owner());
		values.put("pid", pid);
		// The row id is read from the last segment of the URI that TableProvider returns.
		return Long.parseLong(mContentResolver.insert(ChatProvider.CONTENT_URI, values).getLastPathSegment());
	}

	/**
	 * 会话在消息中心只占一行：有则更新（收到的消息未读数加一），无则新增。
	 */
	private synchronized void saveMsgCenter(String jid, Msg msg, int type, String title, String logo,
			boolean incoming, Date date) {
		// The method is synchronized because it reads the count and then writes it, and both the
		// listener thread and the executor call it. Example: an existing count of 2 becomes 3 for
		// an incoming message and stays 2 for an outgoing one.
		String[] args = new String[] { jid, owner() };
		int count = 0;
		boolean exists = false;
		Cursor cursor = mContentResolver.query(MsgCenterProvider.CONTENT_URI, new String[] { "count" },
				"jid=? AND owner=?", args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				exists = true;
				count = cursor.getInt(0);
			}
			cursor.close();
		}
		ContentValues values = new ContentValues();
		values.put("jid", jid);
		values.put("owner", owner());
		values.put("msg", msg.getMsg());
		values.put("date", date.getTime());
		values.put("type", type);
		values.put("title", title);
		values.put("logo", logo);
		values.put("contentid", msg.getContentId());
		values.put("publishBy", msg.getPublishBy());
		values.put("msgId", msg.getMsgId());
		// isshow is set back to 1, so a conversation hidden earlier reappears when a new message
		// arrives.
		values.put("isshow", "1");
		values.put("count", incoming ? count + 1 : count);
		if (exists) {
			mContentResolver.update(MsgCenterProvider.CONTENT_URI, values, "jid=? AND owner=?", args);
		} else {
			mContentResolver.insert(MsgCenterProvider.CONTENT_URI, values);
		}
	}

	private boolean isStored(String jid, String pid) {
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[] { "_id" },
				"jid=? AND owner=? AND pid=?", new String[] { jid, owner(), pid }, null);
		if (cursor == null) {
			return false;
		}
		boolean stored = cursor.getCount() > 0;
		cursor.close();
		return stored;
	}

	private Date lastMessageDate(String jid) {
		// Pending rows are left out, so only messages that were actually sent or received set the
		// history start.
		Cursor cursor = mContentResolver.query(ChatProvider.CONTENT_URI, new String[] { "max(date)" },
				"jid=? AND owner=? AND read<>?", new String[] { jid, owner(), String.valueOf(ChatProvider.PENDING) }, null);
		Date date = null;
		if (cursor != null) {
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				// One millisecond is added so the newest stored message is not fetched again: a
				// max of 1000 gives a start of 1001.
				date = new Date(cursor.getLong(0) + 1);
			}
			cursor.close();
		}
		return date;
	}

	/** G活动群聊为1，T话题群聊为3 */
	private static int typeOf(Msg msg) {
		return Msg.MSG_TYPE_TOPICGROUP.equals(msg.getMsgType()) ? 3 : 1;
	}

	private static Date dateOf(Message message) {
		DelayInformation delay = DelayInformation.from(message);
		// Delayed messages (offline or room history) keep their original send time; live ones are
		// stamped with the time they are received.
		return delay != null ? delay.getStamp() : new Date();
	}

	private RosterEntry getRosterEntry(String jid) {
		try {
			BareJid bareJid = JidCreate.bareFrom(jid);
			// A jid that fails to parse returns null, the same as a missing entry.
			return Roster.getInstanceFor(mConnection).getEntry(bareJid);
		} catch (Exception e) {
			return null;
		}
	}

	private static String owner() {
		return ApplicationSys.userInforManager.getUserId();
	}
}
