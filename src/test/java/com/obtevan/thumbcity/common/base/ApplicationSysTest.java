/*
 * Checks start-up with an account already saved. The class-level setup registers two accounts on
 * the backend and publishes an event for the first account, which gives it a group chat. It then
 * puts the first account's credentials into the shared static HostedApplication.savedAccount, so
 * the application created for the test finds them. The test waits for ApplicationSys.msgServer to
 * authenticate, has the second account join the same room, and sends it a one-to-one message. It
 * then checks that the message is counted in the message centre provider and stored in the chat
 * provider. savedAccount is cleared after each test.
 */
package com.obtevan.thumbcity.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.provider.ChatProvider;
import com.obtevan.thumbcity.message.provider.MsgCenterProvider;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The program's start with an account saved by an earlier run: ApplicationSys logs it in through
 * check.do, then to XMPP, and joins every group chat that searchGroupList.do lists for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class ApplicationSysTest {

	private static JSONObject user;
	private static JSONObject peer;
	private static String room;
	private static final String PASSWORD = "pw123456";
	private XMPPTCPConnection peerConnection;

	@BeforeClass
	public static void savedAccount() throws Exception {
		String mobile = AppHost.newMobile();
		user = AppHost.register(mobile, PASSWORD);
		peer = AppHost.register(AppHost.newMobile(), PASSWORD);
		// The event's groupId becomes the room JID that the peer joins below and that the app is
		// expected to join on its own.
		room = SmackImpl.makeGroupChatJIDfromID(AppHost.publishEvent(user, "周末读书会").getString("groupId"));
		// The array holds the user's JSON, the mobile and the password, in that order.
		HostedApplication.savedAccount = new String[] { user.toString(), mobile, PASSWORD };
	}

	@After
	public void closePeer() {
		// Cleared so that applications created for later tests do not log in with this account.
		HostedApplication.savedAccount = null;
		if (peerConnection != null) {
			peerConnection.disconnect();
		}
	}

	@Test
	public void startLogsInJoinsGroupChatsAndStoresIncomingMessages() throws Exception {
		final String userId = user.getString("userId");
		// msgServer stays null until the start has built the connection, so both conditions are
		// needed before the peer can count on the user being online.
		AppHost.waitFor("the XMPP login", () -> ApplicationSys.msgServer != null && ApplicationSys.msgServer.isAuthenticated());

		// The peer's connection uses the host from the xmpp.host system property and disabled
		// security, so the run has to supply that property.
		peerConnection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
				.setXmppDomain(SmackImpl.XMPP_DOMAIN).setHost(System.getProperty("xmpp.host"))
				.setSecurityMode(SecurityMode.disabled).setUsernameAndPassword(peer.getString("userId"), PASSWORD).build());
		peerConnection.connect().login();
		MultiUserChat muc = MultiUserChatManager.getInstanceFor(peerConnection).getMultiUserChat(JidCreate.entityBareFrom(room));
		muc.join(Resourcepart.from(peer.getString("userId")));
		// The occupant's full JID is room/userId, so the wait ends only once the app's user has
		// joined under its userId as nickname.
		AppHost.waitFor("the app's user in " + room,
				() -> muc.getOccupants().contains(JidCreate.entityFullFrom(room + "/" + userId)));

		// The last argument is the sender's id; Msg.toJson turns the whole object into the body
		// that the app parses on arrival.
		Msg hello = new Msg("你好", "", "", "", "2026-12-14 10:00:00", "小李", "0", peer.getString("userId"));
		String peerJid = peer.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN;
		peerConnection.sendStanza(peerConnection.getStanzaFactory().buildMessageStanza()
				.to(JidCreate.from(userId + "@" + SmackImpl.XMPP_DOMAIN)).ofType(Message.Type.chat)
				.setBody(Msg.toJson(hello)).build());
		// unread returns -1 when there is no row, so a count of exactly 1 means the row exists and
		// this one message was counted once.
		AppHost.waitFor("the message centre row", () -> unread(peerJid, userId) == 1);

		// The chat row is keyed by the peer's bare JID and owned by the user, the same keys the
		// message centre row uses.
		Cursor chat = RuntimeEnvironment.getApplication().getContentResolver().query(ChatProvider.CONTENT_URI,
				new String[] { "message", "from_me" }, "jid=? AND owner=?", new String[] { peerJid, userId }, null);
		assertTrue(chat.moveToFirst());
		assertEquals("你好", Msg.analyseMsgBody(chat.getString(0)).getMsg());
		// A from_me of 0 marks the row as incoming.
		assertEquals(0, chat.getInt(1));
		chat.close();
		AppHost.assertSentOverTls("/user/check.do");
	}

	/**
	 * Reads the count of the first message centre row for this jid and owner with isshow '1', or
	 * -1 if no row matches.
	 */
	private static int unread(String jid, String owner) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MsgCenterProvider.CONTENT_URI,
				new String[] { "count" }, "jid=? AND owner=? AND isshow='1'", new String[] { jid, owner }, null);
		int count = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		return count;
	}
}
