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
import com.obtevan.thumbcity.message.modle.Msg;
import com.obtevan.thumbcity.message.smack.SmackImpl;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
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
import org.robolectric.annotation.Config;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An event's group chat reached from the Messages tab: another member's message shows there, and
 * what the user sends in the chat reaches that member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class GroupChatActivityTest {

	private static final String PASSWORD = "pw123456";
	private static final String TITLE = "周末骑行" + System.nanoTime() % 10000;
	private static JSONObject user;
	private static JSONObject member;
	private static JSONObject event;
	private XMPPTCPConnection memberDevice;

	@BeforeClass
	public static void savedAccount() throws Exception {
		String mobile = AppHost.newMobile();
		user = AppHost.register(mobile, PASSWORD);
		member = AppHost.register(AppHost.newMobile(), PASSWORD);
		event = AppHost.publishEvent(user, TITLE);
		HostedApplication.savedAccount = new String[] { user.toString(), mobile, PASSWORD };
	}

	@After
	public void close() {
		HostedApplication.savedAccount = null;
		if (memberDevice != null) {
			memberDevice.disconnect();
		}
	}

	@Test
	public void memberMessageShowsAndTheReplyReachesTheMember() throws Exception {
		String room = SmackImpl.makeGroupChatJIDfromID(event.getString("groupId"));
		Activity page = AppHost.launch();
		page.findViewById(R.id.main_page_tab_msg).performClick();
		AppHost.awaitXmppLogin();
		ConcurrentLinkedQueue<Message> inbox = new ConcurrentLinkedQueue<Message>();
		memberDevice = AppHost.xmpp(member, PASSWORD, inbox);
		MultiUserChat muc = MultiUserChatManager.getInstanceFor(memberDevice).getMultiUserChat(JidCreate.entityBareFrom(room));
		muc.join(Resourcepart.from(member.getString("userId")));
		AppHost.waitFor("the user in the room", () -> muc.getOccupants()
				.contains(JidCreate.entityFullFrom(room + "/" + user.getString("userId"))));

		Msg hello = new Msg("大家几点出发？", event.getString("contentId"), event.getString("activityId"), TITLE,
				"2026-12-14 10:00:00", "小李", "", member.getString("userId"));
		hello.setMsgId(event.getString("activityId"));
		hello.setPublishBy(user.getString("userId"));
		hello.setMsgType(Msg.MSG_TYPE_GROUP);
		AppHost.sendXmpp(memberDevice, room, Message.Type.groupchat, hello);
		ListView list = (ListView) page.findViewById(R.id.event_main_msgcenter_listview);
		AppHost.waitFor("the group conversation", () -> AppHost.shownTexts(list).contains("大家几点出发？"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(GroupChatActivity.class.getName(), intent.getComponent().getClassName());

		Activity chat = AppHost.start(intent);
		assertEquals(TITLE, ((TextView) chat.findViewById(R.id.tv_title_titlebar)).getText().toString());
		AppHost.waitFor("the member's message in the chat",
				() -> AppHost.shownTexts(chat.findViewById(R.id.message_privatechat_container)).contains("大家几点出发？"));
		inbox.clear();
		((EditText) chat.findViewById(R.id.message_privatechat_content)).setText("九点，人民广场");
		chat.findViewById(R.id.message_privatechat_sendmsg).performClick();
		AppHost.waitFor("the reply at the member's device", () -> {
			Message m = inbox.poll();
			return m != null && "九点，人民广场".equals(Msg.analyseMsgBody(m.getBody()).getMsg())
					&& m.getFrom().toString().equals(room + "/" + user.getString("userId"));
		});
	}
}
