/*
 * Drives a private chat end to end against a live backend and XMPP server. A registered user is
 * stored as the app's saved account before any test runs, the app is launched and logged into
 * XMPP, and a second registered user connects as a separate XMPP client whose received messages
 * collect in a queue. A message typed in the chat must reach that client, and the peer's reply
 * must appear both in the chat window and in the main page's message centre.
 */
package com.obtevan.thumbcity.message.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A private chat opened from another user's menu: the message reaches that user's device, and the
 * reply shows in the chat and as one unread message in the Messages tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class PrivateChatActivityTest {

	private static final String PASSWORD = "pw123456";
	private static JSONObject user;
	private static JSONObject peer;
	/**
	 * The peer's own connection, set during the test; it stays null if the test fails before
	 * connecting, which the after hook checks.
	 */
	private XMPPTCPConnection peerDevice;

	/** The app starts with an account it saved before; the peer is another user. */
	@BeforeClass
	public static void savedAccount() throws Exception {
		String mobile = AppHost.newMobile();
		user = AppHost.register(mobile, PASSWORD);
		peer = AppHost.register(AppHost.newMobile(), PASSWORD);
		// Assigned before any activity is launched; the array order is the account JSON, then the
		// mobile, then the password.
		HostedApplication.savedAccount = new String[] { user.toString(), mobile, PASSWORD };
	}

	@After
	public void close() {
		// Cleared after each test because the field is static and would otherwise carry this
		// account into later tests in the same JVM.
		HostedApplication.savedAccount = null;
		if (peerDevice != null) {
			peerDevice.disconnect();
		}
	}

	@Test
	public void messageReachesThePeerAndTheReplyShowsInChatAndCentre() throws Exception {
		// The address is the userId, "@", then the XMPP domain constant; the user's own address
		// below is built the same way.
		String peerJid = peer.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN;

		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_tab_msg).performClick();
		// Waiting here means the user's client is online before the peer connects and the chat is
		// opened.
		AppHost.awaitXmppLogin();
		ConcurrentLinkedQueue<Message> inbox = new ConcurrentLinkedQueue<Message>();
		// The queue is concurrent because delivery runs on the connection's thread while the test
		// polls from the main thread.
		peerDevice = AppHost.xmpp(peer, PASSWORD, inbox);

		// The extra keys must match what PrivateChatActivity reads, spelling of "remoteUsserId"
		// included; "nickName" becomes the title asserted next.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatActivity.class)
				.putExtra("jid", peerJid).putExtra("remoteUsserId", peer.getString("userId"))
				.putExtra("logoUrl", "").putExtra("nickName", "小李");
		Activity chat = AppHost.start(intent);
		assertEquals("小李", ((TextView) chat.findViewById(R.id.tv_title_titlebar)).getText().toString());
		((EditText) chat.findViewById(R.id.message_privatechat_content)).setText("周六一起去吗");
		chat.findViewById(R.id.message_privatechat_sendmsg).performClick();
		// Blocks until the queue is non-empty, so the poll on the next line cannot return null.
		AppHost.waitFor("the message at the peer's device", () -> !inbox.isEmpty());
		// The body is a serialized Msg, not plain text; analyseMsgBody parses it back so its text
		// and sender id can be compared.
		Msg got = Msg.analyseMsgBody(inbox.poll().getBody());
		assertEquals("周六一起去吗", got.getMsg());
		assertEquals(user.getString("userId"), got.getUserId());

		Msg reply = new Msg("好的，几点？", "", "", "", "2026-12-14 10:00:00", "小李", "", peer.getString("userId"));
		AppHost.sendXmpp(peerDevice, user.getString("userId") + "@" + SmackImpl.XMPP_DOMAIN, Message.Type.chat, reply);
		// Both texts must be shown at once, so the reply is added beside the sent message rather
		// than replacing it.
		AppHost.waitFor("the reply in the chat", () -> AppHost.shownTexts(chat.getWindow().getDecorView())
				.containsAll(Arrays.asList("周六一起去吗", "好的，几点？")));
		View centre = page.findViewById(R.id.event_main_msgcenter_listview);
		// "1" is the unread count for the single reply, shown with the sender's nickname and the
		// reply text.
		AppHost.waitFor("the reply, unread, in the message centre",
				() -> AppHost.shownTexts(centre).containsAll(Arrays.asList("1", "小李", "好的，几点？")));
	}
}
