package com.obtevan.thumbcity.topic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.obtevan.thumbcity.AppHost;
import com.obtevan.thumbcity.HostedApplication;
import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.message.modle.Msg;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A topic's group chats, from the chat icon of the topic's page: a group made with a member, where they talk. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostedApplication.class)
public class TopicGroupActivityTest {

	private static final String PASSWORD = "pw123456";
	private XMPPTCPConnection memberDevice;

	@After
	public void close() {
		// This is null when the test fails before the member connects.
		if (memberDevice != null) {
			memberDevice.disconnect();
		}
	}

	@Test
	public void groupMadeWithAMemberCarriesAMessageToThatMember() throws Exception {
		JSONObject user = AppHost.loggedInUser(PASSWORD);
		String memberName = AppHost.newMobile(); // a new account's first nickname is its mobile
		JSONObject member = AppHost.register(memberName, PASSWORD);
		String title = "读书会" + System.nanoTime() % 10000;
		String subjectId = AppHost.publishTopic(user, title, "N").getString("subjectId");
		AppHost.get("/mobile/subject/joinSubject.do?userId=" + member.getString("userId") + "&key="
				+ member.getString("key") + "&subjectId=" + subjectId);
		// Making the group invites members over XMPP, so the app's chat login must be done first.
		AppHost.awaitXmppLogin();

		Activity detail = AppHost.openNewTopic(title);
		detail.findViewById(R.id.chat_edite).performClick();
		Activity groups = AppHost.next(detail);
		groups.findViewById(R.id.topic_group_createlayout).performClick();
		Activity choice = AppHost.next(groups);
		View list = choice.findViewById(R.id.create_topic_chats_listview);
		AppHost.waitFor("the member to choose", () -> AppHost.viewWithText(list, memberName) != null);
		((View) AppHost.viewWithText(list, memberName).getParent()).findViewById(R.id.choice_iv).performClick();
		choice.findViewById(R.id.tv_done_titlebar).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.topic_chats_info)).setText("周六共读");
		name.findViewById(R.id.confirm_but).performClick();
		AppHost.waitFor("the group made", () -> "创建话题成功".equals(ShadowToast.getTextOfLatestToast()) && choice.isFinishing());

		// The group list reloads on resume, as when the choice screen closes.
		resume(groups);
		View groupList = groups.findViewById(R.id.topic_group_list);
		AppHost.waitFor("the group in the list", () -> AppHost.viewWithText(groupList, "周六共读") != null);
		AppHost.clickText(groupList, "周六共读");
		Intent open = shadowOf(groups).getNextStartedActivity();
		assertEquals(TopicGroupChatActivity.class.getName(), open.getComponent().getClassName());
		Activity chat = AppHost.start(open);
		// "2人" counts the creator and the chosen member.
		AppHost.waitFor("the member count in the title", () -> AppHost.shownTexts(chat.findViewById(R.id.tv_title_titlebar))
				.contains("周六共读(2人)"));

		ConcurrentLinkedQueue<Message> inbox = new ConcurrentLinkedQueue<Message>();
		memberDevice = AppHost.xmpp(member, PASSWORD, inbox);
		String roomJid = open.getStringExtra("jid");
		MultiUserChat room = MultiUserChatManager.getInstanceFor(memberDevice).getMultiUserChat(JidCreate.entityBareFrom(roomJid));
		// The nickname is the userId, so an occupant's address is roomJid/userId.
		room.join(Resourcepart.from(member.getString("userId")));
		// The message is sent only once both are in the room, or the member's device would miss
		// it.
		AppHost.waitFor("the user in the room (invited when the group was made)",
				() -> room.getOccupants().contains(JidCreate.entityFullFrom(roomJid + "/" + user.getString("userId"))));
		((EditText) chat.findViewById(R.id.message_privatechat_content)).setText("第一章读完了吗？");
		chat.findViewById(R.id.message_privatechat_sendmsg).performClick();
		AppHost.waitFor("the message at the member's device", () -> {
			// poll drops any other message, so the wait goes on until a matching one arrives.
			Message m = inbox.poll();
			// The body is encoded, and analyseMsgBody extracts the text that was typed.
			return m != null && m.getType() == Message.Type.groupchat && "第一章读完了吗？".equals(Msg.analyseMsgBody(m.getBody()).getMsg())
					&& m.getFrom().toString().equals(roomJid + "/" + user.getString("userId"));
		});
	}

	/** The user comes back to a screen: it is paused and resumed, as when the screen above it closes. */
	private static void resume(Activity activity) {
		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		// Pause comes before resume, as in the real lifecycle.
		in.callActivityOnPause(activity);
		in.callActivityOnResume(activity);
	}
}
