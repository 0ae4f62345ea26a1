/*
 * Tests an event's group chat with a second account that acts as another member on its own Smack
 * connection. openFromMessageCentre logs the app in and opens the Messages tab. It then joins the
 * event's room from the member's connection, sends a Msg there and opens the conversation that
 * appears. It leaves page, room and memberDevice in fields for the test that called it. What the
 * member's connection receives lands in inbox, which the reply test drains. close disconnects that
 * connection after every test.
 */
package com.obtevan.thumbcity.message.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.event.activity.MainActivityPage;
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An event's group chat reached from the Messages tab: another member's message shows there, what
 * the user sends reaches that member, and a participant who cancels the enrolment from the chat's
 * menu leaves the chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class GroupChatActivityTest {

	private static final String PASSWORD = "pw123456";
	/**
	 * Stays null until openFromMessageCentre connects it, which is why close checks it first.
	 */
	private XMPPTCPConnection memberDevice;
	/**
	 * Given to AppHost.xmpp for the member's incoming messages. It is a concurrent queue because
	 * waitFor's condition reads it while the connection may still add to it.
	 */
	private final ConcurrentLinkedQueue<Message> inbox = new ConcurrentLinkedQueue<Message>();
	private MultiUserChat room;
	private Activity page;

	@After
	public void close() {
		if (memberDevice != null) {
			memberDevice.disconnect();
		}
	}

	@Test
	public void memberMessageShowsAndTheReplyReachesTheMember() throws Exception {
		// nanoTime % 10000 adds a suffix of up to four digits so that runs do not share a title,
		// e.g. a remainder of 1234 gives the title plus "1234".
		String title = "周末骑行" + System.nanoTime() % 10000;
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, PASSWORD);
		JSONObject member = AppHost.register(AppHost.newMobile(), PASSWORD);
		JSONObject event = AppHost.publishEvent(user, title);
		// Here the user also publishes the event, so user is passed both as the app's account and
		// as the publisher.
		Activity chat = openFromMessageCentre(mobile, user, member, event, title, user);

		// Drops whatever the member's connection received during setup, so only messages after the
		// send are matched.
		inbox.clear();
		((EditText) chat.findViewById(R.id.message_privatechat_content)).setText("九点，人民广场");
		chat.findViewById(R.id.message_privatechat_sendmsg).performClick();
		// Each check polls one message off the queue, so messages that don't match are used up
		// over successive checks until the reply comes.
		AppHost.waitFor("the reply at the member's device", () -> {
			Message m = inbox.poll();
			// The body is parsed with the app's own Msg.analyseMsgBody, and the sender must be the
			// room JID plus the user's userId, the nickname the app is expected to join with.
			return m != null && "九点，人民广场".equals(Msg.analyseMsgBody(m.getBody()).getMsg())
					&& m.getFrom().toString().equals(room.getRoom() + "/" + user.getString("userId"));
		});
	}

	@Test
	public void participantCancelsTheEnrolmentFromTheMenuAndLeavesTheChat() throws Exception {
		String title = "湖边露营" + System.nanoTime() % 10000;
		String mobile = AppHost.newMobile();
		JSONObject user = AppHost.register(mobile, PASSWORD);
		JSONObject publisher = AppHost.register(AppHost.newMobile(), PASSWORD);
		JSONObject event = AppHost.publishEvent(publisher, title);
		// The user enrols in another account's event, so the chat opens as a participant rather
		// than as the publisher.
		AppHost.enrol(user, event.getString("activityId"));
		Activity chat = openFromMessageCentre(mobile, user, publisher, event, title, publisher);

		AppHost.settle();
		chat.findViewById(R.id.btn_go_titlebar).performClick();
		AppHost.clickInDialog("取消报名");
		AppHost.clickInDialog("确定");
		AppHost.waitFor("the chat closed", chat::isFinishing);
		// Leaving the chat starts MainActivityPage.
		assertEquals(MainActivityPage.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
		// The member's view of the room must lose the user's full JID, which shows that the app
		// actually left the room.
		AppHost.waitFor("the user out of the room", () -> !room.getOccupants()
				.contains(JidCreate.entityFullFrom(room.getRoom() + "/" + user.getString("userId"))));
		ListView list = (ListView) page.findViewById(R.id.event_main_msgcenter_listview);
		// The conversation's row must disappear from the Messages tab on the page still held in
		// the page field.
		AppHost.waitFor("the group chat gone from the message centre", () -> list.getChildCount() == 0);
		AppHost.assertSentOverTls("/bbgo/iosdetail.do", "/bbgo/ioskickEnrollPeople.do");
	}

	/**
	 * The app logged in as user; the member's device, in the event's room, sends a message as the
	 * app writes one; the user opens its conversation from the Messages tab.
	 */
	private Activity openFromMessageCentre(String mobile, JSONObject user, JSONObject member, JSONObject event,
			String title, JSONObject publisher) throws Exception {
		AppHost.logIn(mobile, PASSWORD);
		page = AppHost.launch();
		page.findViewById(R.id.main_page_tab_msg).performClick();
		// The app must be logged in to XMPP before the member joins; the wait below then confirms
		// the user is already in the room.
		AppHost.awaitXmppLogin();
		memberDevice = AppHost.xmpp(member, PASSWORD, inbox);
		// The room JID is built from the event's groupId with the app's own SmackImpl helper.
		String roomJid = SmackImpl.makeGroupChatJIDfromID(event.getString("groupId"));
		room = MultiUserChatManager.getInstanceFor(memberDevice).getMultiUserChat(JidCreate.entityBareFrom(roomJid));
		// The member joins with its userId as nickname, the same form as the occupant JIDs the
		// tests check.
		room.join(Resourcepart.from(member.getString("userId")));
		AppHost.waitFor("the user in the room",
				() -> room.getOccupants().contains(JidCreate.entityFullFrom(roomJid + "/" + user.getString("userId"))));

		// Built with the app's Msg class so the body is in the format the app parses; the
		// publisher set below is the event's.
		Msg hello = new Msg("大家几点出发？", event.getString("contentId"), event.getString("activityId"), title,
				"2026-12-14 10:00:00", "小李", "", member.getString("userId"));
		hello.setMsgId(event.getString("activityId"));
		hello.setPublishBy(publisher.getString("userId"));
		hello.setMsgType(Msg.MSG_TYPE_GROUP);
		AppHost.sendXmpp(memberDevice, roomJid, Message.Type.groupchat, hello);
		ListView list = (ListView) page.findViewById(R.id.event_main_msgcenter_listview);
		AppHost.waitFor("the group conversation", () -> AppHost.shownTexts(list).contains("大家几点出发？"));
		// The first row is the conversation that just appeared; its click should start
		// GroupChatActivity.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());

		Activity chat = AppHost.start(intent);
		// The chat's title bar must show the event title that the message carried.
		assertEquals(title, ((TextView) chat.findViewById(R.id.tv_title_titlebar)).getText().toString());
		AppHost.waitFor("the member's message in the chat",
				() -> AppHost.shownTexts(chat.findViewById(R.id.message_privatechat_container)).contains("大家几点出发？"));
		return chat;
	}
}
